/*
 * Message that holds the engine's insertion reply, filled by one of the two
 * setInsertSuggestionReply overloads and read through getWord.
 */
package app.support;

/**
 * The engine's reply to an insertion: the word the cursor is in after it, where that word starts
 * and the word's neighbours.
 */
public class BaseReply extends TypedParam {

	private int mCharId;
	private int mSuggestionId;
	private int mCharOffset;
	private int mWordOffset;
	private int mWordLength;
	private String mWord;
	private int mNextWordId;
	private int mPastWordId;

	public BaseReply(int msgType) {
		super(msgType);
	}

	public void setInsertSuggestionReply(int charId, int suggId, int charOffSet, int wordOffSet, int wordLen,
			String word, int nextWordId, int pastWordId) {
		mCharId = charId;
		mSuggestionId = suggId;
		mCharOffset = charOffSet;
		mWordOffset = wordOffSet;
		mWordLength = wordLen;
		mWord = word;
		mNextWordId = nextWordId;
		mPastWordId = pastWordId;
	}

	public void setInsertSuggestionReply(int charId, int charOffSet, String word, int nextWordId) {
		// The short form sets the suggestion id, word offset and past word id to 0 and takes the
		// length from the word, or 0 when it is null. For "hello", wordLen is 5.
		setInsertSuggestionReply(charId, 0, charOffSet, 0, word == null ? 0 : word.length(), word, nextWordId, 0);
	}

	public String getWord() {
		return mWord;
	}
}
