/*
 * The song's tracks, shown for the selected pattern. Selecting a row opens that track's steps;
 * the commands add a track, change its instrument, delete or play it, and go back to the
 * patterns.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class TracksList extends List2 implements CommandListener {

    private Command newCommand = new Command("New track", Command.SCREEN, 1);
    private Command instrumentCommand = new Command("Instrument", Command.SCREEN, 2);
    private Command deleteCommand = new Command("Delete", Command.SCREEN, 3);
    private Command playCommand = new Command("Play", Command.SCREEN, 4);
    private Command backCommand = new Command("Back", Command.BACK, 1);

    private Music music;
    /**
     * One form per list: it names the rows through GetTrackList, serves New track and Instrument,
     * and is handed to DeleteAlert.
     */
    private InstrumentForm instrumentForm;

    public TracksList(Music music, int index) {
        // The title is one-based: selected pattern 0 shows "Tracks of pattern 1".
        super("Tracks of pattern " + (music.data.GetSelectedPattern() + 1));
        this.music = music;
        instrumentForm = new InstrumentForm(music);

        String[] rows = music.data.GetTrackList(instrumentForm);
        // The same clamp as the pattern list applies. After the last row is deleted, the old index
        // may be past the end; once every track is gone, the list stays empty.
        if (rows.length > 0) setItems(rows, Math.max(0, Math.min(index, rows.length - 1)));

        addCommand(newCommand);
        addCommand(instrumentCommand);
        addCommand(deleteCommand);
        addCommand(playCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        Data data = music.data;
        int row = getSelectedIndex();

        if (c == newCommand) {
            instrumentForm.Show(true);
        } else if (c == playCommand) {
            // Uses the highlighted row rather than the stored selected track.
            music.display.setCurrent(new MusicPlayer(music, data.GetSelectedPattern(), row, 1, row));
        } else if (c == backCommand) {
            // Back returns to the patterns with the current pattern highlighted.
            music.Initialize(0, data.GetSelectedPattern());
        } else if (row < 0) {
            //The other commands need a track
            return;
        } else if (c == List.SELECT_COMMAND) {
            // The track must be stored as selected first, because the steps list built by
            // Initialize(2, 0) reads the selected track.
            data.SetSelectedTrack(row);
            music.Initialize(2, 0);
        } else if (c == instrumentCommand) {
            // Instrument also stores the row first, since Show(false) reads and then changes the
            // selected track's instrument.
            data.SetSelectedTrack(row);
            instrumentForm.Show(false);
        } else if (c == deleteCommand) {
            // As deleteTracksAndPatternsToTheLastOne shows, deleting a track removes its nodes
            // from every pattern and renumbers the later tracks down by one.
            music.display.setCurrent(new DeleteAlert(music, instrumentForm, true, row, 1));
        }
    }
}
