/*
 * Full-screen editor for one track entry that shows a note name with its octave, a volume and, for
 * drums, the drum number. Melodic values are kept as a semitone 0–11 plus an octave and combined
 * as note + octave*12, capped at limit 119. Drums keep a number from 35 to 81 with octave 0, and
 * -1 means rest while -2 means empty. Key codes -1 to -4 step the note, drum or volume; a digit
 * previews a note in nextNote on press and commits it on release, where it is also played through
 * GenerateMusic, and holding a digit sets the octave. Ok writes the value with music.data.SetNote
 * and updates the row in trackList.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class NoteCanvas extends Canvas implements CommandListener {
	//Private variables
	private int limit = 119; //The highest note
	/**
	 * Volume given to an entry that opens as a rest or empty.
	 */
	private int defaultVolume;
	
	private int note;  
	/**
	 * Value shown while a digit key is down; keyReleased copies it into note when note + octave*12
	 * stays within limit.
	 */
	private int nextNote;
	private int octave;
	private int position;
	private int volume;
	
	/**
	 * While true, key codes -1 to -4 change volume instead of pitch; it can only be turned on when
	 * note is 0 or more.
	 */
	private boolean volumeMode; //If volume mode is on or off
	private boolean drumMode; //If drum mode is on or off
	private Command okCommand, cancelCommand, helpCommand;
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);	
	private String noteName;
	private String volumeText;
	private String numberText; //For drum only
	private Music music;
	private TrackList trackList;
	private GenerateMusic generator;	
	
	//Constructor
	public NoteCanvas(Music music, int position, int value, int vol, boolean drMode, TrackList trackList)
	{
		//Save variable
		defaultVolume = 80;
		note = 0;
		octave = 4;
		volumeMode = false;
		
		//Save music
		this.music = music;	
		
		//Save generator object
		this.generator = new GenerateMusic(this.music);
		
		//Create okCommand
		okCommand = new Command("Ok", Command.OK, 1);
		addCommand(okCommand);
		
		//Create cancel command
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		addCommand(cancelCommand);
		
		//Create helpCommand
		helpCommand = new Command("Help", Command.SCREEN, 1);
		addCommand(helpCommand);		
		
		//Set command listener
		this.setCommandListener(this);
		
		//Save trackList in this canvas
		this.trackList = trackList;
		
		//Save position, octave and note
		this.position = position;
		
		//Save drummode
		drumMode = drMode;
		
		//Set volume mode to deactiveted
		volumeMode = false;
		
		//Set note and octave
		if (drumMode)
		{
			// Drum values stay whole with octave 0, so note + octave*12 equals the drum number;
			// rest and empty get the default volume.
			if (value >= 0)
			{
				note = value;
				octave = 0;				
				volume = vol;
			}
			else
			{
				note = value;
				volume = defaultVolume;
				octave = 0;
			}		
		}
		else
		{
			// A stored melodic value splits into octave and semitone: 62 gives octave 5 and note
			// 2, shown as D-5.
			if (value >= 0)
			{
				octave = value / 12;
				note = value - octave * 12;
				volume = vol;
			}
			else
			{
				note = value;
				octave = 4;
				volume = defaultVolume;
			}		

		}				
		
		//Save note;
		nextNote = note;
		
		// nextNote starts equal to note, so a release with no digit pressed keeps the note.
		updateText(note, octave);
	}
		
	//Paint text
	public void paint(Graphics g) {
		int screenX = this.getWidth();
		int screenY = this.getHeight();		
		
		//Fill graphics
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenX - 1, screenY - 1);
		g.drawRect(0, 0, screenX - 1, screenY - 1);
		g.setColor(255, 255, 255);
		g.setFont(font);
		
		// Text is drawn at a quarter, a half and three quarters of the height: on a 200-pixel
		// screen the drum number is at 50, the note at 100 and the volume at 150.
		int noteY = (screenY /4) << 1;
		int noteX = screenX / 2;
		
		int volumeY = (screenY /4) * 3;
		int volumeX = screenX / 2;
	
		int numberY = (screenY /4);
		int numberX = screenX / 2;
		
		g.drawString(noteName, noteX, noteY, Graphics.HCENTER | Graphics.BASELINE);
		g.drawString(volumeText, volumeX, volumeY, Graphics.HCENTER | Graphics.BASELINE);
		g.drawString(numberText, numberX, numberY, Graphics.HCENTER | Graphics.BASELINE);
	}
	

	//Move note up and down
	protected void keyPressed(int keyCode) {
		//See if we should move note up and down
		if (keyCode >= -4 && keyCode <= -1)
		{
			// Volume mode takes priority over drum mode, then pitch stepping; each branch returns
			// so the digit handling below is skipped.
			if (volumeMode) //Volume mode or note and octave mode
			{
				adjustVolume(keyCode);
				return; //Dont alter keypressed
			}
			else if (drumMode)
			{
				moveDrum(keyCode);
				return;
			}
			else
			{
				moveNote(keyCode);
				return;
			}
		}
		else if (keyCode == Canvas.KEY_STAR && note >= 0) //Select volume mode
		{
			// Star toggles volume mode and is ignored for rest and empty.
			volumeMode = !volumeMode;	
			
			updateText(note, octave);	
			
			return;
		}
		
		//Dont move if volume mode is on
		if (volumeMode) return;
		
		
		//See if we have pressed enter or exit drum mode
		if (drumMode)
		{
			// In drum mode only 0 (rest) and pound (empty) change the value, and they change note
			// at once with no preview in nextNote.
			if (keyCode == Canvas.KEY_NUM0)
			{
				note = -1;
			}
			else if (keyCode == Canvas.KEY_POUND)
			{
				note = -2;
			}
				
			updateText(note, octave);
			
			return;
		}			
		
		
		//Define next note
		if (keyCode == Canvas.KEY_NUM1) //Set next note to c
		{
			nextNote = 0;
		}
		else if (keyCode == Canvas.KEY_NUM2) //Set next note to D
		{
			nextNote = 2;
		}
		else if (keyCode == Canvas.KEY_NUM3) //Set next note to E
		{
			nextNote = 4;
		}
		else if (keyCode == Canvas.KEY_NUM4) //Set next note to F
		{
			nextNote = 5;
		}
		else if (keyCode == Canvas.KEY_NUM5) //Set next note to G
		{
			nextNote = 7;
		}		
		else if (keyCode == Canvas.KEY_NUM6) //Set next note to A
		{
			nextNote = 9;
		}
		else if (keyCode == Canvas.KEY_NUM7) //Set next note to B
		{
			nextNote = 11;
		}	
		else if (keyCode == Canvas.KEY_NUM8) //Set next note to b# or C#
		{
			// Key 8 toggles the sharp of the committed note: C 0 becomes C# 1 and C# 1 goes back
			// to 0; E 4 and B 11 have no sharp, so nextNote keeps its previous value.
			if (note == 0 || note == 2 || note == 5 || note == 7 || note == 9) nextNote = note+1; //c# d# f# g# a# in decimal
			else if (note == 1 || note == 3 || note == 6 || note == 8 || note == 10) nextNote = note-1; //C D F G A in decimal
		}
		else if (keyCode == Canvas.KEY_NUM9) //Set rest
		{
			nextNote = -1;
		}		
		else if (keyCode == Canvas.KEY_POUND) //Set empty
		{
			nextNote = -2;
		}					
		
		//Check to not get over limit and then set nextNote and display it
		if (nextNote + octave * 12 <= limit) 
		{
			// The preview is drawn only within limit; rest and empty are negative and always pass.
			updateText(nextNote, octave); //Display it
		}
	}
	
	//Handle menu
	public void commandAction(Command command, Displayable Disp)
	{
		if (command == okCommand)
		{
			// Melodic notes are stored as note + octave*12 (D-5 becomes 62), while drums, rests
			// and empties are stored unchanged; SetNote returns the row text placed into trackList
			// at position.
			int newNote;
			
			//Set note number
			if (note < 0 || drumMode) //If note is under 0 it is a rest or something else
			{
				newNote = note;
			}
			else newNote = note + octave * 12; //Else calculate the note
			
			//Save new note and volume
			String s = music.data.SetNote(position, newNote, volume);
			
			//Update tracklist value
			trackList.set(position, s, null);
			
			//Display tracklist
			music.display.setCurrent(trackList);
			
			//Set modified
			music.modified = true;
		}
		else if (command == cancelCommand)
		{
			//Display tracklist without cahnges
			music.display.setCurrent(trackList);			
		}
		else if (command == helpCommand)
		{
			//Display help class
			music.display.setCurrent(new HelpClass(this, music));
		}
	}
	
	//Play note on release
	protected void keyReleased(int keyCode)
	{
		// Releasing any key other than -4..-1 commits nextNote when neither volume nor drum mode
		// is on; committing a rest or empty resets the octave to 4 for the next note.
		if ((keyCode < -4 || keyCode > -1) && !(volumeMode || drumMode))
		{
			//If we give a key inside the limit
			if (nextNote + octave * 12 <= limit) 
			{
				//Move note up or down
				note = nextNote;

				//Set octave to default if note is rest or something else
				if (note < 0) octave = 4;
			}
			
			updateText(note, octave); //Update text
		}
		
		//If note is under zero clear volume mode
		if (note < 0) volumeMode = false;
		
		//See if we should play note
		if ((keyCode <= Canvas.KEY_NUM9 && keyCode >= Canvas.KEY_NUM0) || (keyCode >= -4 && keyCode <= -1) || keyCode == Canvas.KEY_POUND)
		{
			// Digits, pound and -1..-4 sound the current value after release; in drum mode octave
			// is 0, so the drum number itself is played.
			if (note >= 0) generator.PlayNote(note + octave * 12, volume, drumMode);
		}
	}
	
	//Move note fast
	protected void keyRepeated(int keyCode)
	{	
		//See if we should move note up and down
		if (keyCode >= -4 && keyCode <= -1)
		{
			if (volumeMode) //Volume mode or note and octave mode
			{
				adjustVolume(keyCode);
				return; //Dont alter keypressed
			}
			else if (drumMode)
			{
				moveDrum(keyCode);
				return;
			}
			else
			{
				moveNote(keyCode);
				return;
			}
		}	
		else if (drumMode || volumeMode) return; //Exit function if drum or volume mode is on
		else if (keyCode > Canvas.KEY_NUM9 || keyCode < Canvas.KEY_NUM1) return;
			
		// Holding a digit picks the octave: holding 5 gives oct 5, applied only if note + oct*12
		// stays within limit, and nextNote is reset to note so the release that follows keeps the
		// pitch.
		int oct;
		
		//Check if we pressed pound
		if (keyCode == Canvas.KEY_POUND) oct = 10; //Octave # is 10
		else oct = keyCode - Canvas.KEY_NUM0;
		
		//If note isnt set or rest, set it to next note
		if (note < 0 && nextNote >= 0) note = nextNote;
		
		//Save next note
		nextNote = note;		
		
		//If we arent over limit, set octave
		if (note + oct * 12 <= limit) 
		{
			//Set
			octave = oct;	
		}
		
		//Update text field
		updateText(note, octave);
	}

	
	/**
	 * Builds the three strings that paint draws and requests a repaint; volume is framed by dashes
	 * in volume mode, and rest or empty clear the number and volume text.
	 */
	private void updateText(int Note, int Octave)
	{
		//Create volume text
		if (volumeMode) volumeText = "- " + volume + " -";
		else volumeText = volume + "";
		
		//Check if we should upate text
		if (Note == -2) //Empty
		{
			noteName = "empty";
			numberText = "";
			volumeText = "";
		}
		else if (Note == -1) //Rest
		{
			numberText = "";
			volumeText = "";
			noteName = "rest";
		}
		else if (drumMode) //Drum
		{
			// Drum numbers index the names from 35: note 35 reads Name[0] and 81 reads Name[46],
			// the last of the 47 entries; other numbers have no name.
			numberText = note + "";
			
			//String, name of drums
			String Name[] = new String[] { "Acoustic Bass Drum", "Bass Drum 1", "Side Stick", "Acoustic Snare", "Hand Clap", "Electric Snare", "Low floor Tom",
			"Closed Hi-Hat", "High Floor Tom", "Pedal Hi-Hat", "Low tom", "Open Hi-Hat", "Low-Mid Tom", "Hi-Mid Tom", "Crash Cymbal 1",
			"High Tom", "Ride Cymbal 1", "Chinese Cymbal", "Ride Bell", "Tambourine","Splash Cymbal 1", "Cowbell", "Crash Cymbal 2", "Vibraslap",
			"Ride Cymbal 2", "Hi Bongo", "Low Bongo", "Mute Hi Conga", "Open Hi Conga", "Low Conga", "High Timbale", "Low Timbale", "High Agogo",
			"Low Agogo", "Cabasa", "Maracas", "Short Whistle", "Long Whistle", "Short Guiro", "Long Guiro", "Clavas", "Hi Wood Block",
			"Low Wood Block", "Mute Cuica", "Open Cuica", "Mute Triangle", "Open Triangle" };
			
			//Set name
			noteName = (note >= 35 && note <= 81) ? Name[note-35] : "";				
		}
		else
		{		
			numberText = "";
			
			//New notename			
			StringBuffer sb = new StringBuffer();
			
			//Temporary string to place noteName into
			String temp = "";
			
			//Howto write note
			if (Note == 0) temp = "C-";
			else if (Note == 1) temp = "C#";
			else if (Note == 2) temp = "D-";
			else if (Note == 3) temp = "D#";
			else if (Note == 4) temp = "E-";
			else if (Note == 5) temp = "F-";
			else if (Note == 6) temp = "F#";
			else if (Note == 7) temp = "G-";
			else if (Note == 8) temp = "G#";
			else if (Note == 9) temp = "A-";
			else if (Note == 10) temp = "A#";
			else if (Note == 11) temp = "B-";	
			
			// The name is a letter plus '-' or '#', then the octave: semitone 3 in octave 4 gives
			// "D#4".
			noteName = sb.append(temp).append(Octave).toString();
		}
		
		//Repaint		
		repaint();		
	}
	
	//Move notes
	private void moveNote(int keyCode)
	{	
		//Move note up and down
		if (note < 0) //If note is rest or something else put it on some note
		{
			// The first step from a rest or empty lands on C of the current octave.
			note = 0;
		} 
		else if (keyCode == -1) //Increase note
		{
			// Upward steps stop at limit; stepping past B wraps the octave, so B-4 (59) becomes
			// C-5 (60).
			if (note + octave * 12 < limit) 
			{
				note++;

				//Check if we should increase octave
				if (note == 12) 
				{
					note = 0;
					octave++;
				}
			}
		}
		else if (keyCode == -2) //Decrease note
		{
			// Downward steps stop at 12 (C-1); C-5 (60) steps down to B-4 (59).
			if (note + octave * 12 > 12)
			{
				note--;

				//If note is over limit
				if (note == -1) 
				{
					note = 11;
					octave--;
				}
			}
		}
		else if (keyCode == -3) //Decrease octave
		{
			// The octave never drops below 1 and rises only while the current value is at most
			// 107, so the result stays within 119.
			if (octave > 1) octave--;
		}
		else if (keyCode == -4) //Increase octave
		{
			if (octave * 12 + note <= 107) octave++;
		}		
		
		//Set next note
		nextNote = note;
		
		//Update text
		updateText(note, octave);
	}
	
	//Move drum up and down
	private void moveDrum(int keyCode)
	{
		//Move note up and down
		if (note < 0) //Default
		{
			// A rest or empty starts at 35. Single steps stay within 35..81, and tens apply only
			// when they fit: 45 can drop to 35 but 44 stays, and 71 can rise to 81 but 72 stays.
			note = 35;
		}
		else if (keyCode == -1) //Increase note
		{
			if (note < 81) note++;
		}
		else if (keyCode == -2) //Decrease note
		{
			if (note > 35) note--;
		}
		else if (keyCode == -3) //Move ten drums down
		{
			if (note > 44) note = note - 10;
		}
		else if (keyCode == -4) //Move ten drums up
		{
			if (note < 72) note = note + 10;
		}		

		//Update text
		updateText(note, octave);
	}
	
	//Adjust volume
	private void adjustVolume(int keyCode)
	{
		// Volume stays within 0..127, and a step of ten is applied only when it fits, so 5 cannot
		// drop by ten and must be lowered by ones.
		if (keyCode == -1) //Increase volume
		{
			if (volume < 127) volume += 1;
		}
		else if (keyCode == -2) //Decrease volume
		{
			if (volume > 0) volume -= 1;
		}
		else if (keyCode == -3) //Decrease volume by ten
		{
			if (volume >= 10) volume -= 10;
		}
		else if (keyCode == -4) //Increase volume by ten
		{
			if (volume <= 117) volume += 10;		
		}			
		
		updateText(note, octave);
	}
}
