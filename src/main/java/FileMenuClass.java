/*
 * Shows the file menu as an implicit list and turns each selection into an action on the midlet:
 * new, open, save, save as, MIDI export, exit and, while a key is required, activation. Open, save
 * and export work by constructing FileClass with mode 1, which puts up its own screen. New and
 * Open go through NeedSaveAlert first when the song is modified. Cancel and About return to the
 * editor or show AboutForm, both using the index passed in.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FileMenuClass extends List implements CommandListener {

    private Command cancelCommand;
    private Command aboutCommand;

    /**
     * Passed on to FileClass, Initialize and AboutForm so that leaving the menu returns to the
     * same item.
     */
    private int index;
    private Music midlet;

    public FileMenuClass(Music midlet, int index) {
        super("File Menu", List.IMPLICIT);

        this.index = index;
        this.midlet = midlet;

        append("New",null);
        append("Open",null);
        append("Save",null);
        append("Save As",null);
        append("Export midi",null);

        append("Exit",null);
        // Activate becomes row 6 and is added only when KeyIsRequired does not return -1.
        if (this.midlet.recordStore.KeyIsRequired() != -1) {
            append("Activate",null);
        }
        
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        addCommand(cancelCommand);
        aboutCommand = new Command("About", Command.OK, 1);
        addCommand(aboutCommand);

        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == List.SELECT_COMMAND) {
            // Rows are matched by position, so these indexes must stay in step with the append
            // order in the constructor.
            int sel = getSelectedIndex();
            if (sel == 0) {
                if (midlet.modified) {
                    // When modified is true, NeedSaveAlert is shown instead of acting directly; 2 is
                    // passed for New and 1 for Open.
                    midlet.display.setCurrent(new NeedSaveAlert(midlet, 2, 0, this));
                } else {
                    midlet.New();
                    midlet.Initialize(0, 0);
                }
            } else if (sel == 1) {
                if (midlet.modified) {
                    midlet.display.setCurrent(new NeedSaveAlert(midlet, 1, 0, this));
                } else {
                    new FileClass(midlet, false, 1, 0, false);
                }
            } else if (sel == 2) {
                // The constructor already shows the name form; when a path is stored,
                // SaveFromTrack saves at once and moves on.
                FileClass file = new FileClass(midlet, true, 1, index, false);
                if (!midlet.fileName.equals("")) file.SaveFromTrack();
            } else if (sel == 3) {
                new FileClass(midlet, true, 1, index, false);
            } else if (sel == 4) {
                // Export runs only when KeyIsRequired is negative; otherwise an info alert is
                // shown and returns to this menu.
                int key = midlet.recordStore.KeyIsRequired();
                if (key < 0) {
                    new FileClass(midlet, true, 1, index, true);
                } else {
                    Alert alert = new Alert("Demo version", "Activation key is needed for this function", null, null);
                    alert.setTimeout(Alert.FOREVER);
                    alert.setType(AlertType.INFO);
                    midlet.display.setCurrent(alert, this);
                }
            } else if (sel == 5) {
                midlet.destroyApp(true);
            } else if (sel == 6) {
                midlet.display.setCurrent(new SerialClass(midlet, false));
            }
        } else if (command == cancelCommand) {
            midlet.Initialize(0,index);
        } else if (command == aboutCommand) {
            midlet.display.setCurrent(new AboutForm(midlet, index));
        }
    }

}
