/*
 * Holds a dictionary's file and display names, fixed at construction, plus state copied from an
 * engine component by setDictState. Until that call the state fields keep their Java defaults and
 * getLicenseState returns null.
 */
package app.support;

/**
 * One installed dictionary as the add-on screens list it.
 */
public class DictionaryInfo {

	public enum LicenseState {
		NONE(0), TRIAL(1), FULL(2), EXPIRED(3);

		private final int mValue;

		LicenseState(int value) {
			mValue = value;
		}

		public int getLicenseStateInt() {
			return mValue;
		}

		/**
		 * Linear search by code; any unknown code falls back to NONE. Example: 7 gives NONE.
		 */
		static LicenseState fromInt(int value) {
			for (LicenseState state : values()) {
				if (state.mValue == value)
					return state;
			}
			return NONE;
		}
	}

	private final String mDictFileName;
	private final String mDictDisplayName;
	private int mFieldMaskState;
	private int mComponentId;
	private boolean mIsLoaded;
	private int mDictPriority;
	private boolean mIsActive;
	private LicenseState mLicenseState;

	public DictionaryInfo(String fileName, String displayName) {
		mDictFileName = fileName;
		mDictDisplayName = displayName;
	}

	/**
	 * Sets the whole state in one call; the raw license code is converted to LicenseState here.
	 */
	public void setDictState(int fieldMask, int componentId, boolean loaded, int priority, boolean active,
			int licenseState) {
		mFieldMaskState = fieldMask;
		mComponentId = componentId;
		mIsLoaded = loaded;
		mDictPriority = priority;
		mIsActive = active;
		mLicenseState = LicenseState.fromInt(licenseState);
	}

	public String getDictFileName() {
		return mDictFileName;
	}

	public String getDictDisplayName() {
		return mDictDisplayName;
	}

	public int getFieldMaskState() {
		return mFieldMaskState;
	}

	public int getComponentId() {
		return mComponentId;
	}

	public boolean isDictLoaded() {
		return mIsLoaded;
	}

	public int getDictPriority() {
		return mDictPriority;
	}

	public boolean isDictActive() {
		return mIsActive;
	}

	public LicenseState getLicenseState() {
		return mLicenseState;
	}
}
