package CaldeLor;

/**
 * Told of the changes of a row source.
 */
interface RowSourceListener {
}
