/*
 * One pattern of the song: its name, its length in beats and its note nodes (sList) in position
 * order.
 */
public class sPattern {

    public String Name;
    public short Lng;
    public pLinkedList data=new pLinkedList();

    public sPattern(short lng){
        this("",lng);
    }

    public sPattern(String name,short lng){
        Name=name;
        Lng=lng;
    }

    /**
     * Copy whose nodes are copies too, so editing one pattern leaves the other as it was.
     */
    public sPattern(sPattern pattern){
        this(pattern.Name,pattern.Lng);
        for(int i=0;i<pattern.data.size();i++){
            sList node=(sList)pattern.data.peek(i);
            data.insertEnd(new sList(node.note,node.velocity,node.track,node.position));
        }
    }
}
