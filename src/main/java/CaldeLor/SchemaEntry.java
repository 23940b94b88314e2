package CaldeLor;

/**
 * An entry of a schema.
 */
abstract class SchemaEntry {
}
