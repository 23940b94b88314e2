package CaldeLor;

import java.sql.Types;

final class SqlTypeMapper {

    private SqlTypeMapper() {}

    /** The next wider type that holds every value of an unsigned integer type. */
    public static int mapUnsignedType(int type) {
        switch (type) {
        case Types.TINYINT:
            return Types.SMALLINT;
        case Types.SMALLINT:
            return Types.INTEGER;
        case Types.INTEGER:
            return Types.BIGINT;
        case Types.BIGINT:
            // An unsigned BIGINT can exceed Long.MAX_VALUE, so no wider integer type holds it and
            // DECIMAL is used.
            return Types.DECIMAL;
        default:
            return type;
        }
    }
}
