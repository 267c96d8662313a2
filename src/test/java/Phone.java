import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Music MIDlet in MicroEmulator inside the test JVM, with its record store and
 * file system under one temporary home, and works its screens as the phone's keys would.
 */
class Phone {
    static final File home = new File("target/phone").getAbsoluteFile();
    static final File files = new File(home, ".microemulator/filesystem");

    Music music;
    DisplayAccess display;

    /** A start on a phone that has never run the program, past the licence screen. */
    static Phone fresh() throws Exception {
        wipe(new File(home, ".microemulator"));
        new File(files, "c:/Music").mkdirs();
        new File(files, "e:/Music").mkdirs();
        Phone phone = start();
        phone.command("Agree");
        return phone;
    }

    /** A start that keeps what earlier starts left. */
    static Phone start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "Music"});
        Phone phone = new Phone();
        phone.music = (Music) MIDletBridge.getCurrentMIDlet();
        phone.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        phone.current();
        return phone;
    }

    static void wipe(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) wipe(children[i]);
        f.delete();
    }

    /** The screen shown once the screens already set have been shown. */
    Displayable current() throws InterruptedException {
        for (int i = 0; i < 200 && display.getCurrent() == null; i++) Thread.sleep(20);
        CountDownLatch shown = new CountDownLatch(1);
        display.getDisplay().callSerially(shown::countDown);
        shown.await(5, TimeUnit.SECONDS);
        return display.getCurrent();
    }

    /** Fires the command of the current screen that has this label. */
    void command(String label) throws Exception {
        Displayable screen = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(screen);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                display.commandAction(c, screen);
                return;
            }
        }
        throw new AssertionError("no " + label + " on " + screen.getTitle());
    }

    /** Selects a row of the current list, as the select key does. */
    void select(int row) throws Exception {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        list.setSelectedIndex(row, true);
        display.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
    }

    /** An item of the current form. */
    Item item(int i) throws Exception {
        return ((Form) current()).get(i);
    }

    void key(int code) {
        display.keyPressed(code);
        display.keyReleased(code);
    }

    /** The text of a form's string items, one after another. */
    String text() throws Exception {
        Form form = (Form) current();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) sb.append(((StringItem) form.get(i)).getText());
        }
        return sb.toString();
    }
}
