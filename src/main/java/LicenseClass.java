/*
 * Shows the license text from the bundled res/license.txt resource in a form with Agree and Exit
 * commands. readLicense turns each byte into one char, and any read failure leaves the text null.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStoreException;

/**
 * Agree calls recordStore.initialize and then Initialize(0,0). Exit ends the MIDlet.
 */
public class LicenseClass extends Form implements CommandListener {

    private StringItem licenseText;
    private Command agreeCommand;
    private Command exitCommand;
    private Music midlet;

    public LicenseClass (Music midlet) {
        super("License Agreement");
        this.midlet = midlet;

        licenseText = new StringItem("", readLicense());
        append(licenseText);

        agreeCommand = new Command("Agree", Command.OK, 1);
        exitCommand = new Command("Exit", Command.EXIT, 1);

        addCommand(agreeCommand);
        addCommand(exitCommand);

        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == agreeCommand) {
            try {
                // A store failure shows the alert, but Initialize still runs afterwards.
                midlet.recordStore.initialize();
            } catch (RecordStoreException e) {
                midlet.RecordStoreAlert();
            }
            midlet.Initialize(0,0);
        } else if (c == exitCommand) {
            midlet.notifyDestroyed();
        }
    }

    private String readLicense () {
        // A relative name, so it is resolved against this class's package.
        InputStream is = getClass().getResourceAsStream("res/license.txt");
        StringBuffer sb = new StringBuffer();
        try {
            int ch;
            while ((ch = is.read()) != -1) { sb.append((char)ch); }
        } catch (Exception e) { return null; }

        return sb.toString();
    }

}
