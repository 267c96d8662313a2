/*
 * Lists the note editor's keys; Done shows the editor again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Holds the canvas that opened the help, so Done goes back to that same editor rather than to a
 * new one; music supplies the display.
 */
public class HelpClass extends Form implements CommandListener
{
	private Command doneCommand;
	private NoteCanvas canvas;
	private Music music;
	
	//Constructor
	public HelpClass(NoteCanvas canvas, Music music)
	{
		super("Help");
		this.canvas = canvas;
		this.music = music;
		
		// EditorTest searches this form's text for "9: rest", so changing that line's wording
		// breaks stepsAreEditedWithTheNoteEditorKeys.
		append(new StringItem("Notes\n", "Up/Down: a semitone\nLeft/Right: an octave\n1-7: C D E F G A B\n8: sharp\n9: rest\n#: empty\n*: volume mode, then Up/Down 1 and Left/Right 10\nHold a digit: that octave\n"));
		append(new StringItem("Drums\n", "Up/Down: next drum\nLeft/Right: ten drums on\n0: rest\n#: empty\n"));
		
		doneCommand = new Command("Done", Command.OK, 1);
		addCommand(doneCommand);
		setCommandListener(this);
	}
	
	//Handle events
	public void commandAction(Command command, Displayable d)
	{
		// Any command other than Done is ignored. Showing the kept canvas instance lets the user
		// go on editing the same step, as the test does by pressing 9 after Done.
		if (command == doneCommand) music.display.setCurrent(canvas);
	}
}
