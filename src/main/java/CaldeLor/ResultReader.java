package CaldeLor;

/**
 * Reads the rows of a result; its caller hands it in.
 */
interface ResultReader {

    boolean isOpen() throws Exception;

    boolean isClosed() throws Exception;

    boolean isEnabled(int index) throws Exception;

    void begin() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    Object getValue(int index, int dataType) throws Exception;

    int getRowCount();

    int getCount() throws Exception;

    void setListener(RowSourceListener listener);
}
