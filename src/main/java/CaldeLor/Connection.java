package CaldeLor;

/**
 * A connection to a data source: its settings, as name and value pairs that compare without case,
 * and its type factory, the default unless its caller gives another.
 */
class Connection implements TypedConnection, SchemaInfo {

    private final Event settings = new Event();
    private TypeFactory typeFactory = TypeFactories.DEFAULT;

    @Override
    public String get(String name) {
        return settings.get(name);
    }

    @Override
    public void set(String name, String value) {
        settings.set(name, value);
    }

    public String getProperty(String name) {
        return get(name);
    }

    @Override
    public boolean getBoolean(String name, boolean fallback) {
        return StringUtil.toBoolean(get(name), fallback);
    }

    @Override
    public String getSchema() {
        return get("Schema");
    }

    @Override
    public String getCatalog() {
        return get("Catalog");
    }

    @Override
    public TypeFactory getTypeFactory() {
        return typeFactory;
    }

    public void setTypeFactory(TypeFactory typeFactory) {
        this.typeFactory = typeFactory;
    }
}
