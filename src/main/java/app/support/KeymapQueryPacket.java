/*
 * Carries one keymap query between caller and handler. setQueryRequest fills the request fields
 * (layout id, use-layout flag, value, search mode), and setQueryReply fills the matching keys and
 * their count. Separate public setters record the active, available and open keymap lists, each
 * with its own count. Fields that have private setters can only be written through these grouped
 * methods. No count is checked against the length of its array.
 */
package app.support;

public class KeymapQueryPacket extends TypedParam
{
	private int				mValue;
	private int				mSearch;
	private boolean				mUseLayout;
	/**
	 * Set by the caller through setCreateIfRequiredOpen; independent of mCreatedOpen, which is set
	 * through its own setter.
	 */
	private boolean				mCreateIfRequiredOpen;
	private DeviceLanguageInfo		mLayoutId;
	private int				mCountQuery;
	private KeyItem[]			mKeysQuery;
	private DeviceLanguageInfo[]		mIdsActive;
	private int				mActiveCount;
	private boolean				mCreatedOpen;
	private int				mAvailCount;
	private DeviceLanguageInfo[]		mIdsAvailable;
	private int				mOpenCount;
	private DeviceLanguageInfo[]		mIdsOpen;

	/**
	 * Candidate values for the search mode. setSearch stores any int without checking it against
	 * these.
	 */
	public static final int KPT_KEYMAP_SEARCH_ID = 1;
	public static final int KPT_KEYMAP_SEARCH_VID = 2;
	public static final int KPT_KEYMAP_SEARCH_CODE = 3;

	public KeymapQueryPacket(int typeQuery)
	{
		super(typeQuery);
	}

	public int getActiveCount()
	{
		return mActiveCount;
	}

	public int getAvailCount()
	{
		return mAvailCount;
	}

	public DeviceLanguageInfo[] getAvailKeymapIds()
	{
		return mIdsAvailable;
	}

	public int getCountQuery()
	{
		return mCountQuery;
	}

	public DeviceLanguageInfo[] getIdsActive()
	{
		return mIdsActive;
	}

	public DeviceLanguageInfo[] getKeymapIdsOpen()
	{
		return mIdsOpen;
	}

	public int getKeymapOpenCount()
	{
		return mOpenCount;
	}

	public KeyItem[] getKeysQuery()
	{
		return mKeysQuery;
	}

	public DeviceLanguageInfo getLayoutId()
	{
		return mLayoutId;
	}

	public int getSearch()
	{
		return mSearch;
	}

	public int getValue()
	{
		return mValue;
	}

	public boolean isCreateIfRequiredOpen()
	{
		return mCreateIfRequiredOpen;
	}

	public boolean isCreatedOpen()
	{
		return mCreatedOpen;
	}

	public boolean isUseLayout()
	{
		return mUseLayout;
	}

	private void setActiveCount(int activeCount)
	{
		mActiveCount = activeCount;
	}

	/**
	 * The array and its count are stored together as given; a count larger than the array's length
	 * is accepted.
	 */
	public void setActiveKeyMap(DeviceLanguageInfo[] idsActive, int countActive)
	{
		setIdsActive(idsActive);
		setActiveCount(countActive);
	}

	public void setAvailKeymapIds(DeviceLanguageInfo[] avalIds, int avalCount)
	{
		mIdsAvailable = avalIds;
		mAvailCount = avalCount;
	}

	private void setCountQuery(int countQuery)
	{
		mCountQuery = countQuery;
	}

	public void setCreateIfRequiredOpen(boolean flag)
	{
		mCreateIfRequiredOpen = flag;
	}

	public void setCreatedOpen(boolean is)
	{
		mCreatedOpen = is;
	}

	private void setIdsActive(DeviceLanguageInfo[] ids)
	{
		mIdsActive = ids;
	}


	private void setKeysQuery(KeyItem[] keys)
	{
		mKeysQuery = keys;
	}

	private void setLayoutId(DeviceLanguageInfo id)
	{
		mLayoutId = id;
	}


	public void setOpenKeymapIds(DeviceLanguageInfo[] openIds, int openCount)
	{
		mIdsOpen = openIds;
		mOpenCount = openCount;
	}

	/**
	 * Reply side of the query: the matched keys and how many of them there are.
	 */
	public void setQueryReply(KeyItem[] keys, int countQuery)
	{
		setKeysQuery(keys);
		setCountQuery(countQuery);
	}

	/**
	 * Request side: all four fields are written at once, so a packet can be reused by calling this
	 * again.
	 */
	public void setQueryRequest(DeviceLanguageInfo id, boolean useLayout, int nValue, int nSearch)
	{
		setLayoutId(id);
		setUseLayout(useLayout);
		setValue(nValue);
		setSearch(nSearch);
	}

	private void setSearch(int searchCriteria)
	{
		mSearch = searchCriteria;
	}

	private void setUseLayout(boolean useLayout)
	{
		mUseLayout = useLayout;
	}

	private void setValue(int value)
	{
		mValue = value;
	}



}
