/*
 * Shown at start once the trial is over: Activate opens the key form, Exit ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The screen offers two ways out, activating or exiting; it has no command that returns to the
 * editor.
 */
public class SoftwareLocked extends Form implements CommandListener
{
	private Command activateCommand;
	private Command exitCommand;
	private Music music;
	
	//Constructor
	public SoftwareLocked(Music m)
	{
		super("Trial over");
		music = m;
		
		append(new StringItem("", "The trial period is over. An activation key is needed to go on using the program."));
		
		activateCommand = new Command("Activate", Command.OK, 1);
		addCommand(activateCommand);
		exitCommand = new Command("Exit", Command.EXIT, 1);
		addCommand(exitCommand);
		
		setCommandListener(this);
	}
	
	//Handle events
	public void commandAction(Command command, Displayable d)
	{
		if (command == activateCommand)
		{
			// Passing true makes the key form's Cancel come back to this screen instead of the
			// file menu, so cancelling never leads into the program.
			music.display.setCurrent(new SerialClass(music, true));
		}
		else if (command == exitCommand)
		{
			// Ends the MIDlet at once; per MIDP, notifyDestroyed does not call destroyApp.
			music.notifyDestroyed();
		}
	}
}
