/*
 * Tests PivotQuery over an in-memory source whose rows come in pairs: a name row, then a "value"
 * row holding the amount, both tagged with an id. Each test builds a PIVOT call from a marker
 * literal and column references, opens the query, checks the output columns and runs it. Error
 * cases cover a call with no pivot columns and a missing source.
 */
package CaldeLor;

import static CaldeLor.ExpressionModelTest.list;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class PivotQueryTest {

    private static final ColumnIndex BY_ID = new ColumnIndex(List.of("region", "id"));

    /**
     * Row order matters: id 1 gives Q1 then Q2 with 10 and 20, and id 2 gives only Q1 with 30.
     */
    private final DataSource source = new DataSource("sales",
        new ColumnInfo[] {
            ResultColumnsTest.column("sales", "amount", "amount", Types.INTEGER, null),
            ResultColumnsTest.column("sales", "id", "id", Types.INTEGER, null) },
        List.of(new RowData("Q1", null, 1), new RowData("value", 10, 1),
            new RowData("Q2", null, 1), new RowData("value", 20, 1),
            new RowData("Q1", null, 2), new RowData("value", 30, 2)));

    /**
     * The first argument is a NUMBER literal carrying the marker text, an aggregate name or the
     * count marker. With no columns the call has a single argument, which the constructor rejects.
     */
    private static FunctionCall pivot(String marker, String... columns) {
        ExpressionList<ExprNode> args = list(new Literal(DataType.NUMBER, marker));
        for (String column : columns) {
            args.add(new ColumnRef(column));
        }
        return new FunctionCall("PIVOT", args, null);
    }

    private List<Row> run(FunctionCall call) throws Exception {
        PivotQuery pivot = new PivotQuery(call, source);
        pivot.openQuery(new QueryContext());
        // Output column 1 is Q2, and it takes the INTEGER type of the amount column.
        assertEquals("Q2", pivot.getColumns()[1].getColumnName());
        assertEquals(Types.INTEGER, pivot.getColumns()[1].getDataType());
        return pivot.run(BY_ID);
    }

    @Test
    void pivotsValuesUnderTheirNames() throws Exception {
        List<Row> rows = run(pivot("SUM", "Q1", "Q2"));
        assertEquals(2, rows.size());
        assertArrayEquals(new Object[] { 10, 20 }, rows.get(0).getValues());
        // Id 2 has no Q2 value, so SUM leaves that cell null.
        assertArrayEquals(new Object[] { 30, null }, rows.get(1).getValues());
    }

    @Test
    void countAggregation() throws Exception {
        List<Row> rows = run(pivot("_@@@PIVOT_COUNT_AGGREGATION@@@_", "Q1", "Q2"));
        assertArrayEquals(new Object[] { 1, 1 }, rows.get(0).getValues());
        // Under the count marker the missing Q2 cell counts as 0, not null.
        assertArrayEquals(new Object[] { 1, 0 }, rows.get(1).getValues());
    }

    @Test
    void tooFewArguments() {
        ServiceException e = assertThrows(ServiceException.class, () -> new PivotQuery(pivot("SUM"), source));
        assertEquals("Wrong pivot data.", e.getMessage());
    }

    @Test
    void noSource() throws Exception {
        PivotQuery pivot = new PivotQuery(pivot("SUM", "Q1"), null);
        ServiceException e = assertThrows(ServiceException.class, () -> pivot.openQuery(new QueryContext()));
        assertEquals("Pivot column should be specified.", e.getMessage());
        assertEquals(393217, e.getCode());
    }
}
