/*
 * Holds an editable song in memory: a list of tracks, each with an instrument number, a list of
 * patterns, each with a name, a length in bars and a list of note nodes, plus bpm, lpb and the
 * current track and pattern selection. Editing works on one track of one pattern at a time:
 * UpdateTrack copies that track's nodes into the step array notes, SetNote and the step queries
 * work on that array, and UpdatePattern or UpdatePattern2 merge it back into the pattern's node
 * list. Save and Load turn the whole song into a little-endian byte layout and back. Selection
 * indexes are not bounds-checked here, so callers must keep them within the list sizes.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Data {

    /**
     * Step buffer for the selected track of the selected pattern, one slot per step. It is null
     * until UpdateTrack runs and UpdatePattern2 sets it back to null, so step methods only work in
     * between.
     */
    private sTrack[] notes=null;
    private pLinkedList patterns=new pLinkedList();
    private pLinkedList tracks=new pLinkedList();
    private int bpm=120;
    /**
     * Steps per bar: pattern length times lpb gives the step count, and trackText divides a
     * position by it to find the bar.
     */
    private int lpb=4;

    /**
     * Length in bars given to every new pattern.
     */
    private int defaultPatternLength=8;
    private int beatType=4;


    private int selectedTrack=0;
    /**
     * -1 means no pattern; the constructor sets it to 0 right away.
     */
    private int selectedPattern=-1;

    /**
     * Every song starts with one pattern of defaultPatternLength bars and one track with
     * instrument 0, and both end up selected.
     */
    public Data(){
        CreatePattern();
        CreateTrack((byte)0);
    }

    /**
     * Returns true if another instrument (or drum kit) track may be created
     */
    public boolean OkCreateInstrument(boolean isInstrument,boolean strictLimit){
        int tracksCount=tracks.size();
        int drumKits=0;
        tracks.Start();
        for(int i=0;i<tracksCount;i++){
            sTracks track=(sTracks)tracks.Loop();
            if(track.instrument<0) drumKits++;
        }
        tracks.Start();
        boolean b;
        if(isInstrument==true){
            if(strictLimit==true){
                if(tracksCount-drumKits<2) b= true;
                else b= false;
            }
            else
            {
                if(tracksCount-drumKits<15) b= true;
                else b= false;
            }
        }
        else{
            if(strictLimit==true){
                if(drumKits<1) b= true;
                else b= false;
            }
            else
            {
                if(drumKits<5) b= true;
                else b= false;
            }


        }
        return b;
    }


    /**
     * Creates track
     */
    public int CreateTrack(byte instrument){
        tracks.insertEnd(new sTracks(instrument));
        selectedTrack=tracks.size()-1;
        return tracks.size();
    }

    /**
     * Creates pattern
     */
    public int CreatePattern(){
        patterns.insertEnd(new sPattern((short)defaultPatternLength));
        selectedPattern=patterns.size()-1;
        return patterns.size();
    }

    /**
     * Duplicates pattern
     */
    public int DuplicatePattern(int currIndex){
        sPattern pp=(sPattern)patterns.peek(currIndex);
        sPattern newpattern=new sPattern(pp);
        patterns.insertEnd(newpattern);
        selectedPattern=patterns.size()-1;
        return patterns.size();
    }

    public void SetSelectedTrack(int index){
        selectedTrack=index;
    }

    public int GetSelectedTrack(){
        return selectedTrack;
    }

    public int GetSelectedPattern(){
        return selectedPattern;
    }

    public void SetSelectedPattern(int index){
        selectedPattern=index;
    }

    private short selectedPatternLength(){
        sPattern pp=(sPattern)patterns.peek(selectedPattern);
        return pp.Lng;
    }

    /**
     * Fills notes from the selected pattern and returns one display row per step. The step count
     * is pattern length times lpb, so 8 bars at lpb 4 give 32 rows. Only nodes whose track equals
     * selectedTrack are copied, and nodes whose position lies outside 0 to count minus one are
     * skipped.
     */
    public String[] UpdateTrack(){
        int patLng=selectedPatternLength()*lpb;

        pLinkedList tracks=selectedPatternData();
        notes=new sTrack[patLng];
        int tracksCount=tracks.size();

        tracks.Start();
        String[] list=new String[patLng];

        for(int i=0;i<tracksCount;i++){
            sList node=(sList)tracks.Loop();
            if(node.track==selectedTrack){   //selected track
                if(node.position>=0 && node.position<patLng)   //if position is in valid region
                    notes[node.position]=new sTrack(node.note,node.velocity);
            }
        }
        tracks.Start();
        for(int i=0;i<patLng;i++){
            list[i]=trackText(i);
        }
        return list;
    }




    /**
     * Merges notes back into the selected pattern's node list, taking that list to be ordered by
     * position. Walking both in step order, it replaces this track's node at the same step,
     * removes this track's nodes at earlier steps that have no note, inserts a new node before the
     * first later node, and appends when no later node exists. Other tracks' nodes are stepped
     * over untouched.
     */
    public void UpdatePattern(){
        int patLng=selectedPatternLength()*lpb;

        pLinkedList pattern=selectedPatternData();
        pattern.Start();

        // selTrList is the node count before any change; index counts original nodes visited,
        // which is why inserts do not raise it.
        int selTrList=pattern.size();

        int index=0;
        sList node=null;

        for(int i=0;i<patLng;i++){  //for each position
            if(notes[i]!=null){
                //search for selected track
                boolean add=true;
                while(index<selTrList){
                    node=(sList)pattern.GetAtIndex();
                    // A node at a later step means this track has no node at step i, so the new
                    // note is inserted in front of it.
                    if(node.position>i){  //nexxt notes are all posterior, insert here
                        pattern.InsertAtIndex(new sList(notes[i].note,notes[i].velocity,(byte)selectedTrack,(short)i));
                        pattern.Loop();
                        break;
                    }
                    else if(node.track==selectedTrack && node.position==i ){ //found this track and this note position
                        pattern.UpdateAtIndex(new sList(notes[i].note,notes[i].velocity,(byte)selectedTrack,(short)i));
                        pattern.Loop();
                        index++;
                        add=false;
                        break;
                    }
                    else if(node.track==selectedTrack){
                        pattern.removeAtIndex();
                        index++;
                        continue;
                    }
                    pattern.Loop();
                    index++;
                }

                //not found, we must add it here
                if(add && index==selTrList){ 
                    pattern.InsertAtIndex(new sList(notes[i].note,notes[i].velocity,(byte)selectedTrack,(short)i));
                    pattern.Loop();
                }
            }
        }
        
        // This track's nodes after the last filled step were never visited; removing them here
        // makes the list match notes.
        while(index<selTrList){  //remove any remaining notes of the selected track
            node=(sList)pattern.GetAtIndex();
            if(node.track==selectedTrack){
                pattern.removeAtIndex();
                index++;
            }
            else
            {
                pattern.Loop();
                index++;
            }
        }

        pattern.Start();

    }


    /**
     * Alternative merge of notes into the selected pattern that also clears notes when done, so
     * UpdateTrack must run again before any step method. For each filled step it first removes
     * this track's nodes at earlier positions, then scans the nodes at that same position,
     * replacing this track's node if present and otherwise inserting the new node at the point
     * reached.
     */
    public void UpdatePattern2(){
        int patLng=selectedPatternLength()*lpb;

        pLinkedList pattern=selectedPatternData();

        int selTrList=pattern.size();

        int index=0;
        sList node=null;

        for(int i=0;i<patLng;i++){  //for each position
            if(notes[i]!=null){
                //search for selected track
                while(index<selTrList){
                    node=(sList)pattern.GetAtIndex();
                    // Stops at the first node at or after step i; every node before it has already
                    // been handled.
                    if(node.position>=i) break;
                    else{
                        if(node.track==selectedTrack)
                            pattern.removeAtIndex();
                        else
                        {
                            if(index<selTrList) pattern.Loop();
                        }
                        index++;
                    }
                }

                //create track
                sList list=new sList(notes[i].note,notes[i].velocity,(byte)selectedTrack,(short)i);

                //insert track if possible
                boolean add=true;
                if(index<selTrList)
                {
                    // Several tracks can share a step, so all nodes at position i are walked and
                    // only the one whose track equals selectedTrack is replaced.
                    while(true && add==true && index<selTrList){
                        if(node.position==i){

                            if(node.track==selectedTrack){  //this note position
                                pattern.UpdateAtIndex(list);
                                add=false;
                            }                              
                        }
                        else break;
                        index++;
                        pattern.Loop();
                        if(index<selTrList) node=(sList)pattern.GetAtIndex();
                    }
                }
                //if no time for add, insert here
                if(add==true){ pattern.InsertAtIndex(list); pattern.Loop(); }


            }

        }


        // Leftover nodes of this track past the last filled step are removed; other tracks' nodes
        // are kept.
        while(index<selTrList){
            if(((sList)pattern.GetAtIndex()).track==selectedTrack){
                pattern.removeAtIndex();
            }
            else
            {
                if(index<selTrList-1) pattern.Loop();
            }
            index++;
        }
        pattern.Start();

        notes=null;

    }


    private pLinkedList selectedPatternData(){
        sPattern pp=(sPattern)patterns.peek(selectedPattern);
        return pp.data;
    }



    /**
     * Generates Track Symbol
     */
    private String trackText(int position){
        boolean track=((GetInstrument(selectedTrack)==-1));
        sTrack note=notes[position];
        String instrument="";
        if(note==null) instrument="";
        else if(note.note==-1) instrument="---";
        else if(track){
            int midiNum=note.note;
            // The table index is the note minus 35; a note outside the table shows its number.
            String[] names={"Acoustic Bass Drum","Bass Drum 1","Side Stick","Acoustic Snare","Hand Clap","Electric Snare","Low floor Tom","Closed Hi-Hat","High Floor Tom","Pedal Hi-Hat","Low tom","Open Hi-Hat","Low-Mid Tom","Hi-Mid Tom","Crash Cymbal 1","High Tom","Ride Cymbal 1","Chinese Cymbal","Ride Bell","Tambourine","Splash Cymbal 1","Cowbell","Crash Cymbal 2","Vibraslap","Ride Cymbal 2","Hi Bongo","Low Bongo","Mute Hi Conga","Open Hi Conga","Low Conga","High Timbale","Low Timbale","High Agogo","Low Agogo","Cabasa","Maracas","Short Whistle","Long Whistle","Short Guiro","Long Guiro","Clavas","Hi Wood Block","Low Wood Block","Mute Cuica","Open Cuica","Mute Triangle","Open Triangle"};
            instrument=(midiNum>=35 && midiNum<=81 ? names[midiNum-35] : ""+midiNum)+"  "+note.velocity;              
        }
        else{
            int midiNum=note.note;
            int octave=midiNum/12;
            midiNum=midiNum-octave*12;
            String note1="";
            if(midiNum==0) note1="C-";
            else if(midiNum==1) note1="C#";
            else if(midiNum==2) note1="D-";
            else if(midiNum==3) note1="D#";
            else if(midiNum==4) note1="E-";
            else if(midiNum==5) note1="F-";
            else if(midiNum==6) note1="F#";
            else if(midiNum==7) note1="G-";
            else if(midiNum==8) note1="G#";
            else if(midiNum==9) note1="A-";
            else if(midiNum==10) note1="A#";
            else if(midiNum==11) note1="B-";

            instrument=note1+octave+"   "+ note.velocity;
        }
        int bars=position/lpb;
        int bps=position%lpb;
        String indx=(bars+1)+"."+(bps+1);
        return indx+"  "+instrument;
    }

    /**
     * Returns true if there is a note at position
     */
    public boolean GetIsNote(int position){
        return notes[position]!=null ;
    }

    /**
     * Return note near find position
     */
    public sTrack GetNoteNote(int position,boolean track){
        int findnote=48;
        if(track) findnote=35;       
        for(int i=position;i>=0;i--){
            if(notes[i]!=null && notes[i].note!=-1) return notes[i];
        }
        return new sTrack((byte)findnote,(byte)80);
    }

    public int GetNoteVelocity(int position){
       return notes[position].velocity;
    }

    /**
     * Set note data
     */
    public String SetNote(int position,int note,int velocity){
        if(note==-2) notes[position]=null;
        else
        {
            if(note==-1) velocity=0;
            notes[position]=new sTrack((byte)note,(byte)velocity);
        }
        return trackText(position);
    }

    /**
     * Returns number of pattern+number of track
     */
    public String GetTrackTitle(){
        int a=selectedPattern+1;
        int b=selectedTrack+1;
        return "P: "+a+" T: "+b;
    }

    /**
     * Return instrument of selected track
     */
    public byte GetInstrument(){
        return GetInstrument(selectedTrack);
    }

    /**
     * A negative instrument marks a drum kit for OkCreateInstrument, and -1 selects the drum text
     * in trackText.
     */
    public byte GetInstrument(int trackIndex){
         sTracks c=(sTracks)tracks.peek(trackIndex);
         return c.instrument;
    }

    public void SetInstrument(byte instrument){
        sTracks c=(sTracks)tracks.peek(selectedTrack);
        c.instrument=instrument;
    }

    public int GetBPM(){
        return bpm;
    }

    public void SetBPM(int bPM){
        bpm=bPM;
    }

    public String GetPatternName(int index){
        sPattern pp=(sPattern)patterns.peek(index);
        return pp.Name;
    }

    public int GetPatternLng(int index){
        sPattern pp=(sPattern)patterns.peek(index);
        return pp.Lng;
    }

    public void SetPatternData(int index,String name,int lng){
        sPattern pp=(sPattern)patterns.peek(index);
        pp.Lng=(short)lng;
        pp.Name=name;
    }

    /**
     * Builds a list row such as "1 Intro  (8)" from the 1-based index, the name and the length.
     */
    public String GetPatternData(int index){
        sPattern pp=(sPattern)patterns.peek(index);
        String indx=index+1+" ";
        String text=indx+(pp.Name)+"  ("+(pp.Lng)+")";
        return text;
    }

    public int GetBeatType(){
        return beatType;
    }

    public void SetBeatType(int type){
        beatType=type;
    }

    public int GetLPB(){
        return lpb;
    }

    public void SetLPB(int p){
        lpb=p;
    }

    /**
     * Inserts the pattern at secondIndex first and then removes the original. An insert in front
     * of the original shifts it up one place, so firstIndex is adjusted: moving 3 to 1 inserts at
     * 1, finds the original at 4 and removes that. Selection is not changed.
     */
    public void MovePattern(int firstIndex,int secondIndex){
        sPattern temp=(sPattern)patterns.peek(firstIndex);
        //insert
        patterns.Insert(temp,secondIndex);
        //remove
        if(secondIndex<firstIndex) firstIndex++;
        patterns.Remove(firstIndex);
    }

    public String[] GetPatternList(){
        int patternCount=patterns.size();
        String[] list=new String[patternCount];

        for(int i=0;i<patternCount;i++){
            list[i]=GetPatternData(i);
        }
        return list;
    }

    /**
     * Returns the refreshed list, whose length tells the caller how many patterns remain;
     * selection is left to the caller.
     */
    public String[] DeletePattern(int index){
        patterns.Remove(index);
        return GetPatternList();
    }

    /**
     * Each row joins the 1-based track number with the name InstrumentForm gives for that track's
     * instrument.
     */
    public String[] GetTrackList(InstrumentForm instruments){
        int tracksCount=tracks.size();
        String[] list=new String[tracksCount];

        for(int i=0;i<tracksCount;i++){
            list[i]=""+(i+1)+" "+instruments.GetName(GetInstrument(i));
        }
        return list;

    }



    /**
     * After the track is removed every pattern's nodes are fixed up: nodes whose track equals index
     * are removed and nodes with a higher track are lowered by one, so they keep matching their
     * track's new index. Deleting track 1 turns track 2 into 1 and leaves track 0 alone.
     */
    public String[] DeleteTrack(int index,InstrumentForm instrument){
        //remove track
        tracks.Remove(index);
        //remove all elements from the selected Track for all patterns
        int patternCount=patterns.size();
        patterns.Start();
        for(int i=0;i<patternCount;i++){
            //pattern data
            sPattern pattern=(sPattern)patterns.Loop();
            pLinkedList data=pattern.data;
            int dataCount=data.size();
            data.Start();
            for(int j=0;j<dataCount;j++){
                sList note=(sList)data.GetAtIndex();
                if(note.track==index){
                    data.removeAtIndex();
                }
                else if(index<note.track){
                    note.track--;
                    data.Loop();
                }
                else
                {
                    data.Loop();
                }
            }
            data.Start();            
        }
        patterns.Start();
        return GetTrackList(instrument);
    }

    public sPattern GetPattern(int index){
        return (sPattern)patterns.peek(index);
    }
    
    /**
     * Load saved file
     */
    public void Load(byte[] data){
        pLinkedList newTracks=new pLinkedList();
        pLinkedList newPatterns=new pLinkedList();
        // The first 11 bytes are the header text and two version bytes that Save writes; they are
        // skipped without being checked.
        int i=11;

        //BPM
        short BPMl=toShort(slice(data,i,2));
        i+=2;
        //LPB
        byte LPBl=data[i++];
        //no tracks
        byte tracksSize=data[i++];

        //Track instruments
        for(int j=0;j<tracksSize;j++){            
            newTracks.insertEnd(new sTracks(data[i++]));
        } 

        //pattern count
        short patternSize=toShort(slice(data,i,2));
        i+=2;
        if(patternSize<0) throw new IllegalArgumentException("Invalid pattern count");

        
        short[] nodeCounts=new short[patternSize];//store note counts per pattern, the note data follows all pattern headers

        //Pattern name + pattern length
        for(int j=0;j<patternSize;j++){            
            int count=0;
            while(i+count<data.length && data[i+count]!=0) ++count;
            // After the name the header still needs its zero byte, one length byte and two count
            // bytes, hence the four extra bytes.
            if(i+count+4>data.length) throw new IllegalArgumentException("Truncated pattern header");
            String title=new String(slice(data,i,count));
            i+=count+1;
            // One-byte pattern length in bars, then the two-byte node count kept in nodeCounts
            // for the second pass over the node records.
            short lng=data[i++];
            short nodeCount=toShort(slice(data,i,2));
            i+=2;
            nodeCounts[j]=nodeCount;
            newPatterns.insertEnd(new sPattern(title,lng));
        }

        //Pattern data
        newPatterns.Start();
        for(int j=0;j<patternSize;j++){
            sPattern pattern=(sPattern)newPatterns.Loop();                        

            int dataSize=nodeCounts[j];
            // Each node record takes five bytes: track, note, velocity, then a two-byte position.
            if(dataSize<0 || i+dataSize*5>data.length) throw new IllegalArgumentException("Invalid pattern data");
            for(int k=0;k<dataSize;k++){
                byte track=data[i];
                byte note=data[i+1];
                byte velocity=data[i+2];
                short position=toShort(slice(data,i+3,2));
                i+=5;

                sList node=new sList(note,velocity,track,position);
                pattern.data.insertEnd(node);
            }
        }
        newPatterns.Start();
        //apply loaded song
        patterns=newPatterns;
        tracks=newTracks;
        bpm=BPMl;
        lpb=LPBl;
        selectedTrack=0;
        selectedPattern=0;
    }

    /**
     * Save current song
     */
    public byte[] Save(){
        try{
        //Header
        String header="Octavia \n";
        byte[] version={1,0};
        ByteArrayOutputStream bis=new ByteArrayOutputStream();
        ByteArrayOutputStream bis2=new ByteArrayOutputStream();

        //save header
        bis.write(header.getBytes());
        bis.write(version);
        //bpm
        bis.write(toBytes((short)bpm));
        //lpb
        bis.write((byte)lpb);
        //no tracks
        bis.write((byte)tracks.size());
        //Track instruments
        tracks.Start();
        for(int i=0;i<tracks.size();i++){
            bis.write(((sTracks)tracks.Loop()).instrument);
        }
        tracks.Start();
        //pattern count
        bis.write(toBytes((short)patterns.size()));
        //Pattern name + pattern length
        patterns.Start();
        for(int j=0;j<patterns.size();j++){
            sPattern pattern=(sPattern)patterns.Loop();
            bis.write(pattern.Name.getBytes()) ;
            bis.write(0);
            bis.write((byte)pattern.Lng);

            //Length
            int dataSize=pattern.data.size();
            bis.write(toBytes((short)dataSize));

            pattern.data.Start();
            for(int k=0;k<dataSize;k++){
                sList node=(sList)pattern.data.Loop();
                bis2.write(node.track);
                bis2.write(node.note);
                bis2.write(node.velocity);
                bis2.write(toBytes(node.position));
            }
            pattern.data.Start();
        }
        patterns.Start();

        //Write pattern array
        bis.write(bis2.toByteArray());

        

        return bis.toByteArray();
        }
        catch(IOException e ){
        }
        return null;
    }

    /**
     * Little-endian, low byte first: 300 gives {44, 1}.
     */
    private static byte[] toBytes(short value){
        return new byte[] {(byte)value,(byte)(value >> 8)};
    }

    /**
     * Inverse of toBytes, masking each byte so its sign does not spread: {44, 1} gives 300.
     */
    private static short toShort(byte[] bytes){
        return (short) (bytes[0] & 0xff | (bytes[1] & 0xff) << 8);
    }

    public int GetPatternSize(){
        return patterns.size();
    }

    public int GetTracksSize(){
        return tracks.size();
    }

    /**
     * Copies count bytes from start; a range past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static byte[] slice(byte[] bytes,int start,int count){
        byte[] newArray=new byte[count];
        for(int i=0;i<count;i++){
            newArray[i]=bytes[i+start];
        }
        return newArray;
    }


    /**
     * Replaces the local notes with the ones in the connection result data
     */
    public String[] SetConnectionResult(byte[] data){
        int count=data.length/4;
        sTrack[] notes2=new sTrack[notes.length];
        for(int i=0;i<notes2.length;i++){
            notes2[i]=null;
        }
        //set all the notes
        for(int i=0;i<count;i++){
            byte[] num=slice(data,i<<2,2);
            short pos=toShort(num);

            byte note=data[2+(i<<2)];
            byte vel=data[3+(i<<2)];
            if(pos>=0 && pos<notes2.length)
                notes2[pos]=new sTrack(note,vel);
        }
        notes=notes2;
        //return final data
        String[] list=new String[notes2.length];
        for(int i=0;i<list.length;i++){
            list[i]=trackText(i);
        }
        return list;
    }

}
