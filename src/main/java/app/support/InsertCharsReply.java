/*
 * Reply message carrying inserted characters and a count, with shortcuts that fill the inherited
 * suggestion fields and the count in one call.
 */
package app.support;

public class InsertCharsReply extends BaseReply {

	/**
	 * Set by setCount or the suggestion overloads; separate from mInsertCharsCount, which only
	 * setInsertCharRequestWithAC writes.
	 */
	private int mCount;
	private InsertChar[] mInsertChars;
	private int mInsertCharsCount;
	
	public InsertCharsReply(int msgType) {
		super(msgType);
	}
	
	
	private void setInsertChars(InsertChar[] insertCharArr) {
		this.mInsertChars = insertCharArr;
	}

	private void setInsertCharsCount(int insertNo) {
		this.mInsertCharsCount = insertNo;
	}

	public int getCount() {
		return mCount;
	}

	public InsertChar[] getInsertChars() {
		return mInsertChars;
	}
	
	public int getInsertCharsCount() {
		return mInsertCharsCount;
	}
	
	public void setCount(int mCount) {
		this.mCount = mCount;
	}
	
	/**
	 * Stores the array and InsertNo as given; InsertNo is not checked against the array length.
	 */
	public void setInsertCharRequestWithAC(InsertChar[] insertCharArr, int InsertNo)
	{
		setInsertChars(insertCharArr);
		setInsertCharsCount(InsertNo);
	}
	
	/**
	 * Delegates the eight suggestion values to the inherited overload, then sets mCount.
	 */
	public void setInsertSuggestionReply(int charId, int suggId ,int charOffSet,int wordOffSet,int wordLen,String word,int nextWordId, int pastWordId, int count)
	{
		setInsertSuggestionReply(charId, suggId ,charOffSet,wordOffSet,wordLen,word,nextWordId, pastWordId ) ;
		setCount(count);
	}
	
	public void setInsertSuggestionReply(int charId, int charOffSet, String word,int nextWordId,int count)
	{
		setInsertSuggestionReply(charId, charOffSet, word,nextWordId) ;
		setCount(count);
	}
}
