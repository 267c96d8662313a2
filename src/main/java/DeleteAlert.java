/*
 * Asks the user to confirm deleting one track or one pattern, chosen by isTrack, and shows its
 * 1-based number. Ok deletes the entry, keeps the selection index within the remaining list,
 * selects it, calls music.Initialize with the stored mode and then sets music.modified to true; Cancel
 * only calls Initialize with the unchanged index.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class DeleteAlert extends Form implements CommandListener{
    private StringItem message=null;
    
    private Command okCommand=null;
    private Command cancelCommand=null;

    private Music music=null;
    private InstrumentForm instrumentForm=null;

    private boolean isTrack=false;

    private int index=0;
    private int mode=0;

    public DeleteAlert(Music midlet,InstrumentForm instrumentForm,boolean isTrack,int index,int mode){
        super("Delete..");
        this.music=midlet;
        this.instrumentForm=instrumentForm;

        message=new StringItem("","");

        okCommand=new Command("Ok",Command.OK,1);
        cancelCommand=new Command("Cancel",Command.CANCEL,1);

        this.append(message);
        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);

        this.isTrack=isTrack;
        this.index=index;
        this.mode=mode;
        if(this.isTrack) message.setText("Are you sure you want to delete Track "+(this.index+1)+"?");
        else message.setText("Are you sure you want to delete Pattern "+(this.index+1)+"?");
    }


    public void commandAction(Command c,Displayable d){
        if(c==okCommand){
            if(isTrack==true){  //Track
                // The delete call returns the remaining list, so its length is the new count;
                // deleting the last entry makes index equal that count, so it steps back one.
                // Deleting track index 2 of 3 leaves 2 entries and selects index 1.
                int count=music.data.DeleteTrack(index,instrumentForm).length;
                if(index==count) --index;
                music.data.SetSelectedTrack(index);
                music.Initialize(mode,index);
            }
            else  //Pattern
            {
                int count=music.data.DeletePattern(index).length;
                if(index==count) --index;
                music.data.SetSelectedPattern(index);
                music.Initialize(mode,index);
            }
            // Set only after a confirmed deletion, never on Cancel.
            music.modified=true;
        }
        else if(c==cancelCommand){
            if(isTrack==true){  //Track
                music.Initialize(mode,index);
            }
            else  //Pattern
            {
                music.Initialize(mode,index);
            }
        }
   }

}
