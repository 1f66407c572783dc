/*
 * Carries one suggestion request, typed through TypedParam, and its results. Each constructor
 * fills a different subset of fields: none, a request tag, or a suggestion set and id. The rest
 * are filled through setters: page id, count, engine suggestions, end flag and glide request.
 */
package app.support;

public class SuggestionRequest extends TypedParam{
    private int  mPageRequestID;
    private int mSuggestionCount;
    private EngineSuggestion[] mSuggestions;
    private byte mIsEOP;
    private GlideSuggestionRequest mGlideSuggRequest;
    private String mRevertString;
    private int mSuggestionRequestTag;
    private int mSuggestionID;
    /**
     * Fields that no constructor or setter has filled keep their defaults: ints 0, mIsEOP 0 and
     * references null. For example, a request built with only a tag returns null from
     * getSuggestionEntries.
     */
    private int mSuggestionSet;
   
    public SuggestionRequest(int type){
        super(type);
    }
    
    public SuggestionRequest(int type,int whicSuggestiontRequest){
        super(type);
        this.mSuggestionRequestTag=whicSuggestiontRequest;
    }
    
    public SuggestionRequest(int type,int suggestionSet,int suggestionID){
        super(type);
        this.mSuggestionSet=suggestionSet;
        this.mSuggestionID=suggestionID;
    }
    
    public void SetPageRequestID(int mPageRequestID){
        this.mPageRequestID=mPageRequestID;
    }
    
    /**
     * The count is set by setCount on its own and is not tied to the length of the suggestions
     * array, so callers must keep the two in step.
     */
    public int getCount(){
        return mSuggestionCount;
    }

    public GlideSuggestionRequest getGlideSuggRequest(){
        return mGlideSuggRequest;
    }

    public byte getIsEOP(){
        return mIsEOP;
    }

    public int getPageRequestID(){
        return mPageRequestID;
    }

    /**
     * There is no setter for the revert string, so it stays null on every object built by the
     * constructors.
     */
    public String getRevertString(){
        return mRevertString;
    }

    public EngineSuggestion[] getSuggestionEntries(){
        return mSuggestions;
    }

    public int getSuggestionID(){
        return mSuggestionID;
    }

    public int getSuggestionRequestTag(){
        return mSuggestionRequestTag;
    }

    public int getSuggestionSet(){
        return mSuggestionSet;
    }

    public void setCount(int count){
        this.mSuggestionCount=count;
    }

    public void setGlideSuggRequest(GlideSuggestionRequest suggReq){
        this.mGlideSuggRequest=suggReq;
    }

    public void setIsEOP(byte isEOP){
        this.mIsEOP=isEOP;
    }

    public void setSuggestionEntries(EngineSuggestion[] suggs){
        this.mSuggestions=suggs;
    }

    public void setSuggestionID(int suggestionID){
        this.mSuggestionID=suggestionID;
    }

    public void setSuggestionSet(int suggestionSet){
        this.mSuggestionSet=suggestionSet;
    }
  
}
