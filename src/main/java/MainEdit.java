/*
 * Edits the song tempo in a numeric field and stores it on Done only when the value lies between
 * 10 and 240.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MainEdit extends Form implements CommandListener {

    private TextField tempoField;

    private Music midlet;
    private Command doneCommand;
    private Command cancelCommand;

    public MainEdit(Music midlet) {
        super("Main");
        this.midlet = midlet;

        // Numeric field of up to 4 characters, prefilled with the current BPM.
        tempoField = new TextField("Tempo (10-240):", "" + this.midlet.data.GetBPM(), 4, TextField.NUMERIC);
        append(tempoField);

        doneCommand = new Command("Done", Command.OK, 1);
        addCommand(doneCommand);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        addCommand(cancelCommand);

        setCommandListener(this);

        tempoField.setString("" + this.midlet.data.GetBPM());
    }

    public void commandAction(Command c, Displayable d) {
        // An empty or out-of-range value leaves the form on screen, yet modified is set either
        // way; a valid value is stored and the editor reopens at the selected pattern.
        if (c == doneCommand) {
            int i = 0;
            if (!tempoField.getString().equals("")) {
                int bpm = Integer.parseInt(tempoField.getString());
                if (bpm >= 10 && bpm <= 240) {
                    midlet.data.SetBPM(bpm);
                    i = 1;
                }
            }
            if (i != 0) { midlet.Initialize(0, midlet.data.GetSelectedPattern()); }
            midlet.modified = true;
        } else if (c == cancelCommand) {
            // Cancel reopens the editor without touching the tempo or the modified flag.
            midlet.Initialize(0, midlet.data.GetSelectedPattern());
        }
    }
}
