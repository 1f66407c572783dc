/*
 * Holds a dictionary request on top of TypedParam: a word, a search option and an id, each
 * readable and writable after construction.
 */
package app.support;

public class DictionaryWord extends TypedParam
{
    public static final int KPT_SD_PREFERRED_DICTIONARY = 1;       
    public static final int KPT_SD_PREFERRED_PERSONAL_DICTIONARY = 2;

    private String mWord;
    private int  mSearchOption;
    private int mId;
    
    /**
     * Leaves the word null and the search option and id at 0 until the setters are called.
     */
    public DictionaryWord(int type)
    {
        super(type);
    }
    
    /**
     * The id is not set here and stays 0 until setId.
     */
    public DictionaryWord(int type,int searchOption,String word)
    {
        super(type);
        this.mWord=word;
        this.mSearchOption=searchOption;
    }
    
    public int getId()
    {
        return mId;
    }

    public int getSearchOption()
    {
        return mSearchOption;
    }

    public String getWord()
    {
        return mWord;
    }

    public void setId(int id)
    {
        this.mId = id;
    }

    public void setSearchOption(int searchOption)
    {
        this.mSearchOption = searchOption;
    }

    public void setWord(String word)
    {
        this.mWord = word;
    }
}
