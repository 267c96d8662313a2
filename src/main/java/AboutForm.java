/*
 * Builds a read-only about screen from a bundled logo image and a fixed text item, and listens for
 * one Done command. Pressing Done replaces this screen with a new FileMenuClass built from the
 * same Music instance and the stored menuIndex, so the menu position the user came from is
 * restored.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public class AboutForm extends Form implements CommandListener{

    //items
    private StringItem info=null;

    private Command doneCommand=null;
    
    //instance
    private Music music=null;
    private int menuIndex=0;

    public AboutForm(Music music,int menuIndex){
        super("About");
        this.music=music;
        // Kept only to be handed back to FileMenuClass when Done is pressed.
        this.menuIndex=menuIndex;
        Image img=null;
        try{
            img=Image.createImage("/res/logo-5.png");
        }
        catch(Exception e){
        }
        append(img);
        info=new StringItem("\nOctavia\n\n","version 1.0  www.acme-labs.example  Acme Labs Ltd.Cracked By user01!..");
        append(info);
        setCommandListener(this);

        doneCommand=new Command("Done",Command.OK,1);
        this.addCommand(doneCommand);
    }

    public void commandAction(Command c,Displayable d){
        if(c==doneCommand){
            music.display.setCurrent(new FileMenuClass(music,menuIndex));
        }
    }
}
