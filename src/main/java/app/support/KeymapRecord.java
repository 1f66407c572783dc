/*
 * Stores one keymap: its device and language id, its key array, and a key count. The values come
 * either from the full constructor or from the setters.
 */
package app.support;

public class KeymapRecord extends TypedParam
{
	private int			mCount;
	private DeviceLanguageInfo	mId;
	private KeyItem[]		mKeys;

	public KeymapRecord(int typeLayout)
	{
		super(typeLayout);
	}

	/**
	 * nKey is stored as given and is not compared with keys.length.
	 */
	public KeymapRecord(int typeLayout, int nKey, DeviceLanguageInfo id, KeyItem[] keys)
	{
		super(typeLayout);
		setId(id);
		setCount(nKey);
		setKeys(keys);
	}

	public int getCount()
	{
		return mCount;
	}

	public DeviceLanguageInfo getId()
	{
		return mId;
	}

	public KeyItem[] getKeys()
	{
		return mKeys;
	}

	public void setCount(int count)
	{
		mCount = count;
	}

	public void setId(DeviceLanguageInfo id)
	{
		mId = id;
	}

	public void setKeys(KeyItem[] keys)
	{
		mKeys = keys;
	}



}
