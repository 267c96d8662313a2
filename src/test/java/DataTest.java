/*
 * JUnit checks of Data: merging an edited track back into its pattern, through both UpdatePattern
 * and UpdatePattern2, saving and loading, moving and duplicating patterns, and taking steps from a
 * byte result. Each test starts from a new Data, which already holds pattern 0 and track 0 with
 * instrument 0. An edit always follows the same order: UpdateTrack, then SetNote, then a merge.
 * The helpers nodes and names print a whole state as one string for comparison, and EditorTest
 * reuses them.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DataTest {

    /** The selected pattern's nodes as "track:step:note" in list order. */
    static String nodes(Data d, int pattern) {
        // Reads with peek, which leaves the list's cursor where it was, and prints the nodes in
        // stored order, so order mistakes show up.
        pLinkedList list = d.GetPattern(pattern).data;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sList n = (sList) list.peek(i);
            sb.append(n.track).append(':').append(n.position).append(':').append(n.note).append(' ');
        }
        // The trim drops the trailing space; an empty pattern gives "".
        return sb.toString().trim();
    }

    /**
     * Lets one test body check that both merge methods give identical results.
     */
    static void merge(Data d, boolean second) {
        if (second) d.UpdatePattern2(); else d.UpdatePattern();
    }

    @Test
    public void mergingTwoTracksKeepsOrderReplacesAndClears() {
        // The first pass merges with UpdatePattern and the second with UpdatePattern2.
        for (int m = 0; m < 2; m++) {
            boolean second = m == 1;
            Data d = new Data();
            d.CreateTrack((byte) 5);

            d.SetSelectedTrack(0);
            d.UpdateTrack();
            d.SetNote(4, 60, 100);
            merge(d, second);

            // A note inserted before a later node of another track is kept
            d.SetSelectedTrack(1);
            d.UpdateTrack();
            d.SetNote(2, 62, 90);
            merge(d, second);
            // Track 1's step 2 goes before track 0's step 4: nodes are ordered by position, not by
            // track.
            assertEquals("1:2:62 0:4:60", nodes(d, 0));

            // Replace at a shared step, clear one, add one past the others
            d.SetSelectedTrack(0);
            d.UpdateTrack();
            d.SetNote(2, 64, 80);
            // -2 clears step 4, leaving no node there, while the -1 at step 6 is a rest that stays
            // as a node.
            d.SetNote(4, -2, 0);
            d.SetNote(6, -1, 0);
            merge(d, second);
            // At the shared step 2, the existing track 1 node stays first and track 0's new node
            // follows it.
            assertEquals("1:2:62 0:2:64 0:6:-1", nodes(d, 0));

            d.UpdateTrack();
            d.SetNote(2, 65, 80);
            d.SetNote(6, -2, 0);
            merge(d, second);
            // Step 2 is replaced in place, and clearing step 6 removes the last node.
            assertEquals("1:2:62 0:2:65", nodes(d, 0));
        }
    }

    @Test
    public void saveThenLoadGivesTheSongBack() {
        Data d = new Data();
        d.SetBPM(95);
        d.SetLPB(2);
        d.CreateTrack((byte) -1);
        d.SetPatternData(0, "Intro", 3);
        d.CreatePattern();
        d.SetPatternData(1, "Verse", 2);
        // CreateTrack and CreatePattern each select what they made, so this note lands on track 1,
        // the drum kit, in pattern 1, printed as 1:1:38.
        d.UpdateTrack();
        d.SetNote(1, 38, 70);
        d.UpdatePattern();
        byte[] saved = d.Save();

        Data loaded = new Data();
        loaded.Load(saved);
        assertEquals(95, loaded.GetBPM());
        assertEquals(2, loaded.GetLPB());
        assertEquals(0, loaded.GetInstrument(0));
        assertEquals(-1, loaded.GetInstrument(1));
        assertEquals("Intro", loaded.GetPatternName(0));
        assertEquals(3, loaded.GetPatternLng(0));
        // GetPatternData joins the one-based number, the name and the length: pattern 1 named
        // Verse with length 2 gives "2 Verse  (2)".
        assertEquals("2 Verse  (2)", loaded.GetPatternData(1));
        assertEquals("1:1:38", nodes(loaded, 1));
        // Saving the loaded song must give the same bytes as the first save.
        assertArrayEquals(saved, loaded.Save());

        // With its last three bytes cut off, the data must make Load throw
        // IllegalArgumentException.
        byte[] cut = new byte[saved.length - 3];
        System.arraycopy(saved, 0, cut, 0, cut.length);
        try {
            new Data().Load(cut);
            fail("a truncated file was loaded");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void movePatternInsertsAfterTheGivenPlace() {
        Data d = new Data();
        for (int i = 0; i < 3; i++) d.CreatePattern();
        for (int i = 0; i < 4; i++) d.SetPatternData(i, "" + (char) ('A' + i), 8);
        // The second argument is a place in the order before the move, and -1 means the front.
        // Moving C from index 2 puts it first.
        d.MovePattern(2, -1);
        assertEquals("C A B D", names(d));
        // Moving C from index 0 to after index 1, which held A before the move, gives A C B D, not
        // A B C D.
        d.MovePattern(0, 1);
        assertEquals("A C B D", names(d));
        d.MovePattern(0, 3);
        assertEquals("C B D A", names(d));
    }

    static String names(Data d) {
        String s = "";
        for (int i = 0; i < d.GetPatternSize(); i++) s += " " + d.GetPatternName(i);
        return s.trim();
    }

    @Test
    public void duplicatedPatternIsIndependent() {
        Data d = new Data();
        d.UpdateTrack();
        d.SetNote(0, 60, 80);
        d.UpdatePattern();
        d.DuplicatePattern(0);
        // The copy becomes the selected pattern, so the next edit goes to pattern 1 and pattern 0
        // keeps 60.
        assertEquals(1, d.GetSelectedPattern());
        d.UpdateTrack();
        d.SetNote(0, 70, 80);
        d.UpdatePattern();
        assertEquals("0:0:60", nodes(d, 0));
        assertEquals("0:0:70", nodes(d, 1));
    }

    @Test
    public void connectionResultReplacesTheSteps() {
        Data d = new Data();
        d.UpdateTrack();
        d.SetNote(5, 60, 80);
        // Rows are one-based beat.step labels; since row 5 reads 2.2, a beat spans four rows here.
        // The old note at step 5 is gone afterwards, so the result replaces every step rather than
        // adding to them.
        String[] rows = d.SetConnectionResult(new byte[] {1, 0, 62, 90, 3, 0, -1, 0, 40, 0, 64, 90});
        assertEquals("1.2  D-5   90", rows[1]);
        assertEquals("1.4  ---", rows[3]);
        assertEquals("2.2  ", rows[5]);
        d.UpdatePattern();
        // The returned rows only show the result; UpdatePattern is still needed to write it into
        // the pattern.
        assertEquals("0:1:62 0:3:-1", nodes(d, 0));
    }
}
