package CaldeLor;

import java.util.List;

/**
 * A named source of rows, with its columns.
 */
class DataSource {

    private final String name;
    /**
     * The array is held as given, and getColumns hands out that same array.
     */
    private final ColumnInfo[] columns;
    private final List<RowData> rows;

    public DataSource(String name, ColumnInfo[] columns, List<RowData> rows) {
        this.name = name;
        this.columns = columns;
        this.rows = rows;
    }

    public String getName() {
        return name;
    }

    /** The column at index of the named source; null for another name. */
    public ColumnInfo getColumn(String sourceName, int index) {
        // For a matching name, an index outside columns throws rather than giving null.
        return StringUtil.equalsIgnoreCase(sourceName, name) ? columns[index] : null;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    public List<RowData> getRows() {
        return rows;
    }
}
