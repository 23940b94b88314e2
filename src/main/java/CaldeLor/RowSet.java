package CaldeLor;

import java.util.Map;

/**
 * Takes the rows a processor keeps and gives its output rows.
 */
interface RowSet {

    /** A kept row, the name it is kept under, and its values by column name. */
    void add(String name, RowData row, Map<String, Object> values);

    int size();

    Object getRow(int index);
}
