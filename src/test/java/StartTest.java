/*
 * Checks the start-up gates: the licence screen until agreed, the About screen, the demo's refusal
 * of export and of a wrong key, and the lock once the trial period has passed, which the tests
 * reach by rewriting the stored start time in the MusicSettings record store.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void firstStartShowsTheLicenceUntilAgreed() throws Exception {
        // Wiping without Phone.fresh skips the automatic Agree, so the licence shows.
        Phone.wipe(new File(Phone.home, ".microemulator"));
        Phone phone = Phone.start();
        assertTrue(phone.current() instanceof LicenseClass);
        phone.command("Exit");
        assertNotSame(phone.music, MIDletBridge.getCurrentMIDlet());

        phone = Phone.start();
        byte[] licence = new byte[(int) new File("src/main/resources/res/license.txt").length()];
        new FileInputStream("src/main/resources/res/license.txt").read(licence);
        // The licence screen's text must equal license.txt decoded as ISO-8859-1.
        assertEquals(new String(licence, "ISO-8859-1"), phone.text());
        phone.command("Agree");
        assertTrue(phone.current() instanceof PatternList);

        // The agreement is kept across starts, so a third start goes straight to the pattern list.
        phone = Phone.start();
        assertTrue(phone.current() instanceof PatternList);
    }

    @Test
    public void aboutOpensFromTheFileMenu() throws Exception {
        Phone phone = Phone.fresh();
        phone.command("File");
        phone.command("About");
        assertTrue(phone.text().indexOf("version 1.0") >= 0);
        assertNotNull(((ImageItem) phone.item(0)).getImage());
        phone.command("Done");
        assertTrue(phone.current() instanceof FileMenuClass);
    }

    @Test
    public void theDemoRefusesExportAndWrongKeys() throws Exception {
        Phone phone = Phone.fresh();
        phone.command("File");
        List menu = (List) phone.current();
        assertEquals("Activate", menu.getString(6));

        // Row 4 only shows a Demo version alert; the empty c:/Music proves nothing was written.
        phone.select(4);
        assertEquals("Demo version", phone.current().getTitle());
        assertEquals(0, new File(Phone.files, "c:/Music").list().length);

        // The alert replaced the menu, so the menu is put back directly before choosing Activate.
        phone.music.display.setCurrent(menu);
        phone.select(6);
        phone.command("Ok");
        assertTrue(phone.current() instanceof SerialClass);
        ((TextField) phone.item(1)).setString("99999999");
        phone.command("Ok");
        assertEquals("Wrong key", phone.current().getTitle());
        assertEquals(29, phone.music.recordStore.KeyIsRequired());
        phone.display.commandAction(Alert.DISMISS_COMMAND, phone.current());
        phone.command("Cancel");
        assertTrue(phone.current() instanceof FileMenuClass);
    }

    /**
     * Record 3 holds the start time as decimal milliseconds; moving it back by days, e.g. 31 ×
     * 86,400,000 = 2,678,400,000 ms, fakes time passed before restarting.
     */
    static Phone startDaysLater(double days) throws Exception {
        RecordStore store = RecordStore.openRecordStore("MusicSettings", false);
        byte[] time = ("" + (System.currentTimeMillis() - (long) (days * 24 * 3600 * 1000))).getBytes();
        store.setRecord(3, time, 0, time.length);
        store.closeRecordStore();
        return Phone.start();
    }

    @Test
    public void theEndOfTheTrialLocksTheProgram() throws Exception {
        Phone.fresh();
        // Just under 30 days still runs normally; 31 days shows the lock screen, whose Activate
        // leads to the key form.
        Phone phone = startDaysLater(29.9);
        assertTrue(phone.current() instanceof PatternList);
        assertEquals(0, phone.music.recordStore.KeyIsRequired());

        phone = startDaysLater(31);
        assertTrue(phone.current() instanceof SoftwareLocked);
        phone.command("Activate");
        assertTrue(phone.current() instanceof SerialClass);
        phone.command("Cancel");
        assertTrue(phone.current() instanceof SoftwareLocked);
    }
}
