/*
 * Immutable pair of an installed add-on's package id and its dictionary file name, both fixed at
 * construction.
 */
package app.support;

/**
 * An installed add-on package and the dictionary file name it brought.
 */
public class AddOnPackage {

	private final int mPackageId;
	private final String mFileName;

	public AddOnPackage(int packageId, String fileName) {
		mPackageId = packageId;
		mFileName = fileName;
	}

	public int getPackageId() {
		return mPackageId;
	}

	public String getFileName() {
		return mFileName;
	}
}
