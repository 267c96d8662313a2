/*
 * Asks whether to save unsaved work before one of three actions, chosen by mode: 0 exits, 1 goes
 * on to the file form, 2 starts a new file. Yes builds a FileClass for the mode and calls
 * SaveFromTrack only when a title is set. No skips saving and carries out the action directly.
 * Cancel returns to the supplied file menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class NeedSaveAlert extends Form implements CommandListener
{
	private StringItem question;
	private Command yesCommand;
	private Command noCommand;
	private Command cancelCommand;
	private Music music;
	private FileMenuClass fileMenu;
	private int index;
	private int mode;
	/**
	 * Captured once in the constructor from a non-empty music.title; later title changes are not
	 * seen here.
	 */
	private boolean hasData;
	
	//Constructor
	public NeedSaveAlert(Music m, int mode, int index, FileMenuClass fileMenu)
	{
		//Set name of form
		super("Unsaved data");
		
		//Save mode
		this.mode = mode;
		
		//Save index
		this.index = index;
		
		//Save music reference
		music = m;
		
		//See if we have some data
		hasData = !music.title.equals(""); 
		
		//Create stringitem question
		question = new StringItem("Whould you like to save data?", "");
		
		//Create yes command
		yesCommand = new Command("Yes", Command.OK, 1);
		
		//Create no command
		noCommand = new Command("No", Command.CANCEL, 1);
		
		//Append question to form
		append(question);
		
		//Add yes command
		addCommand(yesCommand);
		
		//Add n command
		addCommand(noCommand);		
		
		//Cancel command
		cancelCommand = new Command("Cancel", Command.EXIT, 1);
		
		addCommand(cancelCommand);
		
		//Set commandlistener
		this.setCommandListener(this);		
		
		this.fileMenu = fileMenu;		
	}
	
	//Handle events
	public void commandAction (Command command, Displayable display)
	{
		if (command == yesCommand)
		{
			// Each mode gives FileClass a different third argument, 0, 3 or 4, and only mode 0
			// forwards index.
			if (mode == 0) //Exit
			{
				//Save data
				FileClass FC = new FileClass(music, true, 0, index, false);
				
				//Anything to save
				if (hasData) FC.SaveFromTrack();
			}
			else if (mode == 1)
			{
				//Save data
				FileClass FC = new FileClass(music, true, 3, 0, false);	
				
				//Anything to save
				if (hasData) FC.SaveFromTrack();
			}
			else if (mode == 2) //New file
			{
				//Save data
				FileClass FC = new FileClass(music, true, 4, 0, false);
				
				//Anything to save
				if (hasData) FC.SaveFromTrack();				
			}			
		}
		else if (command == noCommand)
		{
			// Mode 0 ends the MIDlet at once, mode 1 builds a FileClass with false and 1 as its
			// second and third arguments, and mode 2 resets the song and shows the pattern list
			// from index 0.
			if (mode == 0) //Exit
			{
				//Exit game
				music.notifyDestroyed();				
			}
			else if (mode == 1)
			{
				//Continue to the file form without saving
				new FileClass(music, false, 1, 0, false);
			}
			else if (mode == 2) //New file
			{
				//Make a new file
				music.New();
				
				//Display pattern list
				music.Initialize(0, 0);				
			}			
		}
		else if (command == cancelCommand)
		{
			// Cancel leaves both data and modified untouched.
			music.display.setCurrent(fileMenu);
		}
	}
}
