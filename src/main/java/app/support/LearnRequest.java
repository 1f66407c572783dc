/*
 * Carries the inputs and progress of a learning request: text buffer and size, language, file
 * path, learning options and staged progress values for an input buffer and an external buffer.
 * Callers fill it through grouped setters. setLearnBuffer, setLearnBufferWithPrune or
 * setUnLearnBuffer set the text, setInputBuffer sets the input-buffer values, and setProgressData
 * sets the four progress counters. Private single-field setters make those groups the only write
 * path for most fields. Getters return stored values, and any field never set reads as 0 or null.
 */
package app.support;

public class LearnRequest  extends TypedParam {
	
	private String mBuffer;
	/**
	 * The size is taken as the caller passes it, kept apart from mBuffer's length and not checked
	 * against it.
	 */
	private int mBufferSize;
	private String mFilePath;
	private int mLanguage;
	private int mMaximumCurrentProgress;
	private int mMaximumOverallProgress;
	private int mOptionsLearning;
	private int mPositionCurrentProgress;
	private int mPositionOverallProgress;
	private int mProgressContextExternalBuffer;
	private int mProgressContextInputBuffer;
	private int mProgressExternalBuffer;	
	private int mProgressInputBuffer;
	private int mRangeInputBuffer;
	
	private int mStageExternalBuffer;
	private int mStageInputBuffer;
	/**
	 * Values a caller may pass as the learning option; this class stores the option without
	 * checking it against them.
	 */
	public static final int KPT_LEARN_ALL = 0;
	public static final int KPT_LEARN_WORD_GROUP = 1;
	public static final int KPT_LEARN_PREVIOUS_WORD_GROUP = 2;

	public static final int KPT_LEARN_DISABLED = 0;
	public static final int KPT_LEARN_ENABLED = 1;
		
	//Learning Phase status
	public static final int KPT_LEARNPHASE_SINGLE         = 0x0000;
	public static final int KPT_LEARNPHASE_MULTI_START    = 0x0001;
	public static final int KPT_LEARNPHASE_MULTI_CONTINUE = 0x0002;
	public static final int KPT_LEARNPHASE_MULTI_END      = 0x0003;
	public static final int KPT_LEARNPHASE_FLUSH          = 0x0004;
	public static final int KPT_LEARNPHASE_SINGE_TD       = 0x0005;

	public  LearnRequest(int aType) {
		super(aType);
	}
	
	/**
	 * Same as the one-argument form, then records the learning option through its public setter.
	 */
	public LearnRequest(int aType,int aOptionsLearning) {
		super(aType);
		setOptionsLearning(aOptionsLearning);
	}
	
	
	private  void setBuffer(String aBuffer) {
		mBuffer = aBuffer;
	}

	
	private  void setBufferSize(int aBufferSize) {
		mBufferSize = aBufferSize;
	}

	private void setLanguage(int aLanguage) {
		mLanguage = aLanguage;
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

	private void setProgressContextExternalBuffer(int aProgressContextExternalBuffer) {
		mProgressContextExternalBuffer = aProgressContextExternalBuffer;
	}
	
	private  void setProgressContextInputBuffer(int aProgressContextInputBuffer) {
		mProgressContextInputBuffer = aProgressContextInputBuffer;
	}
	
	private void setProgressExternalBuffer(int aProgressExternalBuffer) {
		mProgressExternalBuffer = aProgressExternalBuffer;
	}

	private void setProgressInputBuffer(int aProgressInputBuffer) {
		mProgressInputBuffer = aProgressInputBuffer;
	}
	
	private void setStageExternalBuffer(int aStageExternalBuffer) {
		mStageExternalBuffer = aStageExternalBuffer;
	}


	public  String getBuffer() {
		return mBuffer;
	}

	
	public int getBufferSize() {
		return mBufferSize;
	}
	
	public String getFilePath() {
		return mFilePath;
	}

	public int getLanguage() {
		return mLanguage;
	}
	
	public int getMaximumCurrentProgress() {
		return mMaximumCurrentProgress;
	}

	public int getMaximumOverallProgress() {
		return mMaximumOverallProgress;
	}
	
	public int getOptionsLearning() {
		return mOptionsLearning;
	}

	public int getPositionCurrentProgress() {
		return mPositionCurrentProgress;
	}

	public int getPositionOverallProgress() {
		return mPositionOverallProgress;
	}
	
	public int getProgressContextExternalBuffer() {
		return mProgressContextExternalBuffer;
	}

	public  int getProgressContextInputBuffer() {
		return mProgressContextInputBuffer;
	}

	public int getProgressExternalBuffer() {
		return mProgressExternalBuffer;
	}

	public int getProgressInputBuffer() {
		return mProgressInputBuffer;
	}

	public int getRangeInputBuffer() {
		return mRangeInputBuffer;
	}

	public int getStageExternalBuffer() {
		return mStageExternalBuffer;
	}

	public int getStageInputBuffer() {
		return mStageInputBuffer;
	}

	public  void setFilePath(String aFilePath) {
		mFilePath = aFilePath;
	}
	
	/**
	 * Sets all four input-buffer values in one call; the order of the calls inside does not matter
	 * because each writes a separate field.
	 */
	public void setInputBuffer(int aStageInputBuffer,int aRangeInputBuffer,int aProgressInputBuffer,int aProgressContextInputBuffer) {
		setProgressContextInputBuffer(aProgressContextInputBuffer);
		setStageInputBuffer(aStageInputBuffer);
		setRangeInputBuffer(aRangeInputBuffer);
		setProgressInputBuffer(aProgressInputBuffer);
	}
	

	/**
	 * Fills the text buffer and the external-buffer fields for a learn pass, leaving the file path
	 * as it was.
	 */
	public void setLearnBuffer(String aBuffer, int aBufferSize, int aStageExternalBuffer,int aLanguage, int aProgressExternalBuffer, int aProgressContextExternalBuffer) {
		setBuffer(aBuffer);
		setBufferSize(aBufferSize);
		setStageExternalBuffer(aStageExternalBuffer);
		setLanguage(aLanguage);
		setProgressExternalBuffer(aProgressExternalBuffer);
		setProgressContextExternalBuffer(aProgressContextExternalBuffer);
	}

	
	/**
	 * Like setLearnBuffer, but takes a file path in place of the external stage, so the stage
	 * field keeps its earlier value.
	 */
	public void setLearnBufferWithPrune(String aBuffer, int aBufferSize,String aFilePath, int aLanguage, int aProgressExternalBuffer, int aProgressContextExternalBuffer) {
		setBuffer(aBuffer);
		setBufferSize(aBufferSize);
		setFilePath(aFilePath);
		setLanguage(aLanguage);
		setProgressExternalBuffer(aProgressExternalBuffer);
		setProgressContextExternalBuffer(aProgressContextExternalBuffer);
	}

	public  void setOptionsLearning(int aOptionsLearning){
		mOptionsLearning = aOptionsLearning;
	}
	/**
	 * Arguments come in pairs of maximum then position, current before overall; for example, (100,
	 * 40, 500, 240) records 40 of 100 current and 240 of 500 overall, and swapping a pair records
	 * the wrong progress.
	 */
	public void setProgressData(int aMaximumCurrentProgress,int aPositionCurrentProgress,int aMaximumOverallProgress, int aPositionOverallProgress) {
		setMaximumCurrentProgress(aMaximumCurrentProgress);
		setPositionCurrentProgress(aPositionCurrentProgress);
		setMaximumOverallProgress(aMaximumOverallProgress);
		setPositionOverallProgress(aPositionOverallProgress);
	}
	
	/**
	 * Public, unlike most single-field setters, so the range can be updated alone between calls to
	 * setInputBuffer.
	 */
	public void setRangeInputBuffer(int aRangeInputBuffer) {
		mRangeInputBuffer = aRangeInputBuffer;
	}

	public void setStageInputBuffer(int aStageInputBuffer) {
		mStageInputBuffer = aStageInputBuffer;
	}
	
	/**
	 * Sets only the buffer, its size and the language; progress, stage and file path keep any
	 * values from earlier calls on the same request.
	 */
	public void setUnLearnBuffer(String aBuffer, int aBufferSize, int aLanguage) {
		setBuffer(aBuffer);
		setBufferSize(aBufferSize);
		setLanguage(aLanguage);
	}

}
