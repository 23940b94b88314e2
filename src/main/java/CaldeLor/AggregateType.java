package CaldeLor;

/**
 * An open complex type: its properties are not all declared, so it is kept whole as one string
 * column.
 */
class AggregateType extends ComplexType {
}
