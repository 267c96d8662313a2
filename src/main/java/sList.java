/*
 * One note node of a pattern: the note (-1 rest), its velocity, the track index and the step
 * position.
 */
public class sList {

    public byte note;
    public byte velocity;
    public byte track;
    public short position;

    public sList(byte note,byte velocity,byte track,short position){
        this.note=note;
        this.velocity=velocity;
        this.track=track;
        this.position=position;
    }
}
