/*
 * Form for renaming a pattern and setting its beat count, filled from music.data for the given
 * index. Ok stores both values with SetPatternData only when the beats are 1–32, then rewrites
 * that pattern's row in the shared PatternList and shows the list. Cancel returns to the list
 * unchanged.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class PatternEdit extends Form implements CommandListener {
	//Control command
	private Command okCommand, cancelCommand;
	
	//Private music reference
	private Music music;
	
	//Private fields
	private TextField nameField, beatsField;
	
	//Pattern index
	private int patternIndex = -1;
	
	private PatternList patterns;
	
	//Constructor
	public PatternEdit(Music m, int i, PatternList p) {
		super("Edit Pattern");
		music = m;
		patterns = p;
		
		//Create okCommand
		okCommand = new Command("Ok", Command.OK, 1);
		addCommand(okCommand);
		
		//Create cancelCommand
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		addCommand(cancelCommand);
		
		//Set command listener
		setCommandListener(this);
		
		//Create and append name field
		nameField = new TextField("Name: ", "", 20, TextField.ANY);
		// Any text of up to 20 characters is allowed.
		append(nameField);
		
		//Create and append beats field
		beatsField = new TextField("Beats (1-32): ", "", 2, TextField.NUMERIC);
		append(beatsField);
		
		//Set beats and name value
		nameField.setString(music.data.GetPatternName(i));
		beatsField.setString("" + music.data.GetPatternLng(i));
		
		//Set patternIndex
		patternIndex = i;
	}

	//Handle commands
	public void commandAction (Command command, Displayable d) {
		// With empty or out-of-range beats the form stays on screen and the data is not changed;
		// modified is still set on every Ok.
		if (command == okCommand) {
			//Check that there is something in the field
			if (!beatsField.getString().equals("")){
				//Save value
				int value = Integer.parseInt(beatsField.getString());
				
				//If value is between 1 and 32
				if (value > 0 && value <= 32)
				{
					//Save this value in data object
					music.data.SetPatternData(patternIndex, nameField.getString(), value);

					//Set current to patternlist
					music.display.setCurrent(patterns);	
					
					//Set text in music song list
					String s = (patternIndex + 1) + " " + nameField.getString() + "  (" + value + ")";
					
					// Row text is rebuilt in place: index 2, name Intro and 16 beats give "3 Intro
					// (16)".
					patterns.set(patternIndex, s, null);
				}					
			}
			
			//Set modified to true
			music.modified = true;
		}
		else if (command == cancelCommand) {
			//Display pattern list without changing anything
			music.display.setCurrent(patterns);					
		}
	}
}
