/*
 * Names the instruments and lets the user pick one: the drum kit (-1) and the 128 General MIDI
 * programs. Show(true) creates a track with the chosen instrument, Show(false) sets the selected
 * track's instrument; both return to the tracks list.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The choice index and the instrument always differ by one: index 0 is the drum kit (instrument
 * -1) and index n is program n-1. With 129 entries, the indexes cover instruments -1 through 127.
 */
public class InstrumentForm extends Form implements CommandListener {

    /**
     * Position i+1 must hold General MIDI program i, because GetName and both index conversions
     * rely on that offset.
     */
    private static final String[] names = {"Drum kit",
        "Acoustic Grand Piano","Bright Acoustic Piano","Electric Grand Piano","Honky-tonk Piano","Electric Piano 1","Electric Piano 2","Harpsichord","Clavinet",
        "Celesta","Glockenspiel","Music Box","Vibraphone","Marimba","Xylophone","Tubular Bells","Dulcimer",
        "Drawbar Organ","Percussive Organ","Rock Organ","Church Organ","Reed Organ","Accordion","Harmonica","Tango Accordion",
        "Acoustic Guitar (nylon)","Acoustic Guitar (steel)","Electric Guitar (jazz)","Electric Guitar (clean)","Electric Guitar (muted)","Overdriven Guitar","Distortion Guitar","Guitar Harmonics",
        "Acoustic Bass","Electric Bass (finger)","Electric Bass (pick)","Fretless Bass","Slap Bass 1","Slap Bass 2","Synth Bass 1","Synth Bass 2",
        "Violin","Viola","Cello","Contrabass","Tremolo Strings","Pizzicato Strings","Orchestral Harp","Timpani",
        "String Ensemble 1","String Ensemble 2","Synth Strings 1","Synth Strings 2","Choir Aahs","Voice Oohs","Synth Voice","Orchestra Hit",
        "Trumpet","Trombone","Tuba","Muted Trumpet","French Horn","Brass Section","Synth Brass 1","Synth Brass 2",
        "Soprano Sax","Alto Sax","Tenor Sax","Baritone Sax","Oboe","English Horn","Bassoon","Clarinet",
        "Piccolo","Flute","Recorder","Pan Flute","Blown Bottle","Shakuhachi","Whistle","Ocarina",
        "Lead 1 (square)","Lead 2 (sawtooth)","Lead 3 (calliope)","Lead 4 (chiff)","Lead 5 (charang)","Lead 6 (voice)","Lead 7 (fifths)","Lead 8 (bass + lead)",
        "Pad 1 (new age)","Pad 2 (warm)","Pad 3 (polysynth)","Pad 4 (choir)","Pad 5 (bowed)","Pad 6 (metallic)","Pad 7 (halo)","Pad 8 (sweep)",
        "FX 1 (rain)","FX 2 (soundtrack)","FX 3 (crystal)","FX 4 (atmosphere)","FX 5 (brightness)","FX 6 (goblins)","FX 7 (echoes)","FX 8 (sci-fi)",
        "Sitar","Banjo","Shamisen","Koto","Kalimba","Bagpipe","Fiddle","Shanai",
        "Tinkle Bell","Agogo","Steel Drums","Woodblock","Taiko Drum","Melodic Tom","Synth Drum","Reverse Cymbal",
        "Guitar Fret Noise","Breath Noise","Seashore","Bird Tweet","Telephone Ring","Helicopter","Applause","Gunshot"};

    private ChoiceGroup instrumentChoice;
    private Command okCommand = new Command("Ok", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    private Music music;
    /**
     * Set by Show and read by commandAction, so Ok acts in whichever mode the form was last shown;
     * one form serves both New track and Instrument.
     */
    private boolean newTrack;

    public InstrumentForm(Music music) {
        super("Instrument");
        this.music = music;

        // The choices are built once from names, with no images.
        instrumentChoice = new ChoiceGroup("Instrument: ", ChoiceGroup.POPUP, names, null);
        append(instrumentChoice);

        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * The program name for 0-127, the drum kit's for a negative value.
     */
    public String GetName(byte instrument) {
        // Any negative byte names the drum kit, not only -1. Instrument 0 gives names[1], Acoustic
        // Grand Piano, and 127 gives names[128], the last entry, so no byte value goes out of
        // range.
        if (instrument < 0) return names[0];
        return names[instrument + 1];
    }

    /**
     * newTrack true creates a track on Ok; false changes the selected track's instrument, which is
     * then preselected.
     */
    public void Show(boolean newTrack) {
        this.newTrack = newTrack;
        // A new track starts from program 0, so index 1, Acoustic Grand Piano, is preselected.
        // Otherwise the selected track's current instrument is preselected.
        int instrument = newTrack ? 0 : music.data.GetInstrument();
        // For example, the drum kit -1 maps to index 0 and program 24 maps to index 25.
        instrumentChoice.setSelectedIndex(instrument < 0 ? 0 : instrument + 1, true);
        music.display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        Data data = music.data;
        if (c == okCommand) {
            // Undoes the offset: index 0 gives -1, the drum kit, and index 25 gives program 24.
            // Indexes 0 to 128 become -1 to 127, which all fit in a byte.
            byte instrument = (byte)(instrumentChoice.getSelectedIndex() - 1);
            if (!newTrack) {
                data.SetInstrument(instrument);
            } else if (data.OkCreateInstrument(instrument >= 0, music.recordStore.KeyIsRequired() != -1)) {
                data.CreateTrack(instrument);
            } else {
                Alert alert = new Alert("Track limit", "No more tracks of this kind can be added", null, null);
                alert.setTimeout(Alert.FOREVER);
                alert.setType(AlertType.INFO);
                // On refusal, the alert leads to a new TracksList with the selected track
                // highlighted. The early return skips setting modified, since nothing changed.
                music.display.setCurrent(alert, new TracksList(music, data.GetSelectedTrack()));
                return;
            }
            // Reached for both a changed instrument and a created track; Cancel skips it.
            music.modified = true;
        }
        // Cancel and a successful Ok both end here and rebuild the tracks list, so the renamed row
        // or the new track appears.
        music.Initialize(1, data.GetSelectedTrack());
    }
}
