/*
 * The song's patterns, one row each. Selecting a row opens that pattern's tracks; the commands
 * add, duplicate, edit, move, delete and play patterns, set the tempo and open the file menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Each row is one string from GetPatternList, holding the one-based number, the name and the
 * length in brackets, such as "1 Intro  (16)".
 */
public class PatternList extends List2 implements CommandListener {

    private Command newCommand = new Command("New", Command.SCREEN, 1);
    private Command duplicateCommand = new Command("Duplicate", Command.SCREEN, 2);
    private Command editCommand = new Command("Edit", Command.SCREEN, 3);
    private Command moveCommand = new Command("Move", Command.SCREEN, 4);
    private Command deleteCommand = new Command("Delete", Command.SCREEN, 5);
    private Command playCommand = new Command("Play", Command.SCREEN, 6);
    private Command tempoCommand = new Command("Tempo", Command.SCREEN, 7);
    private Command fileCommand = new Command("File", Command.SCREEN, 8);

    private Music music;

    public PatternList(Music music, int index) {
        super("Patterns");
        this.music = music;

        String[] rows = music.data.GetPatternList();
        // The clamp keeps an old index in range: index 5 with 3 rows selects row 2, and -1 selects
        // row 0. With no patterns, setItems is skipped and the list stays empty.
        if (rows.length > 0) setItems(rows, Math.max(0, Math.min(index, rows.length - 1)));

        addCommand(newCommand);
        addCommand(duplicateCommand);
        addCommand(editCommand);
        addCommand(moveCommand);
        addCommand(deleteCommand);
        addCommand(playCommand);
        addCommand(tempoCommand);
        addCommand(fileCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        Data data = music.data;
        // New, Play, Tempo and File are handled before the row check below; every later command
        // needs a row of 0 or more.
        int row = getSelectedIndex();

        if (c == newCommand) {
            // One less than the returned value is the new pattern's index: starting from one
            // pattern, New shows two rows with row 1 selected, as newAndDuplicatePattern checks.
            music.Initialize(0, data.CreatePattern() - 1);
            music.modified = true;
        } else if (c == playCommand) {
            music.display.setCurrent(new MusicPlayer(music, row, data.GetSelectedTrack(), 0, row));
        } else if (c == tempoCommand) {
            music.display.setCurrent(new MainEdit(music));
        } else if (c == fileCommand) {
            music.display.setCurrent(new FileMenuClass(music, row));
        } else if (row < 0) {
            //The other commands need a pattern
            return;
        } else if (c == List.SELECT_COMMAND) {
            data.SetSelectedPattern(row);
            // The pattern must be stored as selected before the tracks list is built, because that
            // list's title and rows come from the selected pattern.
            music.Initialize(1, data.GetSelectedTrack());
        } else if (c == duplicateCommand) {
            // As with New, one less than the result is the copy's row. Duplicating row 0 of two
            // patterns appends the copy as row 2 and selects it.
            music.Initialize(0, data.DuplicatePattern(row) - 1);
            music.modified = true;
        } else if (c == editCommand) {
            music.display.setCurrent(new PatternEdit(music, row, this));
        } else if (c == moveCommand) {
            music.display.setCurrent(new MovePattern(music, row, this));
        } else if (c == deleteCommand) {
            // Deleting goes through a confirming alert rather than removing the pattern at once.
            music.display.setCurrent(new DeleteAlert(music, null, false, row, 0));
        }
    }
}
