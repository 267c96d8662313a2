/*
 * An implicit List whose setItems replaces all rows with the given names and selects the row at
 * index.
 */
import javax.microedition.lcdui.List;

public class List2 extends List {

    public List2(String title) {
        super(title, List.IMPLICIT);
    }

    protected final void setItems(String[] names, int index) {
        deleteAll();
        for (String item : names) {
            append(item, null);
        }
        setSelectedIndex(index, true);
    }
}
