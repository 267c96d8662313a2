/*
 * One track of the song: a General MIDI program, or a negative value for the drum kit (-1).
 */
public class sTracks {

    public byte instrument;

    public sTracks(byte instrument){
        this.instrument=instrument;
    }
}
