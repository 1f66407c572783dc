package app.support;

/**
 * <code>PersonalDictionaryRequest</code> extends the {@link TypedParam} class to
 * pass the information that it gets from the UI Client to the
 * method that calls the IME classes.
 */
public class PersonalDictionaryRequest extends TypedParam {

    /**
     * The groups of constants reuse the same small numbers (1 is a format, a filter, a sort order
     * and a remove mode), so a stored int means something only next to the setter that stored it.
     */
    public static final int KPT_PD_FORMAT_WORD_LIST = 1;
    /**
     * Filter states for which words a view shows, stored by setFilterState; values 1 to 3.
     */
    public static final int KPT_PD_VIEWFILTER_COMMITTED = 1;
    public static final int KPT_PD_VIEWFILTER_UNCOMMITTED = 2;
    public static final int KPT_PD_VIEWFILTER_NONE = 3;
    /**
     * Sort orders for an opened view, stored by setViewOption; values 1 to 6.
     */
    public static final int KPT_PD_VIEW_ALPHA_ASCENDING = 1;
    public static final int KPT_PD_VIEW_ALPHA_DESCENDING = 2;
    public static final int KPT_PD_VIEW_MOST_FREQUENT_FIRST = 3;
    public static final int KPT_PD_VIEW_LEAST_FREQUENT_FIRST = 4;
    public static final int KPT_PD_VIEW_NEWEST_FIRST = 5;
    public static final int KPT_PD_VIEW_OLDEST_FIRST = 6;
    /**
     * Remove modes for setRemoveRequest; they decide which of words, ids or tag is kept.
     */
    public static final int KPT_PD_REMOVE_BY_WORD = 1;
    public static final int KPT_PD_REMOVE_BY_ID = 2;
    public static final int KPT_PD_REMOVE_BY_TAG = 3;
    private int mFormatWordList;
    private int mNumWordsToView;
    /**
     * Shared by setIds, getIds, getWordIds and setRemoveRequest, so a remove request can overwrite
     * ids set earlier.
     */
    private int[] mWordIds;
    private String mQuery;
    private int mMaxEntries;
    private String mArchiveFileName;
    private int mNumWordsFound;
    private int mOffsetFromStart;
    private int mReturnId;
    private String mReturnWord;
    private int mNumWordsFoundFromViewPage;
    private int mNumWordsFoundFromOpenView;
    private int mViewOption;
    private int mFilterState;
    private int mViewHandle;
    private int mRemoveWordsFieldType;
    /**
     * Only one of mWordsToRemove, mWordIds and mTag is filled by setRemoveRequest; the other two
     * are cleared.
     */
    private String mWordsToRemove[];
    private int mRemoveCount;
    private String mWordsFromPage[];
    private String mWordsTemp[];
    /**
     * Kept apart from mWordsTemp and never checked against its length.
     */
    private int mNumWordsTemp;
    private int mTag;

    /**
     * Default Construction. Simply sets a request type
     *
     * @param requestType The Request Type
     */
    public PersonalDictionaryRequest(int requestType) {
        super(requestType);
    }

    /**
     * Retrieves the personal dictionary file path
     *
     * @return Returns File path
     */
    public String getArchiveFileName() {
        return mArchiveFileName;
    }

    /**
     * Retrieves the filter state
     *
     * @return Filter State
     */
    public int getFilterState() {
        return mFilterState;
    }

    /**
     * Retrives format word list
     *
     * @return Return format word list
     */
    public int getFormatWordList() {
        return mFormatWordList;
    }

    /**
     * Retrieves Ids
     *
     * @return Return ids
     */
    public int[] getIds() {
        // Returns the same array as getWordIds, not a copy.
        return mWordIds;
    }

    /**
     * Retrives max count of entries
     *
     * @return Return max number of entries
     */
    public int getMaxEntries() {
        return mMaxEntries;
    }

    /**
     * Retrives number of words received for a
     * query provided
     *
     * @return Returns number of words found
     * @see #setQuery
     */
    public int getNumWordsFound() {
        return mNumWordsFound;
    }

    /**
     * Retrieves number of words found from an
     * opened view
     *
     * @return Returns number of words
     */
    public int getNumWordsFoundFromOpenView() {
        return mNumWordsFoundFromOpenView;
    }

    /**
     * Retrieves number of words found from a view page
     *
     * @return Returns number of words
     */
    public int getNumWordsFoundFromViewPage() {
        return mNumWordsFoundFromViewPage;
    }

    /**
     * Retrieves number of words found in temp
     *
     * @return Returns number of words in temp
     */
    public int getNumWordsTemp() {
        return mNumWordsTemp;
    }

    /**
     * Retrieves the number of words in view
     *
     * @return Returns the number of words
     */
    public int getNumWordsToView() {
        return mNumWordsToView;
    }

    /**
     * Retrives the offset from where to fetch
     * data from.
     *
     * @return Return offset from start of total view
     */
    public int getOffsetFromStart() {
        return mOffsetFromStart;
    }

    /**
     * Retrieve query
     *
     * @return Return Query
     */
    public String getQuery() {
        return mQuery;
    }

    /**
     * Retrieves number of words to remove
     *
     * @return Returns number of words to remove
     */
    public int getRemoveCount() {
        // Taken as given by setRemoveRequest and not checked against the length of the words or
        // ids array.
        return mRemoveCount;
    }

    /**
     * Retrieves remove word field type. Type either by word or by ID or by TAG
     * The type should be appropiately set in case of
     * {@link #setRemoveRequest}
     *
     * @return Removes words by its field Type
     */
    public int getRemoveWordsFieldType() {
        // Changed by setRemoveWordsFieldType without touching the stored words, ids or tag, so it
        // can disagree with them.
        return mRemoveWordsFieldType;
    }

    /**
     * Retrieves and returns the word ID
     *
     * @return Word ID
     * @see #setReturnId
     */
    public int getReturnId() {
        return mReturnId;
    }

    /**
     * Retrieves word what was set from
     * IME
     *
     * @return word
     */
    public String getReturnWord() {
        return mReturnWord;
    }

    /**
     * Retrieves Tag Id
     * The representation of tag id is represented in integer.
     *
     * @return Tag id that added to PD dictionary
     * @see #setRemoveRequest
     */
    public int getTag() {
        return mTag;
    }

    /**
     * Retrives the view Handle
     *
     * @return View handle that is currently in use
     */
    public int getViewHandle() {
        return mViewHandle;
    }

    /**
     * Retrives the view option
     *
     * @return One of the view options
     * @see #setViewOption
     */
    public int getViewOption() {
        return mViewOption;
    }

    /**
     * Returns the list of word Ids
     * as per the request.
     *
     * @return Word Id list
     */
    public int[] getWordIds() {
        // Also the id list for KPT_PD_REMOVE_BY_ID; it is null after a remove request by word or
        // by tag.
        return mWordIds;
    }

    /**
     * Retrieves word list fetched from
     * a page in the view.
     *
     * @return Word List
     */
    public String[] getWordsFromPage() {
        return mWordsFromPage;
    }

    /**
     * Returns word list temporarily maintained
     * for operations in IME
     *
     * @return An array of word list
     */
    public String[] getWordsTemp() {
        return mWordsTemp;
    }

    /**
     * Returns the list of word preffered
     * for removal.
     *
     * @return Word List
     */
    public String[] getWordsToRemove() {
        return mWordsToRemove;
    }

    /**
     * Sets the file path of the file
     * name to be archived.
     *
     * @param fileName Sets file name to be archived
     */
    public void setArchiveFileName(String fileName) {
        this.mArchiveFileName = fileName;
    }

    /**
     * Sets the Filter state of
     * words to be viewed
     *
     * @param filterType To be viewed from filter
     * @see #setViewOption
     */
    public void setFilterState(int filterType) {
        this.mFilterState = filterType;
    }

    /**
     * Sets the format word list
     *
     * @param formatWordList The formatList of words
     */
    public void setFormatWordList(int formatWordList) {
        this.mFormatWordList = formatWordList;
    }

    /**
     * Sets the word id that is either
     * edit or addition
     *
     * @param ids Word Id List
     */
    public void setIds(int[] ids) {
        this.mWordIds = ids;
    }

    /**
     * Sets the maximum entries that
     * can exist for this view
     *
     * @param maxEntries Max entries for view
     * @see #setViewOption
     */
    public void setMaxEntries(int maxEntries) {
        this.mMaxEntries = maxEntries;
    }

    /**
     * Sets number of words found for
     * the query.
     *
     * @param numWordsFound Sets number of words found
     * @see #setQuery
     */
    public void setNumWordsFound(int numWordsFound) {
        this.mNumWordsFound = numWordsFound;
    }

    /**
     * Sets number of words found from view
     * which is currently open.
     *
     * @param numWordsFoundFromOpenView Number of words found from the opened
     *                                  view
     * @see #setViewOption
     */
    public void setNumWordsFoundFromOpenView(int numWordsFoundFromOpenView) {
        this.mNumWordsFoundFromOpenView = numWordsFoundFromOpenView;
    }

    /**
     * Sets the number of words found from view page
     *
     * @param numWordsFoundFromViewPage Number of words found from the view page
     * @see #setWordsFromViewPage
     */
    public void setNumWordsFoundFromViewPage(int numWordsFoundFromViewPage) {
        this.mNumWordsFoundFromViewPage = numWordsFoundFromViewPage;
    }

    /**
     * Sets the number of words temp
     *
     * @param numWordsTemp Number of words that needs to be set
     * @see #setWordsTemp
     */
    public void setNumWordsTemp(int numWordsTemp) {
        this.mNumWordsTemp = numWordsTemp;
    }

    /**
     * Sets the number of words to list in view
     *
     * @param numWordsToView Number of words to list
     */
    public void setNumWordsToView(int numWordsToView) {
        this.mNumWordsToView = numWordsToView;
    }

    /**
     * Sets the offset from where the words have to
     * listed from the view
     *
     * @param offsetFromStart Offset from which the words need to be set
     */
    public void setOffsetFromStart(int offsetFromStart) {
        this.mOffsetFromStart = offsetFromStart;
    }

    /**
     * Sets the view open request that
     * needs to be initiated
     *
     * @param viewOption  Request option
     * @param filterState Filter State
     * @param query       Query of word, if specified
     * @see #setViewOption
     * @see #setFilterState
     */
    public void setOpenViewRequest(int viewOption, int filterState, String query) {
        // The three values are stored in this order with no checks; query may be null when no word
        // filter is wanted.
        setViewOption(viewOption);
        setFilterState(filterState);
        setQuery(query);
    }

    /**
     * Sets a word query string
     *
     * @param query Word query
     */
    public void setQuery(String query) {
        this.mQuery = query;
    }

    /**
     * Sets a remove request
     *
     * @param wordsToRemove Words to be removed
     * @param ids           Word Id is set
     * @param tag           The representation of tag id is represented in
     *                      integer.
     * @param fieldType     Sets the remove request in iterm of word or Id or tag
     * @param wordCount     Sets the number of words to be removed
     * @see #setRemoveWordsFieldType
     */
    public void setRemoveRequest(String wordsToRemove[], int[] ids, int tag, int fieldType, int wordCount) {
        // The type and count are stored before the branch, so they are kept even for an unknown
        // field type.
        this.mRemoveWordsFieldType = fieldType;
        this.mRemoveCount = wordCount;

        // Clearing the unused fields lets a reused request carry only the payload for the current
        // mode.
        if (fieldType == KPT_PD_REMOVE_BY_WORD) {
            this.mWordsToRemove = wordsToRemove;
            mWordIds = null;
            this.mTag = 0;
        } else if (fieldType == KPT_PD_REMOVE_BY_ID) {
            this.mWordsToRemove = null;
            mWordIds = ids;
            this.mTag = 0;
        } else {
            this.mWordsToRemove = null;
            mWordIds = null;
            this.mTag = tag;
        }
    }

    /**
     * Sets the remove words by its field ID type
     *
     * @param removeWordsFieldType Field Id of the word to be removed
     * @see #setRemoveRequest
     */
    public void setRemoveWordsFieldType(int removeWordsFieldType) {
        // Sets only the type; use setRemoveRequest to keep type and payload in step.
        this.mRemoveWordsFieldType = removeWordsFieldType;
    }

    /**
     * Sets the word ID that is requested to be retrieved
     * either by add or edit.
     *
     * @param returnId Word ID
     */
    public void setReturnId(int returnId) {
        this.mReturnId = returnId;
    }

    /**
     * Sets the word after an add/edit is made
     *
     * @param returnWord Return word
     */
    public void setReturnWord(String returnWord) {
        this.mReturnWord = returnWord;
    }

    /**
     * Sets view handle
     *
     * @param viewHandle View handle to be set
     */
    public void setViewHandle(int viewHandle) {
        this.mViewHandle = viewHandle;
    }

    /**
     * Sets the view option
     * Will be one of the following options:
     * {@link  #KPT_PD_VIEW_ALPHA_ASCENDING}.
     * {@link  #KPT_PD_VIEW_ALPHA_DESCENDING}.
     * {@link  #KPT_PD_VIEW_MOST_FREQUENT_FIRST}.
     * {@link  #KPT_PD_VIEW_LEAST_FREQUENT_FIRST}.
     * {@link  #KPT_PD_VIEW_NEWEST_FIRST}.
     * {@link  #KPT_PD_VIEW_OLDEST_FIRST}
     *
     * @param viewOption Sets the view option
     */
    public void setViewOption(int viewOption) {
        this.mViewOption = viewOption;
    }

    /**
     * Sets list from the word provided
     *
     * @param wordsFromPage Words to be listed from the page
     */
    public void setWordsFromViewPage(String wordsFromPage[]) {
        this.mWordsFromPage = wordsFromPage;
    }

    /**
     * Sets the words temporarily for IME
     *
     * @param wordsTemp Set words for temporary operation in IME
     * @param numWords  Number of words
     */
    public void setWordsTemp(String wordsTemp[], int numWords) {
        // Array and count are set together, but the count is not checked against the array length.
        this.mWordsTemp = wordsTemp;
        this.mNumWordsTemp = numWords;
    }
}
