/*
 * Holds one set of suggestion data keyed by a view key: table items with their count, engine
 * suggestions with their count, plus a suggestion set number and text column. Values are stored
 * and returned as given, with no checks.
 */
package app.support;

public class SuggestionItems extends TypedParam {
    private int mItemCount;
    private TableItem[] mItems;
    private int mSuggestionCount;
    private int mSuggestionSet;
    private int mSuggestionTextColumn;
    private EngineSuggestion[] mSuggestions;
	

	public SuggestionItems(int viewKey) {
		super(viewKey);
	}

	/**
	 * items must be non-null, since its length is read to set the item count.
	 */
	public SuggestionItems(int viewKey, TableItem[] items) {
		super(viewKey);
		setItems(items);
		// The count is taken from the array here, but the setters do not keep count and array in
		// step afterwards.
		setItemCount(items.length);
	}

	public int getItemCount() {
		return mItemCount;
	}

	public TableItem[] getItems() {
		return mItems;
	}

	public int getSuggestionCount() {
		return mSuggestionCount;
	}

	public int getSuggestionSet() {
		return mSuggestionSet;
	}

	public int getSuggestionTextColumn() {
		return mSuggestionTextColumn;
	}

	public EngineSuggestion[] getSuggestions() {
		return mSuggestions;
	}

	public void setItemCount(int count) {
		mItemCount = count;
	}

	public void setItems(TableItem[] value) {
		mItems = value;
	}

	/**
	 * The suggestion count is independent of the suggestions array length.
	 */
	public void setSuggestionCount(int count) {
		mSuggestionCount = count;
	}

	public void setSuggestionSet(int set) {
		this.mSuggestionSet = set;
	}

	public void setSuggestionTextColumn(int column) {
		this.mSuggestionTextColumn = column;
	}

	public void setSuggestions(EngineSuggestion[] value) {
		mSuggestions = value;
	}

	
	
}
