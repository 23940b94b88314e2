package CaldeLor;

/**
 * A java.sql.Types type with its size, precision and scale (-1 when unset).
 */
record SqlTypeInfo(int type, int size, int precision, int scale) {
}
