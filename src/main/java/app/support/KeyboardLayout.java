/*
 * Holds a keyboard's overall size, a proximity threshold, and its row and key arrays, all set in
 * one SetLayout call and read through protected getters.
 */
package app.support;

public class KeyboardLayout extends TypedParam 
{
	int 		totalWidth;
	int 		totalHeight;
	float 		proximityThreshold;
	LayoutRow[] rows;
	LayoutKey[] keys;
	
	public KeyboardLayout(int typeLayout)
	{
		super(typeLayout);
	}
	
	/**
	 * The arrays are stored as references, so later changes by the caller show through the
	 * getters.
	 */
	public void SetLayout(int totalWidth, 
	int totalHeight, 
	float proximityThreshold, 
	LayoutRow[] rows, 
	LayoutKey[] keys)
	{
		this.totalWidth = totalWidth; 
		this.totalHeight= totalHeight;
		this.proximityThreshold= proximityThreshold;
		this.rows= rows;
		this.keys= keys;
	}
	
	protected int getTotalWidth() {
		return totalWidth;
	}

	protected int getTotalHeight() {
		return totalHeight;
	}

	protected float getProximityThreshold() {
		return proximityThreshold;
	}

	protected LayoutRow[] getRows() {
		return rows;
	}

	protected LayoutKey[] getKeys() {
		return keys;
	}
}
