package CaldeLor;

/**
 * Makes the SQL types of a data source.
 */
interface TypeFactory {

    /**
     * The size, precision and scale go in together, so one call describes the whole type.
     */
    SqlTypeInfo createType(int type, int size, int precision, int scale);
}
