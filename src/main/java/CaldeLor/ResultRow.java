package CaldeLor;

/**
 * One row of a result, with the result's columns.
 */
class ResultRow {

    private final ColumnInfo[] columns;
    private final Object[] values;

    public ResultRow(ColumnInfo[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    /**
     * Indexed like getColumns().
     */
    public Object getValue(int index) {
        return values[index];
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }
}
