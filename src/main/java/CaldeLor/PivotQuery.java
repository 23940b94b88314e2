/*
 * Runs a pivot over a data source, set up from a function call whose first argument may be a
 * count-aggregation marker and whose other arguments name the pivot columns. The constructor
 * parses those arguments once. openQuery then builds the PivotBuilder that getRowSet hands back as
 * the row set after pointing it at the index's last column, so openQuery must run before
 * getRowSet. The output has one column per pivot name, and each copies the metadata of the first
 * source's first column.
 */
package CaldeLor;

import java.util.ArrayList;
import java.util.List;

class PivotQuery extends ProcessorBase{
        
    private List<String> pivotColumnNames; 
    private boolean hasCountAggregation;
    private PivotBuilder pivotBuilder;
    
    public PivotQuery(FunctionCall functionCall, DataSource source)  throws Exception {
        super(functionCall.getName(), source);
        readPivotOptions(functionCall);
    }
    
    private void readPivotOptions(FunctionCall functionCall) throws Exception {
        // Two arguments are the minimum: argument 0 is the aggregation marker and at least one
        // pivot column must follow it. A null argument list fails the same way.
        if (functionCall.getArguments() == null 
            || functionCall.getArguments().size() < 2)
           throw ExceptionFactory.create(new ErrorInfo("Wrong pivot data."));
        pivotColumnNames = new ArrayList<String>();
        // Starts at 1 so the marker in argument 0 never becomes a pivot column; each later
        // argument's value is kept in call order, duplicates included.
        for (int i = 1; i < functionCall.getArguments().size(); i++) {
            Expression expr = (Expression)functionCall.getArguments().get(i);
            String column = expr.getValue();
            pivotColumnNames.add(column);          
        }
        // Count aggregation is on only when argument 0's value matches the marker string; any
        // other value leaves it off.
        hasCountAggregation = 
            StringUtils.areEqual(
                ((Expression)functionCall.getArguments().get(0)).getValue(),
                "_@@@PIVOT_COUNT_AGGREGATION@@@_");
    }
    
    @Override
    public void skipRow(RowData currentRow, RowData previousRow) {
        // When the previous row is named after any pivot column, this returns without calling the
        // base skipRow. A null previous row always goes to the base.
        if (previousRow != null) {
            for (String column: pivotColumnNames) {
                if (StringUtils.areEqual(previousRow.getName(), column))
                    return;
            }
        }
        super.skipRow(currentRow, previousRow);
    }
    
    @Override
    public void openQuery(QueryContext ctx) throws Exception {
        // The base openQuery runs first so getContext() has the context when the builder is made;
        // getRowSet returns this builder, so it depends on this call.
        super.openQuery(ctx);
        pivotBuilder = new PivotBuilder(getContext(), pivotColumnNames, hasCountAggregation);
    }
    
    @Override
    protected void initQuery(QueryContext ctx) throws Exception {}
    
    @Override
    protected ColumnInfo[] buildColumns() throws Exception {
        DataSource[] sources = getSources();
        if (sources == null 
            || sources.length < 1)
            throw ExceptionFactory.create(
                new ErrorInfo(393217, 
                    "Pivot column should be specified."));
    
        // Column 0 of the first source supplies catalog, schema, type, size, precision, scale and
        // flags for every pivot column; only the two name arguments differ per pivot column.
        ColumnInfo firstCI = sources[0].getColumn(sources[0].getName(), 0);
    
        ColumnInfo[] columns = new ColumnInfo[pivotColumnNames.size()];
        int pos = 0;
        for (String pivotColumn: pivotColumnNames) {
            ColumnInfo pivotColumnInfo = new ColumnInfo(
                getSourceName(),
                firstCI.getCatalogName(),
                firstCI.getSchemaName(),
                getTableName(),
                getTableName(),
                pivotColumn,
                pivotColumn, 
                firstCI.getDataType(),
                firstCI.getTypeName(),
                firstCI.getColumnSize(),
                firstCI.getPrecision(),
                firstCI.getScale(),
                firstCI.getNullable(),
                firstCI.isAutoIncrement(),
                firstCI.isCaseSensitive(),
                firstCI.isReadOnly(),
                firstCI.isSearchable(),
                firstCI.isCurrency(),
                firstCI.isSigned(),
                null,
                null,
                null);
            columns[pos++] = pivotColumnInfo;
        }
        return columns;
    }

    
    @Override
    protected RowSet getRowSet(ColumnIndex index) throws Exception {
        // The same builder is re-pointed at the index's last column on every call and returned as
        // the row set, so getRow reads its rows from the builder.
        String lastIndexColumnName = index.getColumnName(index.size() - 1);
        pivotBuilder.setIndexColumn(lastIndexColumnName);
        return pivotBuilder;
    }
    
    @Override
    protected Row getRow(RowSet rs, int rowIndex) throws Exception {
        return (Row) rs.getRow(rowIndex);
    }
    
}
