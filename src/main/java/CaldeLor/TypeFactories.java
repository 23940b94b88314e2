package CaldeLor;

final class TypeFactories {

    /** Makes the type as it is given. */
    public static final TypeFactory DEFAULT = new TypeFactory() {
        // The values pass through unchanged, so unsigned types are not widened here.
        public SqlTypeInfo createType(int type, int size, int precision, int scale) {
            return new SqlTypeInfo(type, size, precision, scale);
        }
    };

    private TypeFactories() {}
}
