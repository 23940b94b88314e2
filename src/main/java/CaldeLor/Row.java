package CaldeLor;

/**
 * An output row of a processor.
 */
class Row {

    private final Object[] values;

    public Row(Object[] values) {
        this.values = values;
    }

    public Object[] getValues() {
        return values;
    }
}
