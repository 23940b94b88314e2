/*
 * Tests ResultSetColumnReader, which finds a column in a result row by label or name and resolves
 * its SQL type through a QueryContext. It also tests DelegatingStatement, which reads a value with
 * its column's data type. Rows built from the result array give each column a known position.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.Test;

class ResultColumnsTest {

    /**
     * Every argument except table, name, label, type and attributes is fixed. The 10, 12 and 2
     * come back from resolveType as size, precision and scale.
     */
    static ColumnInfo column(String table, String name, String label, int type, List<KeyValueTriple> attributes) {
        return new ColumnInfo("src", "cat", "dbo", table, table, name, label, type, "type", 10, 12, 2, 1,
            false, false, false, true, false, true, null, null, attributes);
    }

    /**
     * Builds a single attribute, such as IsUnsigned, from a name and a raw value.
     */
    private static KeyValueTriple attribute(String name, String value) {
        KeyValueTriple t = new KeyValueTriple();
        t.name = name;
        t.rawValue = value;
        return t;
    }

    /**
     * Compares all four fields at once, so a failure shows every value.
     */
    private static void assertType(SqlTypeInfo actual, int type, int size, int precision, int scale) {
        assertArrayEquals(new int[] { type, size, precision, scale },
            new int[] { actual.type, actual.size, actual.precision, actual.scale });
    }

    private final QueryBuilder items = new QueryBuilder("items", "i");
    /**
     * The two price columns differ by table and label, and the items price is labelled "lo".
     */
    private final ColumnInfo[] result = {
        column("orders", "price", "price", Types.DECIMAL, null),
        column("items", "price", "lo", Types.DECIMAL, null),
        column("items", "qty", "qty", Types.INTEGER, List.of(attribute("IsUnsigned", "true")))
    };

    @Test
    void readValueFindsTheLabelAndKeepsThePosition() throws Exception {
        // "LO" matches the label "lo" at index 1, giving 7. The same reader then reads index 1 of
        // the reordered row, giving 6, so it keeps the position it first found.
        ResultSetColumnReader reader = new ResultSetColumnReader(new ColumnRef(items, "price", "LO"));
        assertEquals(7, reader.readValue(null, new ResultRow(result, new Object[] { 5, 7, 9 })));
        ResultRow reordered = new ResultRow(new ColumnInfo[] { result[1], result[0] }, new Object[] { 8, 6 });
        assertEquals(6, reader.readValue(null, reordered));
        // A bare name matches the first price column, giving 5.
        assertEquals(5, new ResultSetColumnReader(new ColumnRef("price")).readValue(null, new ResultRow(result, new Object[] { 5, 7, 9 })));
    }

    @Test
    void readValueOfAnUnknownColumn() {
        ResultSetColumnReader reader = new ResultSetColumnReader(new ColumnRef(items, "price", "hi"));
        SQLException e = assertThrows(SQLException.class, () -> reader.readValue(null, new ResultRow(result, new Object[3])));
        // The message names the label it looked for.
        assertEquals("Unable to find the 'hi' column in the ResultSet.", e.getMessage());
    }

    @Test
    void resolveTypeIsCached() throws Exception {
        QueryContext ctx = new QueryContext();
        ctx.addColumns(result);
        ResultSetColumnReader reader = new ResultSetColumnReader(new ColumnRef(items, "price", "lo"));
        SqlTypeInfo type = reader.resolveType(ctx);
        assertType(type, Types.DECIMAL, 10, 12, 2);
        // The second call returns the same object.
        assertSame(type, reader.resolveType(ctx));
    }

    @Test
    void resolveTypeOfAnUnknownColumn() {
        ResultSetColumnReader reader = new ResultSetColumnReader(new ColumnRef(items, "weight"));
        SQLException e = assertThrows(SQLException.class, () -> reader.resolveType(new QueryContext()));
        // Without a label, the message uses the column name.
        assertEquals("The column 'weight' was not found.", e.getMessage());
    }

    @Test
    void unsignedColumnWidens() throws Exception {
        QueryContext ctx = new QueryContext();
        ctx.addColumns(result);
        ResultSetColumnReader reader = new ResultSetColumnReader(new ColumnRef(items, "qty"));
        // An INTEGER marked IsUnsigned widens to BIGINT with -1 sizes while no connection is set.
        // Once the connection is set, the values come from its type factory: 20, 20, 0.
        assertType(reader.resolveType(ctx), Types.BIGINT, -1, -1, -1);

        Connection connection = new Connection();
        connection.setTypeFactory((type, size, precision, scale) -> new SqlTypeInfo(type, 20, 20, 0));
        ctx.setConnection(connection);
        assertType(reader.resolveType(ctx), Types.BIGINT, 20, 20, 0);
    }

    @Test
    void delegatingStatementReadsWithTheColumnsDataType() throws Exception {
        ResultReader reader = new ResultReader() {
            public boolean isOpen() { return true; }
            public boolean isClosed() { return false; }
            public boolean isEnabled(int index) { return true; }
            public void begin() {}
            public ColumnInfo[] getColumns() { return result; }
            public Object getValue(int index, int dataType) { return index + ":" + dataType; }
            public int getRowCount() { return 1; }
            public int getCount() { return 1; }
            public void setListener(RowSourceListener listener) {}
        };
        // Index 2 is the qty column, so the reader receives 2 and INTEGER and echoes them back.
        assertEquals("2:" + Types.INTEGER, new DelegatingStatement(reader).getValueAt(2));
    }
}
