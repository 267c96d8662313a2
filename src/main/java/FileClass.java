/*
 * Runs the open, save and export dialogs for the song. The constructor builds a name form, a file
 * list and an overwrite prompt, picks the folder, drive and extension, and then shows either the
 * form or the list. commandAction routes each command: loadFileNames fills the list, openFile
 * reads a picked row into midlet.data, and saveFile writes under the form's name, first diverting
 * to the overwrite prompt when needed. The drive letter is shared state: it is read from the
 * record store, changed by the form's choice or the list's toggle command, and stored back by
 * applyDrive after a successful open or save.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

public class FileClass implements CommandListener {

    private Form saveForm;
    private Form overwriteForm;
    private List fileList;
    private TextField nameField;
    private StringItem overwriteItem;

    private String folderPath;
    /**
     * Set to "c" or "e" by this class, or to whatever the record store returns in the constructor.
     */
    private String drive;
    private String rootPath;
    /**
     * ".mid" for exports and ".Octavia" otherwise; it both filters the listing and ends every path
     * built here.
     */
    private String extension;

    private Command saveCommand;
    private Command cancelCommand;
    private Command openCommand;
    private Command cancelListCommand;
    private Command driveCommand;
    private Command okCommand;
    private Command cancelOverwriteCommand;
    private Command listCommand;

    private Vector fileNames;
    private Music midlet;
    private ChoiceGroup driveChoice;

    /**
     * True when the folder on drive "e" could be listed; every use of driveChoice is guarded by
     * it, and driveChoice is created only in that case.
     */
    private boolean hasCard = false;
    /**
     * True while the list was reached through Get list, so Open copies the picked name into the
     * form instead of loading the file.
     */
    private boolean browsing = false;

    /**
     * Chooses the follow-up screen in nextScreen and the Cancel behaviour; mode 3 turns itself
     * into mode 1 once the list is shown again.
     */
    private int mode;
    private int index;
    private boolean export;

    /**
     * saveAs true shows the name form, false fills and shows the file list; export switches the
     * title, the extension and the data written by saveFile.
     */
    public FileClass(Music midlet, boolean saveAs, int mode, int index, boolean export) {
        this.mode = mode;
        this.index = index;
        this.midlet = midlet;
        this.export = export;

        String title = (export) ? "Export " : "Save ";
        saveForm = new Form(title + "file");
        fileNames = new Vector();

        // Starts from the current song title and allows up to 50 characters.
        nameField = new TextField("Name", midlet.title, 50, TextField.ANY);
        saveForm.append(nameField);
        saveCommand = new Command("Save", Command.SCREEN, 1);
        listCommand = new Command("Get list", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.EXIT, 1);

        fileList = new List("Open file", List.IMPLICIT);
        openCommand = new Command("Open", Command.SCREEN, 1);
        cancelListCommand = new Command("Cancel", Command.EXIT, 1);

        overwriteForm = new Form("File allready exist");
        overwriteItem = new StringItem("Overwrite?", "");
        overwriteForm.append(overwriteItem);
        okCommand = new Command("Ok", Command.OK, 1);
        cancelOverwriteCommand = new Command("Cancel", Command.CANCEL, 1);
        
        saveForm.addCommand(saveCommand);
        saveForm.addCommand(cancelCommand);
        saveForm.addCommand(listCommand);
        saveForm.setCommandListener(this);

        fileList.addCommand(openCommand);
        fileList.setSelectCommand(openCommand);
        fileList.addCommand(cancelListCommand);
        fileList.setCommandListener(this);

        overwriteForm.addCommand(okCommand);
        overwriteForm.addCommand(cancelOverwriteCommand);
        overwriteForm.setCommandListener(this);

        rootPath = "file:///";
        folderPath = ":/Music/";

        // When microedition.platform starts with the checked prefix, a different folder is used;
        // this must run before hasCardDrive, which probes that same folder on "e".
        String platform = System.getProperty("microedition.platform");
        if (platform.startsWith("Nokia")) folderPath = ":/Data/Sounds/Digital/";

        drive = "c";
        if (this.export) { extension = ".mid"; }
        else { extension = ".Octavia"; }

        // Without a card drive, drive stays "c" and neither the drive command nor the drive choice
        // is added.
        hasCard = hasCardDrive();
        if (hasCard) {
            // If GetDrive throws, the store alert is shown and drive keeps "c".
            try { drive = midlet.recordStore.GetDrive(); } catch (RecordStoreException e) { midlet.RecordStoreAlert(); }
            // first is true because no drive command exists yet to remove.
            updateDriveCommand(true);

            driveChoice = new ChoiceGroup(title + "to: ", ChoiceGroup.EXCLUSIVE, new String[] {"Phone memory", "Memory card"}, null);
            saveForm.append(driveChoice);
            if (drive.equals("c")) { driveChoice.setSelectedIndex(0, true); }
            else if (drive.equals("e")) { driveChoice.setSelectedIndex(1, true); }
        }

        if (saveAs) {
            midlet.display.setCurrent(saveForm);
        } else {
            loadFileNames();
            midlet.display.setCurrent(fileList);
        }

    }

    /**
     * One listener serves all three screens, so it dispatches on which command object arrived.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == saveCommand) {
            // An empty name is ignored and the form stays on screen.
            if (!nameField.getString().equals("")) saveFile(false);
        } else if (command == cancelCommand) {
            // Modes 1, 3 and 4 return through Initialize(0, index), mode 0 with index 1 goes
            // through Initialize(0, 0), and anything else goes to nextScreen.
            if (mode == 1 || mode == 3 || mode == 4) {
                midlet.Initialize(0,index);
            } else if (mode == 0 && index == 1) {
                midlet.Initialize(0,0);
            } else {
                midlet.display.setCurrent(nextScreen());
            }
        } else if (command == openCommand) {
            // An empty list has no row to open or copy.
            if (fileList.getSelectedIndex() < 0) return;
            // Reached from Get list: the picked name goes into the field and the drive choice is
            // set to the drive the list showed, so a save targets that folder.
            if (browsing) {
                browsing = false;
                nameField.setString("" + fileNames.elementAt(fileList.getSelectedIndex()));
                if (hasCard) {
                    if (drive.equals("c")) { driveChoice.setSelectedIndex(0, true); }
                    else if (drive.equals("e")) { driveChoice.setSelectedIndex(1, true); }
                }
                midlet.display.setCurrent(saveForm);
                return;
            }
            openFile();
        } else if (command == driveCommand) {

            // Toggles the drive between "c" and "e" and reloads the list.
            refreshList(false);

        } else if (command == cancelListCommand) {
            // Cancel during a browse returns to the form without loading anything.
            if (browsing) {
                midlet.display.setCurrent(saveForm);
                browsing = false;
                return;
            }
            midlet.display.setCurrent(nextScreen());
        } else if (command == okCommand) {
            // Confirmed overwrite: passing true skips the existence check in saveFile.
            saveFile(true);
        } else if (command == cancelOverwriteCommand) {
            midlet.display.setCurrent(saveForm);
        } else if (command == listCommand) {
            // Takes the drive from the form's choice before listing, so the list shows the folder
            // a save would use.
            browsing = true;
            refreshList(true);
            midlet.display.setCurrent(fileList);
        }
    }

    /**
     * Appends each entry of the current folder whose name ends with extension, minus the
     * extension, to both fileList and fileNames, so row i of the list maps to fileNames element i.
     * If the folder cannot be opened or listed, nothing is added.
     */
    private void loadFileNames() {
        FileConnection file = null;
        Enumeration files = null;
        String path = rootPath + drive + folderPath;
        try {
            file = (FileConnection)Connector.open(path);
            files = file.list();
        } catch (Exception e) { }
        // Close is attempted even when open failed; the resulting exception is swallowed.
        try { file.close(); } catch (Exception e) { }

        if (files == null) return;

        String name;
        String fileName;
        while (files.hasMoreElements()) {
            name = (String)files.nextElement();
            if (name.endsWith(extension)) {
                // Matching is case-sensitive; e.g. "tune.Octavia" is listed as "tune" when the
                // extension is ".Octavia".
                fileName = name.substring(0,name.length() - extension.length());
                fileList.append(fileName, null);
                fileNames.addElement(fileName);
            }
        }
    }

    /**
     * Reads the selected file one byte at a time into memory and passes the bytes to
     * midlet.data.Load. It then records the path and name as the current document and stores the
     * drive. Any exception shows an error alert that returns to the list.
     */
    private void openFile () {
        String name = "" + fileNames.elementAt(fileList.getSelectedIndex());
        String path = rootPath + drive + folderPath + name + extension;
        try {
            FileConnection file = (FileConnection)Connector.open(path);
            InputStream in = file.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[1];
            while (in.read(data) != -1) { out.write(data); }
            in.close();
            file.close();

            midlet.modified = false;
            midlet.data.Load(out.toByteArray());

            midlet.display.setCurrent(nextScreen());
            // The full URL is kept; saveFile compares it with the new path to decide whether to
            // prompt before overwriting.
            midlet.fileName = path;
            midlet.title = name;

            applyDrive();

        } catch (Exception e) {
            Alert alert = new Alert("Opening failed", "Failed to open file", null, null);
            alert.setTimeout(Alert.FOREVER);
            alert.setType(AlertType.ERROR);
            midlet.display.setCurrent(alert, fileList);

        }
    }

    /**
     * The data is built first (MIDI bytes from GenerateMusic for exports, midlet.data.Save
     * otherwise), even when the call ends at the overwrite prompt. overwrite true skips the
     * prompt, which is how okCommand resumes the save. On success the drive is stored and
     * nextScreen shown; any exception shows an error alert over the form.
     */
    private void saveFile (boolean overwrite) {
        byte[] data = null;
        if (export) {
            data = new GenerateMusic(midlet).GetSong();
        } else {
            data = midlet.data.Save();
        }

        if (hasCard) {
            int select = driveChoice.getSelectedIndex();
            // Any selection other than 0 means drive "e".
            if (select == 0) { drive = "c"; } else { drive = "e"; }
        }

        String name = nameField.getString();
        String path = rootPath + drive + folderPath + name + extension;

        try {
            FileConnection file = (FileConnection)Connector.open(path);

            // Prompts only when the file exists and is not the path already stored in fileName; exports
            // always prompt.
            if (file.exists() && (!midlet.fileName.equals(path) || export) && !overwrite) {
                midlet.display.setCurrent(overwriteForm);
                file.close();
                return;
            }
            // Opening the stream does not shorten the file, so an existing one is emptied first.
            if (!file.exists()) file.create(); else file.truncate(0);

            OutputStream out = file.openOutputStream();
            // Data is written one byte at a time.
            for (int i = 0; i < data.length; i++) out.write(data[i]);
            out.close();
            file.close();

            // Exports leave fileName, modified and title unchanged, so a later Save still targets the ".Octavia"
            // file.
            if (!export) {
                midlet.modified = false;
                midlet.fileName = path;
                midlet.title = name;
            }

            // Only reached after a completed write, so a failed save leaves the stored drive as it
            // was.
            applyDrive();

            midlet.display.setCurrent(nextScreen());

        } catch (Exception e) {
            Alert alert = new Alert("Saving failed", "Failed to save file", null, null);
            alert.setTimeout(Alert.FOREVER);
            alert.setType(AlertType.ERROR);
            midlet.display.setCurrent(alert, saveForm);

        }
    }

    /**
     * Builds the screen that follows an open, a save or a cancel, based on mode and index. Mode 0
     * also calls notifyDestroyed, and an unmatched mode returns null.
     */
    private Displayable nextScreen() {

        Displayable screen = null;

        if (mode == 0) {

            screen = new PatternList(midlet, 0);
            midlet.notifyDestroyed();

        } else if (mode == 1) {

            screen = new PatternList(midlet, index);

        } else if (mode == 2) {

            screen = new TrackList(midlet, index);

        } else if (mode == 3) {

            // Mode 3 becomes mode 1 with index 0 and shows the refreshed list, so the next open or
            // cancel follows mode 1.
            mode = 1;
            index = 0;
            refreshList(true);
            screen = fileList;

        } else if (mode == 4) {

            midlet.New();
            screen = new PatternList(midlet, 0);

        }
        return screen;
    }

    /**
     * Reports a card when the folder on drive "e" can be opened and listed; any exception means no
     * card.
     */
    private boolean hasCardDrive() {
        boolean hasCard = false;
        FileConnection file = null;
        try {
            file = (FileConnection)Connector.open(rootPath + "e" + folderPath);
            file.list();
            hasCard = true;
        } catch (Exception e) {}
        try { file.close(); } catch (Exception e) { }
        return hasCard;
    }

    /**
     * Saves the current drive in the record store so the next FileClass starts on it; a store
     * failure shows the store alert.
     */
    private void applyDrive() {
        try {
            midlet.recordStore.SetDrive(drive);
        } catch (RecordStoreException e) {
            midlet.RecordStoreAlert();
        }
    }

    /**
     * Replaces the list's drive command with one named after the other drive ("Card" while on "c",
     * "Phone" while on "e") and titles the list after the current drive. first skips the removal.
     * With any other drive value the label is empty and the title is left unchanged.
     */
    private void updateDriveCommand(boolean first) {
        if (hasCard) {
            if (!first) fileList.removeCommand(driveCommand);
            String type = "";
            if (drive.equals("c")) { type = "Card"; fileList.setTitle("Phone memory"); }
            else if (drive.endsWith("e")) { type = "Phone"; fileList.setTitle("Memory card"); }
            driveCommand = new Command(type, Command.SCREEN, 1);
            fileList.addCommand(driveCommand);
        }
    }

    /**
     * Without a stored path the name form is shown. Otherwise it saves at once under the name
     * field, which starts as title, with no prompt when the path equals fileName.
     */
    public void SaveFromTrack() {
        // An empty fileName means no file has been opened or saved yet.
        if (midlet.fileName.equals("")) {
            midlet.display.setCurrent(saveForm);
        } else {
            saveFile(false);
        }
    }

    /**
     * fromChoice true takes the drive from the form's choice, false toggles "c" and "e". Both
     * lists are cleared first because loadFileNames only appends.
     */
    private void refreshList(boolean fromChoice) {
        if (fromChoice && hasCard) {
            if (driveChoice.getSelectedIndex() == 0) { drive = "c"; }
            else if (driveChoice.getSelectedIndex() == 1) { drive = "e"; }
        }
        if (!fromChoice) {
            // e.g. "c" becomes "e" and "e" becomes "c"; any other value is left as it is.
            if (drive.endsWith("c")) { drive = "e"; } else if (drive.endsWith("e")) { drive = "c"; }
        }
        updateDriveCommand(false);

        fileNames.removeAllElements();
        fileList.deleteAll();

        loadFileNames();
    }
}
