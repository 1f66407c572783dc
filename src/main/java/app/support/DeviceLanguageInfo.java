/*
 * Mutable holder that pairs a group number, a manufacturer string and a device string with a
 * language, and passes its type code to TypedParam. Each field keeps its Java default, 0 or null,
 * until its setter is called.
 */
package app.support;

public class DeviceLanguageInfo extends TypedParam
{
	private int		mGroup;
	private String	mManufacturer;
	private String	mDevice;
	private LanguageInfo	mLanguage;

	/**
	 * Stored separately from mLanguage, so setting one does not change the other.
	 */
	private int		mLanguageId;

	public DeviceLanguageInfo(int typeLayout)
	{
		super(typeLayout);
	}

	public String getDevice()
	{
		return mDevice;
	}

	public int getGroup()
	{
		return mGroup;
	}

	public LanguageInfo getLanguage()
	{
		return mLanguage;
	}

	public int getLanguageId()
	{
		return mLanguageId;
	}

	public String getManufacturer()
	{
		return mManufacturer;
	}

	public void setDevice(String d)
	{
		mDevice = d;
	}

	public void setGroup(int group)
	{
		mGroup = group;
	}

	public void setLanguage(LanguageInfo language)
	{
		mLanguage = language;
	}

	public void setLanguageId(int languageId)
	{
		mLanguageId = languageId;
	}

	public void setManufacturer(String manufacturer)
	{
		mManufacturer = manufacturer;
	}



}
