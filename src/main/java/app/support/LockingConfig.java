/*
 * Carries two engine flags: whether locking is on, and whether the lock has become invalid. Both
 * are false until setLockingState sets them together in one call.
 */
package app.support;

/**
 * The engine's locking state: whether locking is on and whether the lock became invalid.
 */
public class LockingConfig extends TypedParam {

	private boolean mLockingInValid;
	private boolean mLockingOn;

	public LockingConfig(int type) {
		super(type);
	}

	public boolean getLockingInValid() {
		return mLockingInValid;
	}

	public boolean getLockingOn() {
		return mLockingOn;
	}

	public void setLockingState(boolean lockingInValid, boolean lockingOn) {
		mLockingInValid = lockingInValid;
		mLockingOn = lockingOn;
	}
}
