package CaldeLor;

import java.sql.SQLException;

final class SqlExceptions {

    private SqlExceptions() {}

    /** An SQLException whose SQL state is the kind, with the message's {0} placeholders filled. */
    public static SQLException create(ErrorKind kind, String message, Object[] args) {
        // The enum constant's name becomes the SQL state.
        return new SQLException(StringUtil.formatMessage(message, args), kind.name());
    }
}
