/*
 * Holds one keyboard key's layout data: an id and virtual id, a bounding rectangle, and parallel
 * arrays pairing each code with an attribute value. Callers fill it through setKeyPosition,
 * setCodeAttribMap and setCombAttributes, then compare two keys with isEqual. The character-class
 * constants are distinct single bits from bit 16 up, so several can be ORed into one int.
 */
package app.support;

import android.graphics.Point;

// A key's position together with its codes and attributes.
public class KeyItem {
    /**
     * Values 0 and 1 sit below bit 16, so they don't overlap the character-class flags.
     */
    public static final int KPT_KEYITEM_IS_PRESS_HOLD = 0;

    // / Key attributes.
    public static final int KPT_KEYITEM_IS_MULTITAP = 1;
    public static final int KPT_KEYITEM_IS_UPPER = (1 << 16); // 0x10000
    public static final int KPT_KEYITEM_IS_LOWER = (1 << 17); // 0x20000
    public static final int KPT_KEYITEM_IS_PUNCT = (1 << 18); // 0x40000
    public static final int KPT_KEYITEM_IS_DIGIT = (1 << 19); // 0x80000
    public static final int KPT_KEYITEM_IS_SPACE = (1 << 20); // 0x100000

    private int mId; // key id.
    private int mVId; // virtual key id
    private int mX; // X co-ordinate - left.
    private int mY; // Y co-ordinate - top.
    private int mHeight; // key height.
    private int mWidth; // key-width.
    /**
     * Number of valid entries in mCodes and mAttrs; isEqual compares only this many.
     */
    private int mItemCount; // count of the attribute->code mappings.
    private char[] mCodes; // list of data codes.
    private int[] mAttrs; // list of attributes.
    /**
     * Stored as given by setCombAttributes, not derived from mAttrs.
     */
    private int mCombAttributes; // the combined attributes of this key.

    /**
     * Position and size stay zero and both arrays stay null until the setters run, so getKeyCodes
     * and getKeyAttributes return null before setCodeAttribMap.
     */
    public KeyItem(int id, int vId) {
        mId = id;
        mVId = vId;
        mItemCount = 0;
    }

    public int getCombAttributes() {
        return mCombAttributes;
    }

    public Point getCoordinates() {
        return new Point(mX, mY);
    }

    public int getHeight() {
        return mHeight;
    }

    public int getId() {
        return mId;
    }

    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this key.
     */
    public int[] getKeyAttributes() {
        return mAttrs;
    }

    public char[] getKeyCodes() {
        return mCodes;
    }

    public int getVId() {
        return mVId;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Requires a non-null key. Arrays are compared only up to mItemCount, and mCombAttributes is
     * not compared, so two keys differing only in combined attributes count as equal.
     */
    public boolean isEqual(KeyItem key) {
        if (mId != key.mId)
            return false;
        if (mVId != key.mVId)
            return false;
        if ((mX != key.mX) || (mY != key.mY) || (mHeight != key.mHeight)
                || (mWidth != key.mWidth))
            return false;

        if (mItemCount != key.mItemCount)
            return false;

        for (int i = 0; i < mItemCount; i++) {
            if (mCodes[i] != key.mCodes[i])
                return false;
            if (mAttrs[i] != key.mAttrs[i])
                return false;
        }

        return true;
    }

    /**
     * Copies the first count entries into fresh arrays, so later changes to the caller's arrays
     * don't affect this key. Both inputs need at least count elements or
     * ArrayIndexOutOfBoundsException is thrown. Example: codes {'a','b','c'} with count 2 keeps
     * 'a' and 'b' and sets mItemCount to 2.
     */
    public void setCodeAttribMap(final char[] codeArray, final int[] attributes, int count) {
        mCodes = new char[count];
        mAttrs = new int[count];
        mItemCount = 0;
        for (int i = 0; i < count; i++) {
            mCodes[i] = codeArray[i];
            mAttrs[i] = attributes[i];
            ++mItemCount;
        }
    }

    public void setCombAttributes(int combAttrib) {
        mCombAttributes = combAttrib;
    }

    /**
     * Note the arguments come width then height, while the fields are assigned height first.
     */
    public void setKeyPosition(int top_left_x, int top_left_y, int width, int height) {
        mX = top_left_x;
        mY = top_left_y;
        mHeight = height;
        mWidth = width;
    }
}
