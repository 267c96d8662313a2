/*
 * Application entry point that holds the state every screen shares: the Data model, the Display,
 * the record store, the title, the file name and the modified flag. Screens receive this object
 * and reach the model and display through its fields. On start it shows the license screen for a
 * new record store, shows the lock screen when KeyIsRequired returns -3, and otherwise opens the
 * pattern list. Initialize switches between the three editor lists, and exit goes through a save
 * prompt when there are unsaved edits.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class Music extends MIDlet {
	Data data;
	Display display;
	RS recordStore;
	String title;
	String fileName;
	/**
	 * Set by the editing screens and cleared by New; destroyApp reads it to decide whether to ask
	 * about saving.
	 */
	boolean modified;
	/**
	 * Set to 1 in destroyApp and passed to NeedSaveAlert as its index argument.
	 */
	private int pendingAction;


	//Constructor
	public Music() {
		//Get display
		display = Display.getDisplay(this);
		
		//Create data
		data = new Data();
		recordStore = new RS() ;
		
		//Set music title
		title = "";
		fileName = "";
		
		//Set modified to false
		modified = false;
		
		//Set pendingAction to none
		pendingAction = 0;	
	}
	
	//Start application
	public void startApp() {
		// A new record store goes to the license screen without calling initialize.
		if (recordStore.IsNew())
		{
			display.setCurrent(new LicenseClass(this));	
		}
		else
		{
			try {
				recordStore.initialize();
			} catch (RecordStoreException e) {
				RecordStoreAlert();				
			}	
			
			
			
			//Check if keys matches recordstore
			boolean abortapp = false;
			
			//-3 means the unlock key is missing
			if (recordStore.KeyIsRequired() == -3)
			{
				display.setCurrent(new SoftwareLocked(this));
				abortapp = true;
			}
			
			//If everything is ok proceed
			if (!abortapp)
			{
				//Initialize pattern view
				Initialize(0, 0);	
			}
		}
	}

	//This method is not used
	public void pauseApp() {
	}

	//Called when the application is asked to exit
	public void destroyApp(boolean unconditional) {
		//Set pendingaction to exit game
		pendingAction = 1;
		
		//Check if user should save file
		if (modified)
		{
			// Mode 0 makes the prompt end the application when No is chosen; the new FileMenuClass
			// is the screen that Cancel returns to.
			display.setCurrent(new NeedSaveAlert(this, 0, pendingAction, new FileMenuClass(this, 0)));	
		}
		else
		{
			//We can close down game	
			notifyDestroyed();
		}
	}
	
	//Initialize screen
	public void Initialize(int type, int index)
	{
		// Type 0 shows the pattern list, 1 the tracks list and 2 a single track list, each built
		// anew with index; any other type leaves the current screen in place.
		if (type == 0)
		{
			//Display pattern screen
			PatternList patterns = new PatternList(this, index);
		
			display.setCurrent(patterns);
		}
		else if (type == 1)
		{
			//Create tracks list
			TracksList tracksList = new TracksList(this, index);
			
			//Display tracks screen
			display.setCurrent(tracksList);
		}
		else if (type == 2)
		{
			//Display track screen
			TrackList trackList;
			trackList = new TrackList(this, index);
			display.setCurrent(trackList);
		}		
	}	
	
	//Print error message for recordstore
	public void RecordStoreAlert()
	{
		Alert alert = new Alert("Record store error", "Error accessing recordstore, shutting down", null, null);
		alert.setTimeout(5000);
		alert.setType(AlertType.ERROR);
		display.setCurrent(alert);		
		try {
			// Blocks the calling thread for the same 5000 ms as the alert timeout before
			// returning.
			Thread.currentThread().sleep(5000);
		} catch (InterruptedException e) {
		}		
	}
	
	//Clear all old data
	public void New()
	{
		//Create new data oubject
		data = new Data();
		
		//Set title and filename to nothing
		title = "";
		// Only the model and file state are reset; the caller picks the next screen.
		fileName = "";
		
		//Set modified
		modified = false;
	}	
	
}
