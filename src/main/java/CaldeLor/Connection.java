package CaldeLor;

/**
 * A connection to a data source: its settings, as name and value pairs that compare without case,
 * and its type factory, the default unless its caller gives another.
 */
class Connection implements TypedConnection, SchemaInfo, MetadataProvider {

    private final Event settings = new Event();
    private TypeFactory typeFactory = TypeFactories.DEFAULT;
    private MetadataResponse metadata;

    /**
     * Names compare without case, so "schema" and "Schema" reach the same setting.
     */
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

    /** The metadata of the service at the url setting, read once. */
    @Override
    public MetadataResponse getMetadata() throws ServiceException {
        // The value is kept after the first success. If send or getResponse throws, it stays null
        // and the next call tries again.
        if (metadata == null) {
            MetadataRequest request = new MetadataRequest();
            try {
                request.send(get("url"));
                metadata = request.getResponse();
            } finally {
                // Closes the request whether or not sending succeeded.
                request.close();
            }
        }
        return metadata;
    }

    /** Refuses an operation that changes data (one of the listed kinds) on a ReadOnly connection. */
    public void checkOperation(String operations, String name) throws ServiceException {
        // ReadOnly is read with fallback false. The operations and name only shape the message.
        if (getBoolean("ReadOnly", false)) {
            throw new ServiceException("The " + name + " operation (" + operations + ") is not allowed: the connection is read-only.");
        }
    }
}
