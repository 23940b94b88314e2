package CaldeLor;

/**
 * One row of a data source: its name and its values in the order of the source's columns.
 */
class RowData {

    private final String name;
    private final Object[] values;

    /**
     * The values are indexed by the position of the source's columns.
     */
    public RowData(String name, Object... values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Object getValue(int index) {
        return values[index];
    }
}
