/*
 * The program's record store, one record each: the drive FileClass last used, the activation key,
 * the time of the first start and the install code. KeyIsRequired tells whether the program runs
 * activated, in its 30-day trial or locked.
 */
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RS {
	private static final String NAME = "MusicSettings";
	
	//Record ids
	private static final int DRIVE = 1;
	private static final int KEY = 2;
	private static final int FIRST_START = 3;
	private static final int CODE = 4;
	
	private static final long DAY = 24L * 60 * 60 * 1000;
	
	private RecordStore store;
	
	//True while the record store does not exist
	public boolean IsNew()
	{
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++)
		{
			if (names[i].equals(NAME)) return false;
		}
		return true;
	}
	
	//Open the record store; a new one gets drive c, no key, the time of this start and an install code
	public void initialize() throws RecordStoreException
	{
		store = RecordStore.openRecordStore(NAME, true);
		if (store.getNumRecords() == 0)
		{
			add("c");
			add("");
			add("" + System.currentTimeMillis());
			add("" + (100000 + (new Random().nextInt() & 0x7fffffff) % 900000));
		}
	}
	
	public String GetDrive() throws RecordStoreException
	{
		return get(DRIVE);
	}
	
	public void SetDrive(String drive) throws RecordStoreException
	{
		set(DRIVE, drive);
	}
	
	/**
	 * -1 while a valid key is stored, else the whole days left of the 30-day trial (0 or more), and
	 * -3 once it is over or the store can't be read.
	 */
	public int KeyIsRequired()
	{
		try {
			if (isValid(get(KEY))) return -1;
			long left = 30 * DAY - (System.currentTimeMillis() - Long.parseLong(get(FIRST_START)));
			if (left < 0) return -3;
			return (int)(left / DAY);
		} catch (Exception e) {
			return -3;
		}
	}
	
	//The code shown to the user when asking for a key
	public String GetCode()
	{
		try {
			return get(CODE);
		} catch (Exception e) {
			return "";
		}
	}
	
	//Stores the key only when it is valid
	public boolean SetKey(String key)
	{
		if (!isValid(key)) return false;
		try {
			set(KEY, key);
			return true;
		} catch (RecordStoreException e) {
			return false;
		}
	}
	
	private boolean isValid(String key)
	{
		try {
			long code = Long.parseLong(get(CODE));
			return Long.parseLong(key) == ((code * 7919 + 104729) ^ 0x5A3C96) % 9999991;
		} catch (Exception e) {
			return false;
		}
	}
	
	private void add(String value) throws RecordStoreException
	{
		byte[] b = value.getBytes();
		store.addRecord(b, 0, b.length);
	}
	
	private void set(int id, String value) throws RecordStoreException
	{
		byte[] b = value.getBytes();
		store.setRecord(id, b, 0, b.length);
	}
	
	private String get(int id) throws RecordStoreException
	{
		byte[] b = store.getRecord(id);
		return (b == null) ? "" : new String(b);
	}
}
