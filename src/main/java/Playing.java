/*
 * Shown while MusicPlayer plays: steps through the patterns at the tempo, showing the one that
 * plays, and returns to the player at the end or on Stop.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class Playing extends Form implements Runnable, CommandListener
{
	private Music music;
	private MusicPlayer player;
	private StringItem patternItem;
	private Command stopCommand;
	
	private int start;
	private int end;
	private int bpm;
	
	/**
	 * Raised by init and Stop; a run that sees it change has been stopped or replaced.
	 */
	private int run;
	
	//Constructor
	public Playing(Music m, MusicPlayer p)
	{
		super("Playing");
		music = m;
		player = p;
		
		patternItem = new StringItem("Pattern: ", "");
		append(patternItem);
		
		stopCommand = new Command("Stop", Command.STOP, 1);
		addCommand(stopCommand);
		setCommandListener(this);
	}
	
	//Set the patterns (inclusive) and tempo of the next run
	public synchronized void init(int startPattern, int endPattern, int tempo)
	{
		start = startPattern;
		end = endPattern;
		bpm = tempo;
		run++;
		notifyAll();
	}
	
	//Show each pattern for its length in beats
	public void run()
	{
		int id;
		synchronized (this) { id = run; }
		for (int p = start; p <= end; p++)
		{
			patternItem.setText("" + (p + 1));
			synchronized (this)
			{
				try {
					wait((long)music.data.GetPatternLng(p) * 60000 / bpm);
				} catch (InterruptedException e) {
				}
				if (id != run) return;
			}
		}
		player.Stop(false);
	}
	
	//Handle events
	public void commandAction(Command command, Displayable d)
	{
		if (command == stopCommand)
		{
			synchronized (this)
			{
				run++;
				notifyAll();
			}
			player.Stop(true);
		}
	}
}
