/*
 * Stands in for the component record of the prediction engine's Java API, which ships with the native
 * engine and is not available. One record describes one installed dictionary component.
 */
package com.priroto.adaptxt.core.coreapi;

public class KPTParamComponentInfo {

	public static final int KPT_COMPONENT_FIELD_MASK_ALL = 0xFF;

	private final int mComponentId;
	private final String mFileName;
	private final String mDisplayName;
	private final String mLanguage;
	private final int mPriority;
	private final boolean mLoaded;
	private final boolean mActive;
	private final int mLicenseState;

	public KPTParamComponentInfo(int componentId, String fileName, String displayName, String language,
			int priority, boolean loaded, boolean active, int licenseState) {
		mComponentId = componentId;
		mFileName = fileName;
		mDisplayName = displayName;
		mLanguage = language;
		mPriority = priority;
		mLoaded = loaded;
		mActive = active;
		mLicenseState = licenseState;
	}

	public int getComponentId() {
		return mComponentId;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public int getPriority() {
		return mPriority;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public boolean isActive() {
		return mActive;
	}

	public int getFieldMask() {
		return KPT_COMPONENT_FIELD_MASK_ALL;
	}

	public int getLicenseState() {
		return mLicenseState;
	}
}
