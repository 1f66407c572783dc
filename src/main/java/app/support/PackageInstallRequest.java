/*
 * Holds the state of a package install or uninstall request. This covers the available and
 * installed add-on package arrays with their counts, a package directory, the name to install, and
 * the ids installed or to uninstall. Each setter only stores its value and each getter returns it,
 * so no field is derived from another.
 */
package app.support;

public class PackageInstallRequest extends TypedParam {

	private AddOnPackage[] mAvailPackages;
	private AddOnPackage[] mInstalledPackages;
	
	/**
	 * The counts are not taken from the arrays' lengths, so a caller that sets an array must set
	 * its matching count too.
	 */
	private int mNumAvailPackages;
	private int mNumInstalledPackages;
	private String mPackageDirPath;
	private int mPkgIdInstalled;
	private int mPkgIdToUninstall;
	
	private String mPkgNameToInstall;

	public  PackageInstallRequest(int aType) {
		super(aType);
	}

	public  AddOnPackage[] getAvailPackages() {
		return mAvailPackages;
	}

	public  AddOnPackage[] getInstalledPackages() {
		return mInstalledPackages;
	}
			
	public  int getNumAvailPackages() {
		return mNumAvailPackages;
	}
	
	public  int getNumInstalledPackages() {
		return mNumInstalledPackages;
	}

	public String getPackageDirPath() {
		return mPackageDirPath;
	}
	
	public  int getPkgIdInstalled() {
		return mPkgIdInstalled;
	}
	public  int getPkgIdToUninstall() {
		return mPkgIdToUninstall;
	}

	public String getPkgNameToInstall() {
		return mPkgNameToInstall;
	}

	/**
	 * The array is stored by reference, so the caller and this request share the same elements.
	 */
	public void setAvailPackages(AddOnPackage[] aAvailPackages) {
		mAvailPackages = aAvailPackages;
	}

	public void setInstalledPackages(AddOnPackage[] aInstalledPackages) {
		mInstalledPackages = aInstalledPackages;
	}

	public void setNumAvailPackages(int aNumAvailPackages) {
		mNumAvailPackages = aNumAvailPackages;
	}
	
	public void setNumInstalledPackages(int aNumInstalledPackages) {
		mNumInstalledPackages = aNumInstalledPackages;
	}

	public  void setPackageDirPath(String aPackageDirPath) {
		mPackageDirPath = aPackageDirPath;
	}
	
	public  void setPkgIdInstalled(int aPkgIdInstalled) {
		mPkgIdInstalled = aPkgIdInstalled;
	}

	public  void setPkgIdToUninstall(int aPkgIdToUninstall) {
		mPkgIdToUninstall = aPkgIdToUninstall;
	}

	public void setPkgNameToInstall(String aPkgNameToInstall) {
		mPkgNameToInstall = aPkgNameToInstall;
	}

}
