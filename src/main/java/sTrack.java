/*
 * One step of the edited track: note -1 is a rest.
 */
public class sTrack {

    public byte note;
    public byte velocity;

    public sTrack(byte note,byte velocity){
        this.note=note;
        this.velocity=velocity;
    }
}
