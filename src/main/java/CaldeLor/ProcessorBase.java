package CaldeLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the processors that turn the rows of a source into output rows.
 */
abstract class ProcessorBase {

    private final String name;
    private final DataSource source;
    private QueryContext context;
    private ColumnInfo[] columns;
    private boolean skipped;

    public ProcessorBase(String name, DataSource source) {
        this.name = name;
        this.source = source;
    }

    /** By default every row is skipped. */
    public void skipRow(RowData currentRow, RowData previousRow) {
        skipped = true;
    }

    /**
     * The context is set before initQuery so initQuery can read it through getContext(). The
     * columns are built only after initQuery has run.
     */
    public void openQuery(QueryContext ctx) throws Exception {
        context = ctx;
        initQuery(ctx);
        columns = buildColumns();
    }

    protected abstract void initQuery(QueryContext ctx) throws Exception;

    protected abstract ColumnInfo[] buildColumns() throws Exception;

    protected abstract RowSet getRowSet(ColumnIndex index) throws Exception;

    protected abstract Row getRow(RowSet rs, int rowIndex) throws Exception;

    /**
     * Runs each source's rows through skipRow; a row that is not skipped goes to the row set under
     * the name of the row before it, with its values by column name. Then reads the output
     * rows.
     */
    public List<Row> run(ColumnIndex index) throws Exception {
        // The row set is made once for all sources, and its rows are read back only after every
        // source has been run through.
        RowSet rowSet = getRowSet(index);
        for (DataSource s : getSources()) {
            RowData previous = null;
            for (RowData row : s.getRows()) {
                // Reset before each call, so an override that does not call the default counts the
                // row as kept.
                skipped = false;
                skipRow(row, previous);
                if (!skipped) {
                    // A LinkedHashMap keeps the values in the source's column order. Where two
                    // columns share a name, the later value replaces the earlier one at the first
                    // position.
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (int c = 0; c < s.getColumns().length; c++) {
                        values.put(s.getColumns()[c].getColumnName(), row.getValue(c));
                    }
                    rowSet.add(previous.getName(), row, values);
                }
                // Set for skipped rows too, so previous is always the row just before in the
                // source, not the last kept one.
                previous = row;
            }
        }
        List<Row> rows = new ArrayList<>();
        // Output rows are read by index, 0 to size - 1, in the order the row set gives them.
        for (int i = 0; i < rowSet.size(); i++) {
            rows.add(getRow(rowSet, i));
        }
        return rows;
    }

    public QueryContext getContext() {
        return context;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    /**
     * A new one-element array on each call; null when there is no source.
     */
    public DataSource[] getSources() {
        return source == null ? null : new DataSource[] { source };
    }

    public String getSourceName() {
        return source == null ? null : source.getName();
    }

    /** The name of the processor's output table: the name it was made with. */
    public String getTableName() {
        return name;
    }
}
