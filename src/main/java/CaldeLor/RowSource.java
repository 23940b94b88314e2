package CaldeLor;

/**
 * A source of rows whose values are read by column position.
 */
interface RowSource extends ResultReader {

    Object getValueAt(int index) throws Exception;
}
