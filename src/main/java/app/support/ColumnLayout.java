/*
 * Typed parameter that pairs a component id with an array of column values and a separately stored
 * column count.
 */
package app.support;

public class ColumnLayout extends TypedParam {

    private int mColumnCount;
    private int mColumns[];

    public ColumnLayout(int compId, int[] columns) {
        super(compId);
        mColumns = columns;
        // The count comes from the array length only here, so a null array throws
        // NullPointerException; setColumns later replaces the array but not the count.
        setColumnCount(columns.length);
    }

    public int getColumnCount() {

        return mColumnCount;
    }

    public int[] getColumns() {

        return mColumns;
    }

    public void setColumnCount(int columnsCount) {

        mColumnCount = columnsCount;
    }

    public void setColumns(int[] columns) {

        mColumns = columns;
    }

}
