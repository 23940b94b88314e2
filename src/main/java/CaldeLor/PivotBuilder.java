package CaldeLor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes one output row per value of the index column, in the order the values first come. Each
 * holds, for every pivot column, the value of the row kept under that name (the row's first
 * value), or with count aggregation how many rows were kept under it.
 */
class PivotBuilder implements RowSet {

    private final QueryContext context;
    private final List<String> pivotColumns;
    private final boolean countAggregation;
    /**
     * Keeps index values in first-seen order; a null index value is a key as well.
     */
    private final Map<Object, Object[]> rows = new LinkedHashMap<>();
    private String indexColumn;

    public PivotBuilder(QueryContext context, List<String> pivotColumns, boolean countAggregation) {
        this.context = context;
        this.pivotColumns = pivotColumns;
        this.countAggregation = countAggregation;
    }

    public void setIndexColumn(String indexColumn) {
        this.indexColumn = indexColumn;
    }

    @Override
    public void add(String name, RowData row, Map<String, Object> values) {
        // A name that is not a pivot column gives -1, which fails at the array store.
        int position = pivotColumns.indexOf(name);
        Object[] pivoted = rows.get(values.get(indexColumn));
        if (pivoted == null) {
            pivoted = new Object[pivotColumns.size()];
            if (countAggregation) {
                // Counts start at 0. Without counting, slots no row filled stay null.
                Arrays.fill(pivoted, 0);
            }
            rows.put(values.get(indexColumn), pivoted);
        }
        // Counting, two rows under "b" for index 7 leave 2 in b's slot. Otherwise a later row
        // overwrites an earlier one.
        pivoted[position] = countAggregation ? (Integer) pivoted[position] + 1 : row.getValue(0);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public Object getRow(int index) {
        // Copies all rows into a list on every call, so each lookup costs time in proportion to
        // the row count.
        return new Row(new ArrayList<>(rows.values()).get(index));
    }
}
