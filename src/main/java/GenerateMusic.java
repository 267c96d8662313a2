/*
 * Turns the song data into a one-track Standard MIDI file in memory, then plays it or hands it
 * back. buildSong writes a tempo event and one program change per melodic track, then walks the
 * chosen patterns, turning each pattern's note list into note-on and note-off events with delta
 * times. GetSong exports all patterns, PlayMusic plays a range, and PlayNote builds a short file
 * for a single key. playBytes calls Stop first, so the player kept in the player field is stopped
 * and closed before a new one replaces it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GenerateMusic {

    private Music midlet;
    /**
     * Last player started by playBytes; Stop releases it.
     */
    private Player player;

    public GenerateMusic(Music midlet) {
        this.midlet = midlet;
    }

    /**
     * selectedTrack -1 includes every track; any other value writes only that track's events.
     * Positions are ticks, with GetLPB ticks per quarter note declared in the header.
     * midiDeltaTime is the tick at which the current pattern starts and notePos is the tick of the
     * last written event, so each delta is node.position + midiDeltaTime - notePos.
     */
    private byte[] buildSong(int patternStart, int patternEnd, int selectedTrack) throws IOException {
        int midiTrackID = 0, midiDeltaTime = 0, notePos = 0;
        int tracks = midlet.data.GetTracksSize();
        // Key currently sounding on each track, -1 when none.
        byte[] onKeys = new byte[tracks];
        byte[] channel = new byte[tracks];
        int newerChannelID = 0;

        int timePerTick;

        ByteArrayOutputStream trackData = new ByteArrayOutputStream();
        ByteArrayOutputStream midiFile = new ByteArrayOutputStream();
        trackData.write(0);                    // time
        // Microseconds per quarter note, rounded; e.g. 120 BPM gives 60000000 / 120 = 500000.
        timePerTick = (int)((60000000.0 / midlet.data.GetBPM()) + 0.5);
        // Tempo meta event FF 51 03 followed by timePerTick in three bytes, most significant
        // first; 500000 becomes 07 A1 20.
        trackData.write(new byte[] {(byte)-1, (byte)81, (byte)3, (byte)(timePerTick >> 16), (byte)(timePerTick >> 8), (byte)timePerTick});

        // For each track choose the midi-channel, set the instrument.
        for (midiTrackID = 0; midiTrackID < tracks; ++midiTrackID) {
            byte instrument = midlet.data.GetInstrument(midiTrackID);
            if (instrument >= 0) {
                // Melodic tracks get channels 0, 1, 2 and so on in order, skipping 9, which
                // percussion uses; e.g. the ninth melodic track gets 8 and the tenth gets 10.
                channel[midiTrackID] = (byte)newerChannelID++;
                if (newerChannelID == 9) ++newerChannelID;
                trackData.write(0);            // time
                trackData.write(programChange(instrument, channel[midiTrackID]));
            }
            else {
                // A negative instrument marks a percussion track, which gets no program change.
                channel[midiTrackID] = 9;    // percussion
            }
            onKeys[midiTrackID] = -1;
        }

        for (int curPattern = patternStart; curPattern <= patternEnd; curPattern++) {

            sPattern pattern = midlet.data.GetPattern(curPattern);

            pattern.data.Start();
            for (int i = 0; i < pattern.data.size(); i++) {

                sList node = (sList)pattern.data.Loop();
                // Nodes at or past the pattern's length in ticks end the pattern; e.g. Lng 4 with
                // LPB 4 stops at position 16.
                if (node.position >= pattern.Lng * midlet.data.GetLPB()) break;

                midiTrackID = node.track;
                byte curChannel = channel[midiTrackID];
                byte curOnKey = onKeys[midiTrackID];

                // The track filter runs after the lookups, and skipped tracks keep their onKeys
                // unchanged.
                if (selectedTrack != -1 && node.track != selectedTrack) continue;

                if (node.note >= 0) {
                    trackData.write(variableLength(node.position + midiDeltaTime - notePos));
                    // A new note on a track that is still sounding first closes the old key with a
                    // note-off and a zero delta, so each track holds one note at a time.
                    if (curOnKey == -1) {
                        trackData.write(noteOn(node.note,node.velocity,curChannel));
                    } else {
                        trackData.write(noteOff(curOnKey,curChannel));
                        trackData.write(0);
                        trackData.write(noteOn(node.note,node.velocity,curChannel));
                    }
                    notePos = node.position + midiDeltaTime;
                    onKeys[midiTrackID] = node.note;
                } else {
                    // A negative note is a note-off; when no key is sounding it is dropped without
                    // moving notePos.
                    if (curOnKey < 0) continue;
                    trackData.write(variableLength(node.position + midiDeltaTime - notePos));
                    trackData.write(noteOff(curOnKey,curChannel));
                    notePos = node.position + midiDeltaTime;
                    onKeys[midiTrackID] = -1;
                }

            }
            pattern.data.Start();
            // The next pattern is offset by this pattern's full length, even when its note list
            // ended early.
            midiDeltaTime += pattern.Lng * midlet.data.GetLPB();
        }

        // Delta up to the end of the last pattern, then a note-off for each key still on, each
        // followed by a zero delta, then the end-of-track event.
        trackData.write(variableLength(midiDeltaTime - notePos));
        for (midiTrackID = 0; midiTrackID < tracks; ++midiTrackID) {
            if (onKeys[midiTrackID] != -1) {
                trackData.write(noteOff(onKeys[midiTrackID], channel[midiTrackID]));
                trackData.write(0);
            }
        }
        trackData.write(endOfTrack());

        // Write midi header and copy the track data after it.
        midiFile.write(header(midlet.data.GetLPB(),trackData.size()));
        midiFile.write(trackData.toByteArray());

        return midiFile.toByteArray();
    }

    public void PlayMusic(int patternStart, int patternEnd, int selectedTrack) {
        try {
            playBytes(buildSong(patternStart, patternEnd, selectedTrack));
        } catch (IOException e) { }
    }

    public void PlayNote(int keyID, int velocity, boolean percussion) {
        try {
            ByteArrayOutputStream trackData = new ByteArrayOutputStream();
            ByteArrayOutputStream midiFile = new ByteArrayOutputStream();

            // Percussion uses channel 9 and skips the program change; otherwise channel 0 gets the
            // selected track's instrument.
            int channel = (percussion) ? 9 : 0;
            byte programChange = midlet.data.GetInstrument(midlet.data.GetSelectedTrack());

            if (!percussion) {
                trackData.write(0);                    // time
                trackData.write(programChange(programChange,(byte)channel));
            }
            trackData.write(0);
            trackData.write(noteOn((byte)keyID, (byte)velocity, (byte)channel));

            // The note lasts 2 ticks; with division 1 and no tempo event, that is two quarter
            // notes at the MIDI default of 120 BPM.
            trackData.write(2);
            trackData.write(noteOff((byte)keyID, (byte)channel));
            trackData.write(0);
            trackData.write(endOfTrack());

            // Write header neeeds LPB and bytesize.
            midiFile.write(header(1, trackData.size()));
            midiFile.write(trackData.toByteArray());

            playBytes(midiFile.toByteArray());

        } catch (IOException e) {}

    }

    /**
     * Any failure while creating or starting the player is swallowed, and then nothing plays.
     */
    private void playBytes(byte[] data) {
        Stop();
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            player.realize();
            player.prefetch();
            player.start();
        } catch (Exception e) { }
    }

    /**
     * Format 0 with one track; division is LPB ticks per quarter note. The track length is written
     * in four bytes with the top byte fixed at 0.
     */
    private static byte[] header(int LPB, int bytes) {
        return new byte[] {
                (byte)'M', (byte)'T', (byte)'h', (byte)'d',            // ID
                (byte)0, (byte)0, (byte)0, (byte)6,                    // Headerlength
                (byte)0, (byte)0,                                    // Single track format
                (byte)0, (byte)1,                                    // One track
                (byte)(LPB >> 8), (byte)LPB,                        // LPB ticks per Qnote.
                (byte)'M', (byte)'T', (byte)'r', (byte)'k',            // ID
                0, (byte)(bytes >> 16), (byte)(bytes >> 8), (byte)bytes
        };
    }

    private static byte[] endOfTrack() {
        return new byte[] { (byte)-1, (byte)47, (byte)0 };
    }

    private static byte[] noteOn(byte keyID, byte velocity, byte channel) {
        return new byte[] { (byte)(144 | channel), keyID, velocity };
    }

    private static byte[] noteOff(byte keyID, byte channel)	{
        return new byte[] { (byte)(128 | channel), keyID, 0 };
    }

    private static byte[] programChange(byte programChange, byte channel) {
        return new byte[] { (byte)(192 | channel), programChange };
    }

    /**
     * Encodes a MIDI variable-length quantity: 7 bits per byte, most significant group first, with
     * 0x80 set on every byte but the last. Groups are collected low to high and then reversed;
     * e.g. 200 gives 0x48 and then 0x81, written as 81 48.
     */
    private static byte[] variableLength(int value) {
        byte[] out = new byte[5];
        byte[] out2;

        int i = 0;
        long n = 1;
        // Zero needs its own branch because the loop would write no byte for it.
        if (value == 0) {
            out[0] = 0;
            i++;
        }
        else {
            // n is a long so it can grow past any int value and end the loop.
            for (; n <= value; n <<= 7) {
                out[i] = (i == 0) ? (byte)(value & 0x7F) :
                        (byte)((value >> (i * 7)) & 0x7F | 0x80);
                i++;    // valueLength
            }
        }
        out2 = new byte[i];
        for (int j = 0; j < i; j++) out2[j] = out[i - j - 1];
        return out2;
    }

    /**
     * Exceptions are swallowed, including the one when no player exists yet; player is cleared
     * only when stop and close both succeed.
     */
    public void Stop() {
        try {
            player.stop();
            player.close();
            player = null;
        } catch (Exception e) {
        }
    }

    /**
     * Covers every pattern and every track; returns null if buildSong throws IOException.
     */
    public byte[] GetSong() {
        byte[] song = null;
        try {
            song = buildSong(0,midlet.data.GetPatternSize() - 1,-1);
        } catch (IOException e) { }
        return song;
    }
}
