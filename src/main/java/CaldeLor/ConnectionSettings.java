/*
 * Hands each setting lookup to the wrapped connection, so values are read at call time and names
 * compare without case, as the connection's settings do.
 */
package CaldeLor;

/**
 * The settings of a connection.
 */
class ConnectionSettings implements SettingsSource {

    private final Connection connection;

    public ConnectionSettings(Connection connection) {
        this.connection = connection;
    }

    @Override
    public String get(String name) {
        return connection.get(name);
    }

    /** The connection's OAuthSettingsOnly setting. */
    @Override
    public String getOption() {
        return connection.get("OAuthSettingsOnly");
    }
}
