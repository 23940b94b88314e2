package CaldeLor;

/**
 * A connection to a data source. Its type factory is the default unless its caller gives another.
 */
class Connection implements TypedConnection {

    private TypeFactory typeFactory = TypeFactories.DEFAULT;

    @Override
    public TypeFactory getTypeFactory() {
        return typeFactory;
    }

    public void setTypeFactory(TypeFactory typeFactory) {
        this.typeFactory = typeFactory;
    }
}
