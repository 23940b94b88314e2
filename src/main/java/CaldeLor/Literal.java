package CaldeLor;

/**
 * A constant; its value is its text.
 */
class Literal extends Expression {

    private final DataType type;

    public Literal(DataType type, String value) {
        super(value, null, null);
        // The data type is kept here; the base gets only the text.
        this.type = type;
    }
}
