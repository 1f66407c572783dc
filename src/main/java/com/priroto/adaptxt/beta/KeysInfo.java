/*
 * Holds one keyboard key's position, size, row placement, labels, codes and popup data as public
 * mutable fields, and is Serializable so it can be written with Java serialization.
 */
package com.priroto.adaptxt.beta;

import java.io.Serializable;

public class KeysInfo  implements Serializable
{
	public int rowNumber;
	public int indexInRow;
    public int width;
    public int height;
    public int gap;
    public int x;
    public int y;
    /**
     * The constructor stores the caller's array reference, so later changes to that array show up
     * here.
     */
    public int[] codes;
    public int popupResId;
    public int edgeFlag;
    public int actualListPosition;
    /**
     * Fixed at 0, so serialized data is matched to this class by this declared id rather than a
     * computed one.
     */
    static final long serialVersionUID = 0L;
    public CharSequence label;
    public CharSequence label2;
    public CharSequence popupCharacters;
    
	public KeysInfo(int x, int y, int width, int height, int rowNumber, int indexInRow,int actualListPosition,
			CharSequence label, CharSequence label2, int[] codes,
			CharSequence popupCharacters, int popupResId, int edgeFlag, int gap)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
        this.rowNumber = rowNumber;
        this.indexInRow = indexInRow;
        this.actualListPosition = actualListPosition;
        this.label = label;
        this.label2 = label2;
        this.codes = codes;
        this.popupCharacters = popupCharacters;
        this.popupResId = popupResId;
        this.edgeFlag = edgeFlag;
        this.gap = gap;		
	}

}
