/*
 * Lets the user move one pattern to a new position in the song. The form starts with the pattern's
 * own 1-based position. On Ok, the typed number becomes a 0-based "insert after" index and the
 * move is applied to music.data. The shared PatternList is then rebuilt from the data, given the
 * new selection and shown again. Cancel only returns to the list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MovePattern extends Form implements CommandListener {
	private TextField insertAfter;
	private Music music;
	private int index;
	private PatternList patterns;
	private Command okCommand;
	private Command cancelCommand;
	
	//Constructor
	public MovePattern(Music music, int index, PatternList patterns) {
		super("Move Pattern");
		
		// Holds a 1-based position of up to 4 digits; 0 places the pattern before the first one.
		insertAfter = new TextField("Insert after item (0 for begin):", "", 4, TextField.NUMERIC);
		append(insertAfter);
		
		//Save reference to music
		this.music = music;
		this.patterns = patterns;
		
		//Create ok and cancel Command
		okCommand = new Command("Ok", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		
		//Add ok and cancel command to this object
		addCommand(okCommand);
		addCommand(cancelCommand);
		
		//Set commandlistener to this object
		setCommandListener(this);
		
		//Save index
		this.index = index;
		
		//Show index position in insert field
		insertAfter.setString("" + (index + 1));
	}
	
	//Handle commands
	public void commandAction (Command command, Displayable displayable)
	{
		// Ok turns the typed n into insAfter = n - 1 and clamps it to -1..size-1, so -1 puts the
		// pattern first and any larger number puts it last; modified is set on every Ok.
		if (command == okCommand)
		{
			//If there is anything in the fields ...
			if (!insertAfter.getString().equals(""))
			{
				//Get index to insert after
				int insAfter = Integer.parseInt(insertAfter.getString()) - 1;
				
				//Check boundaries
				if (insAfter < -1) insAfter = -1;
				else if (insAfter > patterns.size() -1) insAfter = patterns.size() - 1;
				
				//Alter the pattern
				music.data.MovePattern(index, insAfter);
				
				//Update record in the list
				String[] strings = music.data.GetPatternList();
				int size = strings.length;
				
				// The list is cleared and refilled from GetPatternList so every row text matches
				// the data after the move.
				patterns.deleteAll();
				
				for (int i = 0; i < size; i++)
				{
					patterns.append(strings[i], null);
				}
				
				//Shift selection when inserted before the original position
				if (insAfter < index) insAfter++;
				
				// insAfter now holds the new position: with index 3, input 1 gives insAfter 0,
				// raised to 1 above; input 5 gives 4, left unchanged.
				patterns.setSelectedIndex(insAfter, true);
				// Keeps the data's selected pattern equal to the list selection.
				music.data.SetSelectedPattern(insAfter);
											
				//Display pattern list
				music.display.setCurrent(patterns);
			}	
			
			//Set modified to true
			music.modified = true;		
		}
		else if (command == cancelCommand)
		{
			music.display.setCurrent(patterns);
		}
	}
}
