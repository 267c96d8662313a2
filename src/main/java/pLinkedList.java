/*
 * Ordered list of song objects with a cursor. Start puts the cursor on the first element, Loop
 * returns the element at the cursor and moves it on, and the *AtIndex methods read, replace,
 * remove or insert at the cursor, which is how Data walks a pattern's nodes while merging.
 */
import java.util.Vector;

public class pLinkedList {

    private Vector items=new Vector();
    private int cursor=0;

    public void insertEnd(Object o){
        items.addElement(o);
    }

    public int size(){
        return items.size();
    }

    public Object peek(int i){
        return items.elementAt(i);
    }

    /**
     * Inserts after position i; -1 puts the element first.
     */
    public void Insert(Object o,int i){
        items.insertElementAt(o,i+1);
    }

    public void Remove(int i){
        items.removeElementAt(i);
    }

    public void Start(){
        cursor=0;
    }

    public Object Loop(){
        return items.elementAt(cursor++);
    }

    public Object GetAtIndex(){
        return items.elementAt(cursor);
    }

    public void UpdateAtIndex(Object o){
        items.setElementAt(o,cursor);
    }

    /**
     * The cursor is then on the element that followed the removed one.
     */
    public void removeAtIndex(){
        items.removeElementAt(cursor);
    }

    /**
     * Inserts before the cursor, or appends past the end; the cursor is then on the new element.
     */
    public void InsertAtIndex(Object o){
        if(cursor>items.size()) cursor=items.size();
        items.insertElementAt(o,cursor);
    }
}
