package CaldeLor;

/**
 * A connection that makes the SQL types of its data source.
 */
interface TypedConnection {

    TypeFactory getTypeFactory();
}
