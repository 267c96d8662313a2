/*
 * Checks playback timing and MIDI export. play sets the choice at item 2 and the pattern field at
 * item 3 of the play form, then presses Play. The first test watches the Playing screen return to
 * MusicPlayer by itself or on Stop, and the second builds a two-pattern song and compares the
 * exported .mid file byte by byte with a hand-built header and track.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PlayTest {

    static void play(Phone p, int choice, String pattern) throws Exception {
        ((ChoiceGroup) p.item(2)).setSelectedIndex(choice, true);
        ((TextField) p.item(3)).setString(pattern);
        p.command("Play");
    }

    @Test
    public void playingFollowsThePatternsAndReturns() throws Exception {
        Phone p = Phone.fresh();
        p.command("New");
        // The third argument is the pattern's length in beats: at 240 BPM a beat lasts 0.25 s, so
        // pattern 2 with 32 beats lasts 32 × 0.25 = 8 s.
        p.music.data.SetPatternData(0, "", 1);
        p.music.data.SetPatternData(1, "", 32);
        p.music.data.SetBPM(240);
        p.command("Play");

        // Only pattern 1 lasts one beat, a quarter of a second at 240
        play(p, 2, "1");
        assertTrue(p.current() instanceof Playing);
        assertEquals("1", p.text());
        // Playback should end after 0.25 s; the loop allows up to 3 s before failing.
        long end = System.currentTimeMillis() + 3000;
        while (!(p.current() instanceof MusicPlayer) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(p.current() instanceof MusicPlayer);

        // From pattern 2 plays 8 seconds; Stop returns at once
        play(p, 1, "2");
        assertEquals("2", p.text());
        p.command("Stop");
        assertTrue(p.current() instanceof MusicPlayer);
        // Waiting 300 ms checks that a stopped player does not switch screens later.
        Thread.sleep(300);
        assertTrue(p.current() instanceof MusicPlayer);

        // Past the last pattern nothing plays
        play(p, 1, "3");
        assertTrue(p.current() instanceof MusicPlayer);
        p.command("Done");
        assertTrue(p.current() instanceof PatternList);
    }

    /**
     * Selects the pattern and track, then sets one step between UpdateTrack and UpdatePattern;
     * note -1 with velocity 0 is used below as a rest.
     */
    static void note(Data d, int pattern, int track, int step, int note, int velocity) {
        d.SetSelectedPattern(pattern);
        d.SetSelectedTrack(track);
        d.UpdateTrack();
        d.SetNote(step, note, velocity);
        d.UpdatePattern();
    }

    @Test
    public void exportWritesAStandardMidiFile() throws Exception {
        Phone p = Phone.fresh();
        Data d = p.music.data;
        d.SetBPM(100);
        d.SetInstrument((byte) 5);
        // The second track, made with -1, is exported on MIDI channel 10 (status 0x99), the drum
        // channel.
        d.CreateTrack((byte) -1);
        d.CreatePattern();
        d.SetPatternData(0, "", 1);
        d.SetPatternData(1, "", 1);
        note(d, 0, 0, 0, 60, 100);
        note(d, 0, 1, 1, 38, 90);
        note(d, 0, 0, 2, -1, 0);
        note(d, 1, 0, 1, 62, 100);

        // The export form is opened by constructing FileClass directly, not through the menu; the
        // name song becomes c:/Music/song.mid.
        new FileClass(p.music, true, 1, 0, true);
        ((TextField) p.item(0)).setString("song");
        p.command("Save");
        assertTrue(p.current() instanceof PatternList);

        File file = new File(Phone.files, "c:/Music/song.mid");
        byte[] song = new byte[(int) file.length()];
        new FileInputStream(file).read(song);
        // Tempo is 60,000,000 / 100 = 600,000 = 0x0927C0 µs; with division 4, a step is one tick
        // and a one-beat pattern 4 steps, so pattern 2 step 1 is tick 5, 3 after the rest at tick
        // 2, and the song ends at tick 8.
        int[] track = {
            0, 0xFF, 0x51, 3, 0x09, 0x27, 0xC0,      // 600000 us a beat at 100 BPM
            0, 0xC0, 5,                              // program of the melodic track
            0, 0x90, 60, 100,                        // step 0
            1, 0x99, 38, 90,                         // drums on channel 10, step 1
            1, 0x80, 60, 0,                          // rest, step 2
            3, 0x90, 62, 100,                        // pattern 2 step 1, 4 steps later
            3, 0x80, 62, 0, 0, 0x89, 38, 0, 0,       // held notes end with the song
            0xFF, 0x2F, 0};
        // Format 0, one track, 4 ticks per quarter note; the track length fits in the last byte
        // here.
        int[] header = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 4, 'M', 'T', 'r', 'k', 0, 0, 0, track.length};
        assertEquals(header.length + track.length, song.length);
        for (int i = 0; i < song.length; i++) {
            int expected = i < header.length ? header[i] : track[i - header.length];
            assertEquals("byte " + i, expected, song[i] & 0xFF);
        }
    }
}
