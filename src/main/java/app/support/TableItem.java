/*
 * Immutable record of a table-lookup entry holding a context, a column and text. getLength is
 * worked out from the text on every call.
 */
package app.support;

/**
 * One record of a table-lookup table: its text in a column, under a context.
 */
public class TableItem {

	private final int mContext;
	private final int mColumn;
	private final String mText;

	public TableItem(int context, int column, String text) {
		mContext = context;
		mColumn = column;
		mText = text;
	}

	public int getContext() {
		return mContext;
	}

	public int getColumn() {
		return mColumn;
	}

	public int getLength() {
		return mText.length();
	}

	public String getText() {
		return mText;
	}
}
