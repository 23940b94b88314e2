package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * What a query runs with: its connection, the operators its data source supports and the columns
 * of the tables it knows.
 */
class QueryContext {

    private OperatorSet operators = new OperatorSet();
    private Connection connection;
    private final List<ColumnInfo> columns = new ArrayList<>();

    public OperatorSet getOperators() {
        return operators;
    }

    public void setOperators(OperatorSet operators) {
        this.operators = operators;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void addColumns(ColumnInfo... known) {
        // List.of throws on a null element, so no null column is added.
        columns.addAll(List.of(known));
    }

    /**
     * The metadata of the expression's column, by table (when the expression has one) and column
     * name, ignoring case; null when absent.
     */
    public ColumnInfo findColumn(Expression e) {
        // With no table, the first column with the name matches, whatever table it belongs to, in
        // the order the columns were added.
        String table = e.getTable() == null ? null : e.getTable().getTableName();
        for (ColumnInfo column : columns) {
            if ((table == null || StringUtil.equalsIgnoreCase(table, column.getTableName()))
                    && StringUtil.equalsIgnoreCase(e.getName(), column.getColumnName())) {
                return column;
            }
        }
        return null;
    }
}
