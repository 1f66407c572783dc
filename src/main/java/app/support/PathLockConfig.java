/*
 * Command carrying a base path and a locking flag, set together by setInitParams; only the base
 * path is readable, and it stays null until that call.
 */
package app.support;

public class PathLockConfig extends VersionedCommand {
    private int mKeyForLockState;
    private boolean mIsLockingEnabled;
    private int mKeyForBasePath;
    private String mBasePath;

    public PathLockConfig(int key, int functionId) {
        super(key, functionId);
    }

    public String getbasePath(){
        return mBasePath;
    }

    public void setInitParams(final String basePath, final boolean val) {
        mKeyForLockState = 1;
        mKeyForBasePath = 2;
        this.mIsLockingEnabled = val;
        this.mBasePath = basePath;
    }
}
