/*
 * Works the MIDlet's screens as a user would, through the Phone helper: select picks a list row,
 * command fires a command by its label, and key and display send key events. After each action,
 * the tests read the current screen, its items and text, and the song's Data. Phone.fresh starts
 * on the pattern list of a song with one pattern and one track. The helpers row, rows and type
 * work only while a List, or a TextField at that item, is showing, and throw ClassCastException
 * otherwise.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class EditorTest {

    static String row(Phone p, int i) throws Exception {
        // Reads a row's text from the current screen, which must be a List.
        return ((List) p.current()).getString(i);
    }

    static int rows(Phone p) throws Exception {
        return ((List) p.current()).size();
    }

    static void type(Phone p, int item, String text) throws Exception {
        ((TextField) p.item(item)).setString(text);
    }

    @Test
    public void stepsAreEditedWithTheNoteEditorKeys() throws Exception {
        Phone p = Phone.fresh();
        p.select(0);
        assertTrue(p.current() instanceof TracksList);
        p.select(0);
        // The steps list title holds the one-based selected pattern and track.
        assertEquals("P: 1 T: 1", p.current().getTitle());

        // 2 is D, 8 makes it sharp, holding 5 picks octave 5
        p.select(2);
        // A press, repeat and release of the same digit counts as holding it, which sets the
        // octave instead of choosing a note.
        p.key('2');
        p.key('8');
        p.display.keyPressed('5');
        p.display.keyRepeated('5');
        p.display.keyReleased('5');
        p.command("Ok");
        // A row holds the beat.step label, the note with its octave, and the velocity; 80 is the
        // velocity an empty step opens with.
        assertEquals("1.3  D#5   80", row(p, 2));

        // Cancel keeps the step as it was
        p.select(3);
        p.key('1');
        p.command("Cancel");
        // An empty step's row ends after its label.
        assertEquals("1.4  ", row(p, 3));

        p.select(3);
        p.command("Help");
        assertTrue(p.text().indexOf("9: rest") >= 0);
        p.command("Done");
        // Done returns to the same canvas, so the following 9 and Ok still edit step 3.
        assertTrue(p.current() instanceof NoteCanvas);
        p.key('9');
        p.command("Ok");
        assertEquals("1.4  ---", row(p, 3));

        p.command("Back");
        // Back merges the steps: D#5 is stored as 63 and the rest as -1, and the song is marked
        // modified.
        assertEquals("0:2:63 0:3:-1", DataTest.nodes(p.music.data, 0));
        assertTrue(p.music.modified);

        // The steps open again as stored: up from D#5 is E-5, up from a rest is C-4
        p.select(0);
        assertEquals("1.3  D#5   80", row(p, 2));
        p.select(2);
        // Key code -1 acts as Up in the note editor; a step opens with its stored note, so Up
        // moves from there.
        p.key(-1);
        p.command("Ok");
        assertEquals("1.3  E-5   80", row(p, 2));
        p.select(3);
        p.key(-1);
        p.command("Ok");
        assertEquals("1.4  C-4   80", row(p, 3));

        // Holding 3 on an empty step gives E in octave 3
        p.select(4);
        p.display.keyPressed('3');
        p.display.keyRepeated('3');
        p.display.keyReleased('3');
        p.command("Ok");
        // Step index 4 is labelled 2.1, the first step of beat 2.
        assertEquals("2.1  E-3   80", row(p, 4));
    }

    @Test
    public void newAndDuplicatePattern() throws Exception {
        Phone p = Phone.fresh();
        p.music.data.UpdateTrack();
        p.music.data.SetNote(0, 60, 80);
        p.music.data.UpdatePattern();
        p.command("New");
        assertEquals(2, rows(p));
        // A new pattern has no name and a length of 8.
        assertEquals("2   (8)", row(p, 1));
        // New selects the pattern it made.
        assertEquals(1, ((List) p.current()).getSelectedIndex());

        ((List) p.current()).setSelectedIndex(0, true);
        p.command("Duplicate");
        assertEquals(3, rows(p));
        // The copy is appended as row 2 and selected, with the notes of row 0.
        assertEquals(2, ((List) p.current()).getSelectedIndex());
        assertEquals("0:0:60", DataTest.nodes(p.music.data, 2));
    }

    @Test
    public void editPatternRefusesLengthsOutside1To32() throws Exception {
        Phone p = Phone.fresh();
        p.command("Edit");
        type(p, 0, "Intro");
        // 33, and then 0, are refused: the edit form stays current and the length stays at the
        // default 8.
        type(p, 1, "33");
        p.command("Ok");
        assertTrue(p.current() instanceof PatternEdit);
        type(p, 1, "0");
        p.command("Ok");
        assertTrue(p.current() instanceof PatternEdit);
        assertEquals(8, p.music.data.GetPatternLng(0));
        type(p, 1, "16");
        p.command("Ok");
        // Once a length of 16 is accepted, the name typed before the refused tries is applied
        // along with it.
        assertEquals("1 Intro  (16)", row(p, 0));
        assertEquals(16, p.music.data.GetPatternLng(0));
    }

    @Test
    public void movePatternAfterAnother() throws Exception {
        Phone p = Phone.fresh();
        p.command("New");
        p.command("New");
        for (int i = 0; i < 3; i++) p.music.data.SetPatternData(i, "" + (char) ('A' + i), 8);
        p.command("Move");
        // The selection is on C, the last pattern New made. 0 in the field puts it first, as
        // MovePattern(2, -1) does in DataTest.
        type(p, 0, "0");
        p.command("Ok");
        assertEquals("C A B", DataTest.names(p.music.data));
        assertEquals("1 C  (8)", row(p, 0));
        // The moved pattern stays selected at its new row.
        assertEquals(0, ((List) p.current()).getSelectedIndex());
    }

    @Test
    public void deleteTracksAndPatternsToTheLastOne() throws Exception {
        Phone p = Phone.fresh();
        Data d = p.music.data;
        d.CreateTrack((byte) 1);
        d.CreateTrack((byte) 2);
        d.CreatePattern();
        for (int pattern = 0; pattern < 2; pattern++) {
            d.SetSelectedPattern(pattern);
            for (int t = 0; t < 3; t++) {
                d.SetSelectedTrack(t);
                d.UpdateTrack();
                // Track t gets note 60+t at step t in both patterns, so deleted and renumbered
                // nodes can be told apart.
                d.SetNote(t, 60 + t, 80);
                d.UpdatePattern();
            }
        }
        p.music.Initialize(0, 0);
        // Opens pattern 1's tracks and then highlights the second track, index 1.
        p.select(1);
        ((List) p.current()).setSelectedIndex(1, true);
        p.command("Delete");
        p.command("Cancel");
        assertEquals(3, rows(p));
        p.command("Delete");
        // The confirmation names the track with its one-based number.
        assertTrue(p.text().indexOf("Track 2") >= 0);
        p.command("Ok");
        assertEquals("1 Acoustic Grand Piano", row(p, 0));
        assertEquals("2 Electric Grand Piano", row(p, 1));
        // Track 2's nodes are gone from both patterns, and the old third track's node is now
        // numbered 1.
        assertEquals("0:0:60 1:2:62", DataTest.nodes(d, 0));
        assertEquals("0:0:60 1:2:62", DataTest.nodes(d, 1));

        p.command("Delete");
        p.command("Ok");
        p.command("Delete");
        p.command("Ok");
        assertEquals(0, rows(p));
        // After the other two tracks are deleted, the list has no rows and the pattern has no
        // nodes.
        assertEquals("", DataTest.nodes(d, 1));

        p.command("Back");
        p.command("Delete");
        p.command("Ok");
        p.command("Delete");
        p.command("Ok");
        assertEquals(0, rows(p));
        // Every pattern can be deleted. New still works on the empty list because it needs no
        // selected row.
        assertEquals(0, d.GetPatternSize());
        p.command("New");
        assertEquals(1, rows(p));
    }

    @Test
    public void tempoOutside10To240IsRefused() throws Exception {
        Phone p = Phone.fresh();
        p.command("Tempo");
        // The tempo must stay within 10 to 240: 5 and 300 keep the form showing and the tempo at
        // 120, while 100 is accepted and the pattern list returns.
        type(p, 0, "5");
        p.command("Done");
        assertTrue(p.current() instanceof MainEdit);
        type(p, 0, "300");
        p.command("Done");
        assertTrue(p.current() instanceof MainEdit);
        assertEquals(120, p.music.data.GetBPM());
        type(p, 0, "100");
        p.command("Done");
        assertTrue(p.current() instanceof PatternList);
        assertEquals(100, p.music.data.GetBPM());
    }

    static void addTrack(Phone p, int choice) throws Exception {
        // Choice indexes count the drum kit first, so choice 25 is program 24, Acoustic Guitar
        // (nylon), and choice 0 is the drum kit.
        p.command("New track");
        ((ChoiceGroup) p.item(0)).setSelectedIndex(choice, true);
        p.command("Ok");
    }

    @Test
    public void newTracksWithinTheDemoLimits() throws Exception {
        Phone p = Phone.fresh();
        p.select(0);
        addTrack(p, 25);
        addTrack(p, 0);
        assertEquals("2 Acoustic Guitar (nylon)", row(p, 1));
        assertEquals("3 Drum kit", row(p, 2));

        // The demo has 2 instruments and 1 drum kit
        addTrack(p, 6);
        // The third melodic track is refused with an alert, so Initialize(1, 0) is called directly
        // to get back to the tracks list.
        assertTrue(p.current() instanceof Alert);
        p.music.Initialize(1, 0);
        addTrack(p, 0);
        assertTrue(p.current() instanceof Alert);
        // Neither refused try added a track.
        assertEquals(3, p.music.data.GetTracksSize());

        p.music.Initialize(1, 1);
        p.command("Instrument");
        // Instrument preselects the track's current program, shown at choice 25 for the guitar.
        assertEquals(25, ((ChoiceGroup) p.item(0)).getSelectedIndex());
        ((ChoiceGroup) p.item(0)).setSelectedIndex(1, true);
        p.command("Ok");
        assertEquals("2 Acoustic Grand Piano", row(p, 1));

        // The drum track's steps take drums: up from empty is 35, three more is the snare
        p.select(2);
        p.select(0);
        // On a drum track, the row prints the drum's name in place of a note and octave.
        for (int i = 0; i < 4; i++) p.key(-1);
        p.command("Ok");
        assertEquals("1.1  Acoustic Snare  80", row(p, 0));

        // A piano's C-2 has no drum name once the track is a drum kit
        p.music.Initialize(1, 0);
        p.select(0);
        p.select(0);
        p.key('1');
        // Key 1 sets C, and two presses of key code -3 lower it two octaves, which is stored as
        // 24.
        p.key(-3);
        p.key(-3);
        p.command("Ok");
        p.command("Back");
        p.command("Instrument");
        ((ChoiceGroup) p.item(0)).setSelectedIndex(0, true);
        p.command("Ok");
        p.select(0);
        // Once the track is a drum kit, the row shows the bare number 24, and the step still opens
        // in the editor.
        assertEquals("1.1  24  80", row(p, 0));
        p.select(0);
        assertTrue(p.current() instanceof NoteCanvas);
    }
}
