/*
 * Settings holder for suggestion generation, passed as a typed parameter with a component id. It
 * keeps counts and thresholds, on/off switches for correction, completion and casing, language and
 * component id arrays, and two masks. Each selector constant sits on its own bit, so a mask that
 * names several fields is built with bitwise OR: MAX_SUGGESTIONS | THRESHOLD gives 0x1 | 0x8 =
 * 0x9. The class only stores values and checks no ranges or combinations, such as forcing lower
 * and upper case together.
 */
package app.support;

public class SuggestionConfig extends TypedParam {

    /**
     * field mask selector for SuggestionConfig
     */
    public static final int KPT_SUGGS_CONFIG_MASK_ALL = 0xDFFF;

    /**
     * Maximum number of suggestions to be returned to application.
     */
    public static final int KPT_SUGGS_CONFIG_MAX_SUGGESTIONS = 1;

    /**
     * Maximum number of words in a phrase
     */
    public static final int KPT_SUGGS_CONFIG_MAX_PHRASE = 2;

    /**
     * Possible number of elision completion
     */
    public static final int KPT_SUGGS_CONFIG_MAX_ELISIONS = 4;

    /**
     * Minimum threshold needed to display a suggestion
     */
    public static final int KPT_SUGGS_CONFIG_THRESHOLD = 8;

    /**
     * Whether punctuations as well as spaces to be added on phrase autocommit.
     */
    public static final int KPT_SUGGS_CONFIG_PUNCT_SPACE_IN_PHRASE = 0x10;

    /**
     * Turn on/off error correction
     */
    public static final int KPT_SUGGS_CONFIG_ERROR_CORRECTION = 0x20;

    /**
     * Turn on/off completion
     */
    public static final int KPT_SUGGS_CONFIG_COMPLETION = 0x40;

    /**
     * Use stored capitalization for words
     */
    public static final int KPT_SUGGS_CONFIG_USE_STORED_CAPS = 0x80;

    /**
     * Convert all result candidates to lower case
     */
    public static final int KPT_SUGGS_CONFIG_FORCE_LOWER = 0x100;

    /**
     * Convert all result candidates to UPPER case
     */
    public static final int KPT_SUGGS_CONFIG_FORCE_UPPER = 0x200;

    /**
     * Use sentence case to capitalize result candidates
     */
    public static final int KPT_SUGGS_CONFIG_SENTENCE_CASE = 0x400;

    /**
     * Capitalize each words
     */
    public static final int KPT_SUGGS_CONFIG_USER_CAPS = 0x800;

    /**
     * Selector bit 0x1000, separate from every other selector so it can be OR-ed with them.
     */
    public static final int KPT_SUGGS_CONFIG_CAP_NEXT = 0x1000;

    /**
     * Activate the Next word prediction feature
     */
    public static final int KPT_SUGGS_CONFIG_CAP_NEXT_WORDPREDICTION = 0x2000;

    /**
     * number of suggestions to be cached as part of a page
     */
    public static final int KPT_SUGGS_CONFIG_PAGE_SIZE = 0x4000;
    /**
     * Highest selector bit; the 0xDFFF mask-all value includes it but not 0x2000.
     */
    public static final int KPT_SUGGS_CONFIG_NUM_PINYIN_EC_CANDIDATES = 0x8000;
    /**
     * Set only through setNumECCandidates and read through getNumECCandidates; the long
     * constructor leaves it at 0.
     */
    private int mNumPinyinECCandidates;
    private int mPageSize;
    private int mMaxNumSuggestions;
    private int mMaxPhraseWords;
    private int mSuggestionThreshold;
    private int mNumElisionCompletions;
    /**
     * Takes the constructor's fileMask argument and is exposed through getFiledMask and
     * setFiledMask.
     */
    private int mFieldMask;
    private boolean mIncludePunctSpaceInPhrase;
    private boolean mErrorCorrectionOn;
    private boolean mCompletionOn;
    private boolean mUseStoredCaps;
    private boolean mForceLower;
    private boolean mForceUpper;
    private boolean mUseSentenceCase;
    private boolean mHonourUserCaps;
    /**
     * The component and language counts are stored apart from the lengths of their arrays, and
     * nothing here keeps them in step.
     */
    private int mNumComponents;
    private int mNumLanguages;
    private int[] mComponentId;
    private int[] mLanguageId;
    /**
     * Takes the constructor's fieldMask argument and is kept separate from mFieldMask.
     */
    private int mFieldMasktemp;
    private boolean mCapNext;
    /**
     * Stored as an int with no range check, unlike the boolean switches.
     */
    private int mEnableAppContext;

    private boolean mNextWordPrediction;

    /**
     * Every setting keeps its Java default: 0, false or a null array.
     */
    public SuggestionConfig(int compId) {
        super(compId);
    }

    /**
     * The component ids and count, language count, page size, pinyin candidate count, cap-next,
     * app-context and next-word-prediction keep their defaults here until their setters are
     * called.
     */
    public SuggestionConfig(int compId, int fileMask, int fieldMask,
                            int maxNumSuggestions, int maxPhraseWords,
                            int numElisionCompletions, int suggestionThreshold,
                            Boolean includePunctSpaceInPhrase, Boolean errorCorrectionOn,
                            Boolean completionOn, Boolean useStoredCaps,
                            Boolean forceLower, Boolean forceUpper,
                            Boolean useSentenceCase, Boolean honourUserCaps,
                            int[] languageId) {
        super(compId);
        // The fileMask argument, not fieldMask, goes into mFieldMask; fieldMask is stored in
        // mFieldMasktemp.
        mFieldMask = fileMask;
        setFieldMasktemp(fieldMask);
        mMaxNumSuggestions = maxNumSuggestions;
        mMaxPhraseWords = maxPhraseWords;
        mNumElisionCompletions = numElisionCompletions;
        mSuggestionThreshold = suggestionThreshold;
        // Each Boolean argument is unboxed into a primitive field, so passing null for any of them
        // throws NullPointerException here.
        mIncludePunctSpaceInPhrase = includePunctSpaceInPhrase;
        mErrorCorrectionOn = errorCorrectionOn;
        mCompletionOn = completionOn;
        mUseStoredCaps = useStoredCaps;
        mForceLower = forceLower;
        mForceUpper = forceUpper;
        mUseSentenceCase = useSentenceCase;
        mHonourUserCaps = honourUserCaps;
        // The array reference is kept, not copied, so later changes the caller makes show through
        // getLanguageId.
        mLanguageId = languageId;

    }

    /**
     * The primitive field is boxed on return, so this and the other Boolean getters never return
     * null.
     */
    public Boolean getCompletionOn() {

        return mCompletionOn;
    }

    /**
     * This is null until setComponentId is called, since no constructor sets it.
     */
    public int[] getComponentId() {

        return mComponentId;
    }

    public Boolean getErrorCorrectionOn() {

        return mErrorCorrectionOn;
    }

    public int getFieldMasktemp() {

        return mFieldMasktemp;
    }

    public int getFiledMask() {

        return mFieldMask;
    }

    public Boolean getForceLower() {

        return mForceLower;
    }

    public Boolean getForceUpper() {

        return mForceUpper;
    }

    public Boolean getHonourUserCaps() {

        return mHonourUserCaps;
    }

    public int[] getLanguageId() {

        return mLanguageId;
    }

    public int getMaxNumSuggestions() {

        return mMaxNumSuggestions;
    }

    public int getMaxPhraseWords() {

        return mMaxPhraseWords;
    }

    /**
     * This is false until setNextWordPredictionStatus is called.
     */
    public Boolean getNextWordPredictionStatus() {
        return mNextWordPrediction;
    }

    /**
     * This returns only the stored count, which may differ from the length of getComponentId.
     */
    public int getNumComponents() {

        return mNumComponents;
    }

    public int getNumECCandidates() {
        return mNumPinyinECCandidates;
    }

    public int getNumElisionCompletions() {

        return mNumElisionCompletions;
    }

    public int getNumLanguages() {

        return mNumLanguages;
    }

    /**
     * This is 0 unless setPageSize was called.
     */
    public int getPageSize() {
        return mPageSize;
    }

    public int getSuggestionThreshold() {

        return mSuggestionThreshold;
    }

    public Boolean getUseSentenceCase() {

        return mUseSentenceCase;
    }

    public Boolean getUseStoredCaps() {

        return mUseStoredCaps;
    }

    public Boolean getincludePunctSpaceInPhrase() {

        return mIncludePunctSpaceInPhrase;
    }

    /**
     * This is 0 unless setmEnableAppContext was called.
     */
    public int getmEnableAppContext() {

        return mEnableAppContext;
    }

    public boolean isCapNext() {

        return mCapNext;

    }

    public void setCapNext(boolean mCapNext) {

        this.mCapNext = mCapNext;

    }

    /**
     * Unboxing a null argument throws NullPointerException; the same holds for every Boolean
     * setter.
     */
    public void setCompletionOn(Boolean completionOn) {

        mCompletionOn = completionOn;
    }

    public void setComponentId(int[] componentId) {

        // The array is stored by reference with no length check against mNumComponents.
        mComponentId = componentId;
    }

    public void setErrorCorrectionOn(Boolean errorCorrectionOn) {

        mErrorCorrectionOn = errorCorrectionOn;
    }

    public void setFieldMasktemp(int fieldMasktemp) {

        mFieldMasktemp = fieldMasktemp;
    }

    public void setFiledMask(int fieldMask) {

        // This replaces only mFieldMask; mFieldMasktemp keeps its own value.
        mFieldMask = fieldMask;
    }

    public void setForceLower(Boolean forceLower) {

        mForceLower = forceLower;
    }

    public void setForceUpper(Boolean forceUpper) {

        mForceUpper = forceUpper;
    }

    public void setHonourUserCaps(Boolean honourUserCaps) {

        mHonourUserCaps = honourUserCaps;
    }

    public void setLanguageId(int[] languageId) {

        // The reference is kept without copying, and mNumLanguages is not updated to match.
        mLanguageId = languageId;
    }

    public void setMaxNumSuggestions(int maxNumSuggestions) {

        // Any int is accepted, including 0 or negative values.
        mMaxNumSuggestions = maxNumSuggestions;
    }

    public void setMaxPhraseWords(int maxPhraseWords) {

        mMaxPhraseWords = maxPhraseWords;
    }

    public void setNextWordPredictionStatus(boolean nextWordPrediction) {
        mNextWordPrediction = nextWordPrediction;
    }

    public void setNumComponents(int numComponents) {

        // This does not resize or check mComponentId.
        mNumComponents = numComponents;
    }

    public void setNumECCandidates(int numPinyinCandidates) {
        mNumPinyinECCandidates = numPinyinCandidates;
    }

    public void setNumElisionCompletions(int numElisionCompletions) {

        mNumElisionCompletions = numElisionCompletions;
    }

    public void setNumLanguages(int numLanguages) {

        mNumLanguages = numLanguages;
    }

    public void setPageSize(int pageSize) {
        // Any int is accepted with no check.
        mPageSize = pageSize;
    }

    public void setSuggestionThreshold(int suggestionThreshold) {

        // The threshold is stored as given, and no bounds are applied here.
        mSuggestionThreshold = suggestionThreshold;
    }

    public void setUseSentenceCase(Boolean useSentenceCase) {

        mUseSentenceCase = useSentenceCase;
    }

    public void setUseStoredCaps(Boolean useStoredCaps) {

        mUseStoredCaps = useStoredCaps;
    }

    public void setincludePunctSpaceInPhrase(Boolean includePunctSpaceInPhrase) {

        mIncludePunctSpaceInPhrase = includePunctSpaceInPhrase;
    }

    public void setmEnableAppContext(int enableAppContext) {

        // Any int is accepted, since the field is not limited to 0 or 1.
        mEnableAppContext = enableAppContext;
    }

}
