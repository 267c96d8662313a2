/*
 * Form that lets the user choose which tracks and which pattern range to play, then starts
 * playback. On Play, the choice groups and numeric fields become a 0-based start pattern, an end
 * pattern and a track value. A Playing screen is initialized, run on its own thread and shown, and
 * GenerateMusic is asked to play the same range. Stop brings playback back to this form, and Done
 * returns to the screen given by screen and index.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MusicPlayer extends Form implements CommandListener {
	//Private main pointer
	private Music music;
	
	//The pattern and track fields
	private TextField patternField;
	private TextField trackField;
	private ChoiceGroup tracksChoice;
	private ChoiceGroup patternChoice;
	private Command playCommand;
	private Command doneCommand;
	
	//Pointer for playing object
	private Playing playing;
	
	//Generate music object
	private GenerateMusic generator;
	
	/**
	 * Screen type and index passed back to Music.Initialize on Done, so the player returns to the
	 * list it was opened from.
	 */
	private int screen;
	private int index;
	
	
	//Constructor
	MusicPlayer (Music m, int pattern, int track, int screen, int index) {
		super("Player");
		
		//Set pointer to main
		music = m;
		
		//Spara index
		this.index = index;
		
		//Create tracksChoice
		tracksChoice = new ChoiceGroup("Tracks ", Choice.EXCLUSIVE, new String[]{"All tracks", "Selected track"}, null);
		append (tracksChoice);

		//Create trackField
		trackField = new TextField("Track: ", "", 2, TextField.NUMERIC);
		
		append (trackField);
		
		//Create patternChoice
		patternChoice = new ChoiceGroup("Pattern ", Choice.EXCLUSIVE, new String[]{"All patterns", "From pattern", "Only pattern"}, null);
		append (patternChoice);

		//Create patternField
		patternField = new TextField("Pattern: ", "", 4, TextField.NUMERIC);
		
		append (patternField);		

		//Create menu commands
		playCommand = new Command("Play", Command.OK, 1);
		addCommand(playCommand);
		doneCommand = new Command("Done", Command.EXIT, 1);
		addCommand(doneCommand);	
		
		//Add command listener to this form
		this.setCommandListener(this);
		
		//Create playing object
		playing = new Playing(music, this);
		
		//Create gemmerate music
		generator = new GenerateMusic(music);
		
		this.screen = screen;
		
		//Set track and pattern fields
		trackField.setString("" + (track + 1));
		patternField.setString("" + (pattern + 1));
	}
	
	//Handle menu events
	public void commandAction(Command c, Displayable d)
	{
		if (c == doneCommand)
		{
			//Return to the previous screen
			music.Initialize(screen, index);
		}
		else if (c == playCommand)
		{
			//Declare local values to be used inside here
			int pattern;
			// pattern becomes the 0-based start, where an empty field counts as 1 and 0 or negative
			// input clamps to 0. A start of patternCount or more returns before anything is shown.
			int patternCount;
			
			//Declare selectedTrack
			int selectedTrack;
			
			//Save pattern size
			patternCount = music.data.GetPatternSize();
			
			//Save string to format check on
			String s = patternField.getString();
			
			//See selected pattern
			if (patternChoice.getSelectedIndex() == 0)
			{
				//Start from the first pattern
				pattern = 0;
			}
			else
			{
				//Start from the selected pattern
				if (s.equals("")) pattern = 1;
				else pattern = Integer.parseInt(s);
				
				pattern--;
				
				//Check Bounds
				if (pattern < 0) pattern = 0;				
			}			
			
			//Do the same as above for tracks
			if (tracksChoice.getSelectedIndex() == 0)
			{
				// -1 is the value passed to PlayMusic for all tracks; otherwise the 1-based input
				// is made 0-based and clamped to the last track, which also gives -1 when there
				// are no tracks.
				selectedTrack = -1;
			}
			else
			{
				// s is reused for the track field after the pattern checks.
				s = trackField.getString();
				
				if (s.equals("")) selectedTrack = 0;
				else selectedTrack = Integer.parseInt(s) - 1;
				
				//Check bounds
				if (selectedTrack < 0) selectedTrack = 0;
				if (music.data.GetTracksSize() <= selectedTrack) selectedTrack = music.data.GetTracksSize() - 1;
			}
			
			//Check if we should play pattern
			if (pattern >= patternCount)
			{
				//Check bounds to end pattern
				return; //Nothing to play			
			}
			else
			{
				// onlyPattern is true only for "Only pattern", which makes the end equal the start;
				// otherwise playback runs to the last pattern. With 5 patterns and field 3, From
				// pattern plays 2 to 4 and Only pattern plays 2 to 2.
				boolean onlyPattern;
				
				//See if we should play from pattern or only pattern
				if (patternChoice.getSelectedIndex() == 2) onlyPattern = true;
				else onlyPattern = false;
				
				//Set playing settings				
				playing.init (pattern, onlyPattern ? pattern:music.data.GetPatternSize() - 1, music.data.GetBPM());
				
				//Create playing thread
				new Thread(playing).start();
				
				//Show playing form
				music.display.setCurrent(playing);
				
				//Initialize play function
				generator.PlayMusic(pattern, onlyPattern ? pattern:music.data.GetPatternSize() - 1, selectedTrack);
			}
		}
	}
	
	/**
	 * Returns the display to this form; the generator is stopped only when stopSound is true.
	 */
	public void Stop(boolean stopSound)
	{
		//Display player form
		music.display.setCurrent(this);
		
		
		
		//Stop generator
		if (stopSound) generator.Stop();
	}
}
