/*
 * Mutable holder of one user's name, license value, count, field mask and login state, with the
 * user id passed to the TypedParam constructor.
 */
package app.support;

public class UserRecord extends TypedParam {
	
	private int mFieldMask;
	private int mCount;
	private String mName;	
	private int mNameLength;
	private int mUserLicenseData;
	/**
	 * Nullable login flag, independent of mLoggedIn; only setUserLogStatus and IsUserLoggedIn
	 * touch it, and it reads null until set.
	 */
	private Boolean mIsLoggedIn;
	private boolean mLoggedIn;	
	
	public UserRecord(int userId, String userName, int userLicenseCode) {
		super(userId);
		mName = userName;
		mUserLicenseData = userLicenseCode;
	}
	
	/**
	 * Leaves the name null and the license data 0.
	 */
	public UserRecord(int userId) {
		super(userId);
	}
		
	// Get Methods Section
	
	public Boolean IsUserLoggedIn(){
		return mIsLoggedIn;
	}

	public int getCount() {
		return mCount;
	}
	
	public int getFieldMask() {
		return mFieldMask;
	}

	/**
	 * Returns the constant 4 whatever the license data holds.
	 */
	public int getLenUserData() {
		return 4;
	}

	/**
	 * Not derived from mName; it stays 0 unless setNameLength is called.
	 */
	public int getNameLength() {
		return mNameLength;		
	}

	public int getUserLicenseData() {
		return mUserLicenseData;
	}

	public String getUserName() {
		return mName;
	}

	public boolean isLoggedIn() {
		return mLoggedIn;
	}

	// Set Methods Section
	
	public void setCount(int mCount) {
		this.mCount = mCount;
	}
	public void setFieldMask(int mFlags) {
		this.mFieldMask = mFlags;
	}
	public void setLoggedIn(boolean mLoggedIn) {
		this.mLoggedIn = mLoggedIn;
	}
	public void setNameLength(int mNameLength) {
		this.mNameLength = mNameLength;
	}
	public void setUserLicenseData(int mUserLicenseData) {
		this.mUserLicenseData = mUserLicenseData;
	}
	public void setUserLogStatus(Boolean mIsLoggedIn) {
		this.mIsLoggedIn = mIsLoggedIn;
	}

	public void setUserName(String mName) {
		this.mName = mName;
	}

}
