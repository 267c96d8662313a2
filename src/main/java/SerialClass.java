/*
 * Activation form: shows the install code and takes a key. A valid key is stored and the pattern
 * list is shown; a wrong one shows an alert and the form again. Cancel returns to the lock screen
 * when locked, else to the file menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class SerialClass extends Form implements CommandListener
{
	private TextField keyField;
	private Command okCommand;
	private Command cancelCommand;
	private Music music;
	private boolean locked;
	
	//Constructor
	public SerialClass(Music m, boolean locked)
	{
		super("Activate");
		music = m;
		this.locked = locked;
		
		append(new StringItem("Install code: ", music.recordStore.GetCode()));
		keyField = new TextField("Key: ", "", 10, TextField.NUMERIC);
		append(keyField);
		
		okCommand = new Command("Ok", Command.OK, 1);
		addCommand(okCommand);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		addCommand(cancelCommand);
		
		setCommandListener(this);
	}
	
	//Handle events
	public void commandAction(Command command, Displayable d)
	{
		if (command == okCommand)
		{
			//Nothing typed
			if (keyField.getString().equals("")) return;
			
			if (music.recordStore.SetKey(keyField.getString()))
			{
				music.Initialize(0, 0);
			}
			else
			{
				Alert alert = new Alert("Wrong key", "The activation key is not valid", null, null);
				alert.setTimeout(Alert.FOREVER);
				alert.setType(AlertType.ERROR);
				music.display.setCurrent(alert, this);
			}
		}
		else if (command == cancelCommand)
		{
			if (locked) music.display.setCurrent(new SoftwareLocked(music));
			else music.display.setCurrent(new FileMenuClass(music, 0));
		}
	}
}
