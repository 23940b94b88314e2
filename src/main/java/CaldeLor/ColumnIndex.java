package CaldeLor;

import java.util.List;

/**
 * The columns that index the rows of a source.
 */
class ColumnIndex {

    private final List<String> columnNames;

    /**
     * The list is kept as given and not copied, so later changes to it show here.
     */
    public ColumnIndex(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public int size() {
        return columnNames.size();
    }

    public String getColumnName(int index) {
        return columnNames.get(index);
    }
}
