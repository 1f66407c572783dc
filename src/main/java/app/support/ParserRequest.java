/*
 * Carries a parser request: file path, a location-file flag, location and parser ids, options, a
 * progress value with its context, and four progress counters. The counters have private setters
 * and change only together through setProgressData; every other field has its own public setter.
 * Nothing is validated, and any field not set reads as 0, false or null.
 */
package app.support;

public class ParserRequest extends TypedParam {
	
	private String mFilePath;
	/**
	 * Starts false, the Java default written out, so a new request is not a location file until
	 * setIsLocationFile(true) is called.
	 */
	private boolean mIsLocationFile = false;
	private int mLocationId;
	private int mMaximumCurrentProgress;
	private int mMaximumOverallProgress;
	private int mOptions;
	private int mParserId;
	private int mPositionCurrentProgress;
	private int mPositionOverallProgress;
	
	/**
	 * A single progress value and its context, kept apart from the four counters that
	 * setProgressData sets.
	 */
	private int mProgress;
	private int mProgressContext;

	public ParserRequest(int aType) {
		super(aType);
	}

	private void setMaximumCurrentProgress(int aMaximumCurrentProgress){
		mMaximumCurrentProgress = aMaximumCurrentProgress;
	}

	private void setMaximumOverallProgress(int aMaximumOverallProgress){
		mMaximumOverallProgress = aMaximumOverallProgress;
	}

	private void setPositionCurrentProgress(int aPositionCurrentProgress){
		mPositionCurrentProgress = aPositionCurrentProgress;
	}

	private void setPositionOverallProgress(int aPositionOverallProgress){
		mPositionOverallProgress = aPositionOverallProgress;
	}

	public  String getFilePath() {
		return mFilePath;
	}

	public  boolean getIsLocationFile() {
		return mIsLocationFile;
	}

	public int getLocationId() {
		return mLocationId;
	}

	public int getMaximumCurrentProgress() {
		return mMaximumCurrentProgress;
	}

	public int getMaximumOverallProgress() {
		return mMaximumOverallProgress;
	}

	public int getOptions() {
		return mOptions;
	}

	public int getParserId() {
		return mParserId;
	}

	public int getPositionCurrentProgress() {
		return mPositionCurrentProgress;
	}

	public int getPositionOverallProgress() {
		return mPositionOverallProgress;
	}

	public int getProgress() {
		return mProgress;
	}

	public int getProgressContext() {
		return mProgressContext;
	}

	public void setFilePath(String aFilePath) {
		mFilePath = aFilePath;
	}

	public void setIsLocationFile(boolean aIsLocationFile){
		mIsLocationFile = aIsLocationFile;
	}

	public void setLocationId(int aLocationId) {
		mLocationId = aLocationId;
	}

	public void setOptions(int aOptions) {
		mOptions = aOptions;
	}

	public void setParserId(int aParserId) {
		mParserId = aParserId;
	}

	public void setProgress(int aProgress) {
		mProgress = aProgress;
	}

	public void setProgressContext(int aProgressContext) {
		mProgressContext = aProgressContext;
	}

	/**
	 * Arguments go in pairs of maximum then position, current first; for example, (10, 3, 50, 20)
	 * records 3 of 10 current and 20 of 50 overall.
	 */
	public void setProgressData(int aMaximumCurrentProgress,int aPositionCurrentProgress,int aMaximumOverallProgress, int aPositionOverallProgress) {
		setMaximumCurrentProgress(aMaximumCurrentProgress);
		setPositionCurrentProgress(aPositionCurrentProgress);
		setMaximumOverallProgress(aMaximumOverallProgress);
		setPositionOverallProgress(aPositionOverallProgress);
	}

}
