package CaldeLor;

/**
 * The settings and the connection an HTTP operation connects with.
 */
class ConnectionContext {

    /**
     * Both are held as given, so later changes to either object show through.
     */
    final Event settings;
    final Connection connection;

    public ConnectionContext(Event settings, Connection connection) {
        this.settings = settings;
        this.connection = connection;
    }
}
