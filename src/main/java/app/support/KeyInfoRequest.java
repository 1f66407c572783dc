/*
 * Carries a typed request with user-info bytes, key-info bytes, a file path, a key length and a
 * key type. Values come in through a constructor or the setters and are returned by the getters as
 * stored.
 */
package app.support;

public class KeyInfoRequest extends TypedParam {
	private String mFilePath;
	private byte[] mKeyInfo;
	private int    mKeyLen;
    private byte[] mUserInfo;
    private int    mKeytype;

	public KeyInfoRequest(int aType) {
		super(aType);
        // The key type is 0 unless the six-argument constructor or setmKeytype supplies another
        // value.
        mKeytype = 0;
    }
    public KeyInfoRequest(int aType, byte[] aUserInfo,byte[] aKeyInfo, String aFilePath, int aKeyLen) {
		super(aType);
        mUserInfo = aUserInfo;
		// The arrays are kept by reference, so later changes the caller makes to them show through
		// the getters.
		mKeyInfo = aKeyInfo;
		mFilePath = aFilePath;
        // The length is stored as given, independent of the key array's actual size.
        mKeyLen = aKeyLen;
        mKeytype = 0;
	}
    public KeyInfoRequest(int aType, byte[] aUserInfo,byte[] aKeyInfo, String aFilePath, int aKeyLen, int aKeytype) {
        super(aType);
        mUserInfo = aUserInfo;
        mKeyInfo = aKeyInfo;
        mFilePath = aFilePath;
        mKeyLen = aKeyLen;
        mKeytype = aKeytype;
    }

	public String getFilePath() {
		return mFilePath;
	}
	public byte[] getKeyInfo()
    {
        return mKeyInfo;
    }
    public int getKeyLen()
    {
        return mKeyLen;
    }

    public byte[] getUserInfo() {
        return mUserInfo;
    }
    public int getmKeytype() {
        return mKeytype;
    }

    public void setFilePath(String aFilePath) {
		mFilePath = aFilePath;
	}
    public void setKeyInfo(byte[] aKeyInfo) {
        mKeyInfo = aKeyInfo;
    }
    public void setKeyLen(int aKeyLen) {
        mKeyLen = aKeyLen;
    }
    public void setUserInfo(byte[] aUserInfo) {
        mUserInfo = aUserInfo;
    }
    public void setmKeytype(int aKeytype) {
        mKeytype = aKeytype;

    }
}
