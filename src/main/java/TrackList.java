/*
 * The steps of the selected track in the selected pattern. Selecting a row opens the note editor
 * on that step; Back and Play first merge the edited steps into the pattern.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class TrackList extends List2 implements CommandListener {

    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command playCommand = new Command("Play", Command.SCREEN, 1);

    private Music music;

    public TrackList(Music music, int index) {
        super(music.data.GetTrackTitle());
        this.music = music;

        String[] rows = music.data.UpdateTrack();
        if (rows.length > 0) setItems(rows, Math.max(0, Math.min(index, rows.length - 1)));

        addCommand(backCommand);
        addCommand(playCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        Data data = music.data;
        int row = getSelectedIndex();

        if (c == List.SELECT_COMMAND && row >= 0) {
            boolean drumMode = data.GetInstrument() < 0;
            // An empty step opens as -2; a rest is stored with velocity 0 and opens as -1.
            int value = -2;
            int velocity = 80;
            if (data.GetIsNote(row)) {
                velocity = data.GetNoteVelocity(row);
                value = (velocity == 0) ? -1 : data.GetNoteNote(row, drumMode).note;
            }
            music.display.setCurrent(new NoteCanvas(music, row, value, velocity, drumMode, this));
        } else if (c == backCommand) {
            data.UpdatePattern();
            music.Initialize(1, data.GetSelectedTrack());
        } else if (c == playCommand) {
            data.UpdatePattern();
            music.display.setCurrent(new MusicPlayer(music, data.GetSelectedPattern(), data.GetSelectedTrack(), 2, row));
        }
    }
}
