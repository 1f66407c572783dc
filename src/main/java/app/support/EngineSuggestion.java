/*
 * Carries one engine suggestion as a plain mutable holder. The engine side fills it through the
 * setters, and callers read it back through the getters, with no checks and no links between
 * fields. The int constants name the values mSuggestionType may take, but setSuggestionType stores
 * any int, so a value outside them is kept as given. Until a setter runs, every int field is 0 and
 * the string is null, so a fresh instance reports type 0, which is KPT_SUGGS_TYPE_EMPTY.
 */
package app.support;

/**
 * Holds one suggestion returned by the engine. Its type is one of the constants below.
 */
public class EngineSuggestion {

	 public  final static int KPT_SUGGS_TYPE_EMPTY = 0;  
	   
	 public  final static int KPT_SUGGS_TYPE_WORD = 1; 
	   
	 public  final static int KPT_SUGGS_TYPE_ELISION = 2; 
	   
	 public  final static int KPT_SUGGS_TYPE_PHRASE_TEXT = 3; 
	   
	 public  final static int KPT_SUGGS_TYPE_PHRASE_DELIMITER = 4; 
	   
	 public  final static int KPT_SUGGS_TYPE_PHRASE_PUNCTUATION = 5; 
	   
	 public  final static int KPT_SUGGS_TYPE_PREFIX_MATCH = 6; 
	   
	 public  final static int KPT_SUGGS_TYPE_CONTENT = 7; 
	   
	 public  final static int KPT_SUGGS_TYPE_PUNCTUATION_LIST = 8 ; 
	   
	 public  final static int KPT_SUGGS_TYPE_ACRONYM_EXPANSION = 9; 
	   
	 public  final static int KPT_SUGGS_TYPE_ERROR_CORRECTION = 10; 
	   
	 public  final static int KPT_SUGGS_TYPE_SPACE_CORRECTION = 11; 
	   
	 public  final static int KPT_SUGGS_TYPE_SPACE_CONTRACTION = 12; 
	   
	 public  final static int KPT_SUGGS_TYPE_NEXT_LETTER = 13; 
	   
	 public  final static int KPT_SUGGS_TYPE_TABLE_LOOKUP = 14; 
	   
	 public  final static int KPT_SUGGS_TYPE_REVERT_CORRECTION = 15; 
	   
	 public  final static int KPT_SUGGS_TYPE_COMPOSITION = 16; 
	   
	 public  final static int KPT_SUGGS_TYPE_AUTO_ERROR_CORRECTION = 17; 
	   
	 public  final static int KPT_SUGGS_TYPE_ATR = 18;
	 /**
	  * No constants are defined for 21 or 27, so a switch over these names never matches those
	  * values.
	  */
	 public final static int KPTSUGGSTYPE_CHINESEREVERT = 19; 
	   
	 public final static int KPTSUGGSTYPE_CHINESEABBREVIATION = 20; 
	   
	 public final static int KPT_SUGGS_TYPE__CJK_SMS = 22; 
	   
	 public final static int KPTSUGGSTYPE_PINYIN_EC_CANDIDATE = 23; 
	   
	 public final static int KPTSUGGSTYPE_PINYIN_AC_CANDIDATE = 24; 
	   
	 public final static int KPTSUGGSTYPE_PINYIN_NULL_CANDIDATE = 25; 
	   
	 public final static int KPTSUGGSTYPE_PINYIN_ABBR_CANDIDATE = 26; 
	   
	 public final static int KPTSUGGSTYPE_PINYIN_AMBIG_CANDIDATE = 28; 
	
	 public final static int KPT_SUGGS_TYPE_GLIDE_STEM = 29; 
	 public final static int KPT_SUGGS_TYPE_GLIDE_FULLWORD = 30; 
	
	/**
	 * Nothing in this class reads or writes this field.
	 */
	private int mExtraDetails;
    // / suggestion string
    private String mSuggestionString;
    // / suggestion type
    private int mSuggestionType;
    /**
     * Zero until setSuggestionId is called; the class never derives or checks it.
     */
    private int mSuggestionId;
    /**
     * Stored as given and never checked against the length of mSuggestionString.
     */
    private int mSuggestionLength;
    /**
     * Boxed, so the value is null until setIsPersonalDictWord is called.
     */
    private Boolean mIsPersonalDictWord;
  
    /**
     * Only its own getter and setter touch this field; no other member reads it.
     */
    private int mTableLookupContext;
    
    // / Tells which column in the lookup table this suggestion belongs to.
    private int mTableLookupColumn;

    /**
     * Unboxing throws NullPointerException if setIsPersonalDictWord was never called.
     */
    public boolean getIsPersonalDictWord() {
        return mIsPersonalDictWord;
    }

    public int getSuggestionId() {
        return mSuggestionId;
    }

    public int getSuggestionLength() {
        return mSuggestionLength;
    }

    public String getSuggestionString() {
        return mSuggestionString;
    }

    /**
     * Returns the raw stored int, so compare it with the constants above rather than assuming it
     * is one of them.
     */
    public int getSuggestionType() {
        return mSuggestionType;
    }

    public int getTableLookupColumn() {
        return mTableLookupColumn;
    }

    public int getTableLookupContext() {
        return mTableLookupContext;
    }

    /**
     * Any nonzero byte counts as true. For example, 0 gives false, and both 1 and -1 give true.
     */
    public void setIsPersonalDictWord(byte param) {
        if (param == 0)
            mIsPersonalDictWord = false;
        else
            mIsPersonalDictWord = true;
    }

    /**
     * Overwrites the id; the class keeps no record of earlier values.
     */
    public void setSuggestionId(int id) {
        mSuggestionId = id;
    }

    /**
     * Any int is accepted, negative included.
     */
    public void setSuggestionLength(int length) {
        mSuggestionLength = length;
    }

    /**
     * Stores the reference as given, so null is accepted and getSuggestionString then returns
     * null.
     */
    public void setSuggestionString(String suggString) {
        mSuggestionString = suggString;
    }

    /**
     * Accepts any int, including 21, 27 or values above 30 that no constant names.
     */
    public void setSuggestionType(int type) {
        mSuggestionType = type;
    }

    public void setTableLookupColumn(int column) {
        mTableLookupColumn = column;
    }

    public void setTableLookupContext(int context) {
        mTableLookupContext = context;
    }

}
