package CaldeLor;

final class TypeFactories {

    /** Makes the type as it is given. */
    public static final TypeFactory DEFAULT = SqlTypeInfo::new;

    private TypeFactories() {}
}
