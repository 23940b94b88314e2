package CaldeLor;

/**
 * The settings of a connection as the schema loaders read them.
 */
interface SchemaInfo {

    boolean getBoolean(String name, boolean fallback);

    String get(String name);

    void set(String name, String value);

    String getSchema();

    String getCatalog();
}
