/*
 * Holds a character to insert, a bit set of attribute flags and an id, all set once in the
 * constructor through private setters and read-only from outside.
 */
package app.support;

public class InsertChar {
    /**
     * Flags are distinct powers of two, so they combine with bitwise OR; for example CAP_SENTENCE
     * | NO_LEARNING gives 2 + 8 = 10.
     */
    public static final int KPT_INSERT_AMBIGUOUS = 1;
    public static final int KPT_INSERT_CAP_SENTENCE = 2;
    public static final int KPT_INSERT_CAP = 4;
    public static final int KPT_INSERT_NO_LEARNING = 8;
    public static final int KPT_INSERT_MAP_KEY_ID = 16;
    public static final int KPT_INSERT_MAP_KEY_VID = 32;
    public static final int KPT_INSERT_SYMBOL = 64;
    private int mInsertChar;
    private int mAttributes;
    private int mId;

    public InsertChar(int c, int attributes, int id) {
        setInsertChar(c);
        setAttributes(attributes);
        setId(id);
    }

    private void setAttributes(int attributes) {
        mAttributes = attributes;

    }

    private void setId(int id) {
        mId = id;

    }

    private void setInsertChar(int c) {

        mInsertChar = c;
    }

    public int getAttributes() {
        return mAttributes;
    }

    public int getId() {
        return mId;
    }

    public int getInsertChar() {

        return mInsertChar;
    }
}
