/*
 * Drives the program's file menu through Phone on a freshly wiped emulator and checks both the
 * screens shown and what lands on disk under Phone.files and in the Music object. The helpers
 * menu, name and pick wrap the three recurring steps: opening the menu on an item, filling the
 * name form's text field and drive choice, and choosing a row in a file list. Each test begins
 * with Phone.fresh, so files written by one test never reach another. Saved songs are read back
 * with readFile and Data.Load to check the stored tempo.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class FileTest {

    /** Opens the file menu and picks an item: 0 New, 1 Open, 2 Save, 3 Save As, 5 Exit. */
    static void menu(Phone p, int item) throws Exception {
        p.music.Initialize(0, 0);
        p.command("File");
        p.select(item);
    }

    /**
     * Item 0 of the name form is the file-name field and item 1 the drive choice; as the tests
     * show, drive 0 saves under c:/Music and drive 1 under e:/Music.
     */
    static void name(Phone p, String name, int drive) throws Exception {
        ((TextField) p.item(0)).setString(name);
        ((ChoiceGroup) p.item(1)).setSelectedIndex(drive, true);
    }

    static void pick(Phone p, String row) throws Exception {
        List list = (List) p.current();
        // Every row equal to the text gets selected, so the last match wins; rows show names
        // without the .Octavia extension, and with no match Open acts on the old selection.
        for (int i = 0; i < list.size(); i++) if (list.getString(i).equals(row)) list.setSelectedIndex(i, true);
        p.command("Open");
    }

    @Test
    public void saveAsWritesTheSongWhereItIsAsked() throws Exception {
        Phone p = Phone.fresh();
        menu(p, 3);
        p.command("Save");
        assertEquals("Save file", p.current().getTitle());

        name(p, "tune", 1);
        p.command("Save");
        assertTrue(p.current() instanceof PatternList);
        assertTrue(new File(Phone.files, "e:/Music/tune.Octavia").exists());
        assertEquals("tune", p.music.title);
        assertEquals("file:///e:/Music/tune.Octavia", p.music.fileName);

        // The next dialog starts on the drive just used; Get list fills the name
        menu(p, 3);
        assertEquals(1, ((ChoiceGroup) p.item(1)).getSelectedIndex());
        // With the name cleared, Get list opens the chosen drive's list, titled Memory card for
        // drive 1, and picking a row copies its name back into the field.
        name(p, "", 1);
        p.command("Get list");
        assertEquals("Memory card", p.current().getTitle());
        pick(p, "tune");
        assertEquals("tune", ((TextField) p.item(0)).getString());

        // Card / Phone switches the list's drive
        p.command("Get list");
        p.command("Phone");
        assertEquals("Phone memory", p.current().getTitle());
        // Nothing has been saved to c: yet, so the list is empty and Open stays on it.
        assertEquals(0, ((List) p.current()).size());
        p.command("Open");
        assertEquals("Phone memory", p.current().getTitle());
        p.command("Cancel");

        // Another stored path asks to overwrite
        name(p, "tune", 0);
        p.command("Save");
        assertEquals("file:///c:/Music/tune.Octavia", p.music.fileName);
        // fileName now points at c:, so saving tune on drive 1 targets e:/Music/tune.Octavia, made
        // by the first save; Cancel returns to the form and Ok overwrites and moves fileName to
        // e:.
        menu(p, 3);
        name(p, "tune", 1);
        p.command("Save");
        assertEquals("File allready exist", p.current().getTitle());
        p.command("Cancel");
        assertEquals("Save file", p.current().getTitle());
        p.command("Save");
        p.command("Ok");
        assertTrue(p.current() instanceof PatternList);
        assertEquals("file:///e:/Music/tune.Octavia", p.music.fileName);
    }

    @Test
    public void saveWritesToTheStoredPathAtOnce() throws Exception {
        Phone p = Phone.fresh();
        // With no stored path yet, Save opens the same name form as Save As.
        menu(p, 2);
        assertEquals("Save file", p.current().getTitle());
        name(p, "tune", 0);
        p.command("Save");

        p.music.data.SetBPM(77);
        p.music.modified = true;
        // The second Save writes straight to c:/Music/tune.Octavia and clears modified; reloading
        // the file yields BPM 77.
        menu(p, 2);
        assertTrue(p.current() instanceof PatternList);
        assertFalse(p.music.modified);
        Data saved = new Data();
        saved.Load(readFile(new File(Phone.files, "c:/Music/tune.Octavia")));
        assertEquals(77, saved.GetBPM());
    }

    /**
     * The buffer is sized from File.length and filled by a single read call.
     */
    static byte[] readFile(File f) throws Exception {
        byte[] b = new byte[(int) f.length()];
        new java.io.FileInputStream(f).read(b);
        return b;
    }

    @Test
    public void openLoadsASongAndRefusesOtherFiles() throws Exception {
        Phone p = Phone.fresh();
        menu(p, 1);
        p.command("Open");
        assertEquals("Phone memory", p.current().getTitle());
        p.music.data.SetBPM(90);
        menu(p, 3);
        name(p, "tune", 0);
        p.command("Save");
        // A file with the song extension but text content appears as notes in the list and cannot
        // be loaded.
        FileOutputStream text = new FileOutputStream(new File(Phone.files, "c:/Music/notes.Octavia"));
        text.write("just text".getBytes());
        text.close();

        menu(p, 0);
        // New resets the song, here to 120 BPM and an empty title.
        assertEquals(120, p.music.data.GetBPM());
        assertEquals("", p.music.title);

        menu(p, 1);
        pick(p, "notes");
        assertEquals("Opening failed", p.current().getTitle());
        // Dismissing the Opening failed alert returns to the same file list.
        p.display.commandAction(Alert.DISMISS_COMMAND, p.current());
        assertEquals("Phone memory", p.current().getTitle());
        pick(p, "tune");
        assertTrue(p.current() instanceof PatternList);
        assertEquals(90, p.music.data.GetBPM());
        assertEquals("tune", p.music.title);
        assertEquals("file:///c:/Music/tune.Octavia", p.music.fileName);
    }

    @Test
    public void exitEndsTheProgram() throws Exception {
        Phone p = Phone.fresh();
        menu(p, 5);
        // Exit ends the MIDlet, so the bridge no longer reports this Music as current.
        assertNotSame(p.music, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void unsavedChangesAskFirst() throws Exception {
        Phone p = Phone.fresh();

        // Cancel goes back to the menu
        p.music.modified = true;
        menu(p, 0);
        assertTrue(p.current() instanceof NeedSaveAlert);
        p.command("Cancel");
        assertTrue(p.current() instanceof FileMenuClass);

        // No goes on without saving
        p.music.data.SetBPM(90);
        menu(p, 0);
        // No runs New without saving, so the 90 BPM set above falls back to 120.
        p.command("No");
        assertEquals(120, p.music.data.GetBPM());
        p.music.modified = true;
        menu(p, 1);
        p.command("No");
        assertEquals("Phone memory", p.current().getTitle());

        // Yes saves through the name form and then opens the list, listed once
        new FileOutputStream(new File(Phone.files, "c:/Music/old.Octavia")).close();
        p.music.data.SetBPM(90);
        menu(p, 1);
        // No path is stored on a fresh phone, so Yes opens the name form; Get list and Cancel
        // return to it, and Save then goes on to the Open list.
        p.command("Yes");
        p.command("Get list");
        p.command("Cancel");
        name(p, "tune", 0);
        p.command("Save");
        assertEquals("Phone memory", p.current().getTitle());
        assertEquals(2, ((List) p.current()).size());

        // Yes saves to the stored path, then exits
        p.music.data.SetBPM(100);
        p.music.modified = true;
        // Now a path is stored, so Yes on Exit saves there without a form before ending; the
        // reloaded file holds 100 BPM.
        menu(p, 5);
        p.command("Yes");
        assertNotSame(p.music, MIDletBridge.getCurrentMIDlet());
        Data saved = new Data();
        saved.Load(readFile(new File(Phone.files, "c:/Music/tune.Octavia")));
        assertEquals(100, saved.GetBPM());
    }
}
