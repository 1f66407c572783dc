/*
 * Carries one personal dictionary word and its id. The word is null and the id zero until the
 * setters run.
 */
package app.support;

/**
 * A personal dictionary word and its id, looked up one from the other.
 */
public class PersonalWordLookupData extends TypedParam {

	private String mWord;
	private int mId;

	public PersonalWordLookupData(int type) {
		super(type);
	}

	public String getWord() {
		return mWord;
	}

	public void setWord(String word) {
		mWord = word;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}
}
