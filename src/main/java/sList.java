/*
 * One note node of a pattern: a is the note (-1 rest), b the velocity, c the track index and a_2
 * the step position.
 */
public class sList {

    public byte a;
    public byte b;
    public byte c;
    public short a_2;

    public sList(byte a,byte b,byte c,short a_2){
        this.a=a;
        this.b=b;
        this.c=c;
        this.a_2=a_2;
    }
}
