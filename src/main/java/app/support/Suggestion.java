/*
 * Plain holder for one suggestion: its id, its type, its text, its length and a
 * personal-dictionary flag. The type is a bare int compared against the constants below.
 */
package app.support;

public class Suggestion {

	/**
	 * The type codes run 0 to 18, with ATR at 18 even though it is declared last. VOICE sits apart
	 * at 31.
	 */
	public static final int KPT_SUGGS_TYPE_EMPTY			     = 0;
	public static final int KPT_SUGGS_TYPE_WORD				     = 1;
	public static final int KPT_SUGGS_TYPE_Elision                       = 2; 
	public static final int KPT_SUGGS_TYPE_PHRASE_TEXT                   = 3;
	public static final int KPT_SUGGS_TYPE_PHRASE_DELIMETER              = 4;
	public static final int KPT_SUGGS_TYPE_PHRASE_PUNTUATION             = 5;
	public static final int KPT_SUGGS_TYPE_PREFIX_MATCH                  = 6;
	public static final int KPT_SUGGS_TYPE_CONTENT				     = 7;
	public static final int KPT_SUGGS_TYPE_PUNCTUATION_LIST              = 8;
	public static final int KPT_SUGGS_TYPE_ACRONYM_EXPANSION             = 9;
	public static final int KPT_SUGGS_TYPE_ERROR_CORRECTION              = 10;
	public static final int KPT_SUGGS_TYPE_SPACE_CORRECTION              = 11;
	public static final int KPT_SUGGS_TYPE_SPACE_CONTRACTION             = 12;
	public static final int KPT_SUGGS_TYPE_NEXT_LETTER                   = 13;
	public static final int KPT_SUGGS_TYPE_TABLE_LOOKUP                  = 14;
	public static final int KPT_SUGGS_TYPE_REVERT_CORRECTION		     = 15;
	public static final int KPT_SUGGS_TYPE_COMPOSITION		             = 16;
	public static final int KPT_SUGGS_TYPE_AUTO_CORRECTION               = 17;
	public static final int KPT_SUGGS_TYPE_VOICE					     = 31; // past the engine's codes (EngineSuggestion)
	public static final int KPT_SUGGS_TYPE_ATR						 = 18;

	/**
	 * Every field has its default until set: ints 0, the string null and the flag false. A fresh
	 * Suggestion therefore reports type 0, the same value as KPT_SUGGS_TYPE_EMPTY.
	 */
	private int mSuggestionId;
    private int mSsuggestionType;
    private String mSuggestionString;
    private int mSuggestionLength ;
    private boolean mIsPersonalDictWord;
    
    
    public void setsuggestionId(int mSuggestionId){
        this.mSuggestionId = mSuggestionId;
    }
    
    /**
     * Any int is accepted, so a value outside the listed constants is stored as is.
     */
    public void setsuggestionType(int mSuggestionType){
        this.mSsuggestionType = mSuggestionType;
    }
    
    public void setsuggestionString(String mSuggestionString){
        this.mSuggestionString = mSuggestionString;
    }
    
    /**
     * The length is stored separately from the string and is not derived from it or checked
     * against it.
     */
    public void setsuggestionLength(int mSuggestionLength){
        this.mSuggestionLength = mSuggestionLength;
    } 
    
    public int getsuggestionId(){
        return mSuggestionId ;
    }
    
    public int getsuggestionType(){
        return mSsuggestionType ;
    }
    
    public String getsuggestionString(){
        return mSuggestionString ;
    }
    
    public void setsuggestionIsUserDicWord(boolean isUserDictionaryWord){
    	mIsPersonalDictWord = isUserDictionaryWord;
    }
    
    public boolean getsuggestionIsUserDicWord(){
    	return mIsPersonalDictWord ;
    }   
}
