package CaldeLor;

/**
 * What is known of a request: its statement.
 */
class Metadata {

    private final SqlStatement statement;

    public Metadata(SqlStatement statement) {
        // Fixed at construction; no setter.
        this.statement = statement;
    }

    public SqlStatement getStatement() {
        return statement;
    }
}
