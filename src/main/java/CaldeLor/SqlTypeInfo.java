package CaldeLor;

/**
 * A java.sql.Types type with its size, precision and scale (-1 when unset).
 */
final class SqlTypeInfo {
    public final int type;
    public final int size;
    public final int precision;
    public final int scale;

    SqlTypeInfo(int type, int size, int precision, int scale) {
        this.type = type;
        this.size = size;
        this.precision = precision;
        this.scale = scale;
    }
}
