/*
 * Checks MinMaxRewriter, which replaces a query selecting MIN or MAX of one column with an outer
 * aggregate over a one-row subquery ordered by that column. It also builds partial plans for one
 * table of a join. The fields share one QueryBuilder and one SqlStatement, and select installs
 * each query as the statement's current query. Every rewrite or plan therefore reads whatever
 * select or joinedQuery stored last.
 */
package CaldeLor;

import static CaldeLor.ExpressionModelTest.list;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MinMaxRewriterTest {

    /**
     * Table "items" with alias "T"; the rewritten outer query keeps this alias.
     */
    private final QueryBuilder items = new QueryBuilder("items", "T");
    private final SqlStatement statement = new SqlStatement();
    private final RequestContext context = new RequestContext(new Metadata(statement));

    /**
     * Builds a call of the given function name over one column of items, with the given result
     * alias.
     */
    private PivotOptions call(String name, String column, String alias) {
        return new PivotOptions(name, list(new ColumnRef(items, column)), alias);
    }

    private JoinQuery select(Expression... columns) {
        JoinQuery q = new JoinQuery(statement);
        q.setBuilder(items);
        q.setColumns(list(columns));
        statement.setQuery(q);
        return q;
    }

    /**
     * Gives null when the current query is not eligible for the rewrite.
     */
    private Query rewrite() throws Exception {
        return new MinMaxRewriter(context, new ProviderConfig()).rewriteMinMax(context);
    }

    @Test
    void minBecomesOrderedOneRowSubquery() throws Exception {
        // For MIN(price) AS lo, the expected shape is an outer MIN over column lo from a subquery
        // aliased T. The inner query selects price AS lo from items, ordered by price ascending,
        // with limit "1".
        JoinQuery original = select(call("MIN", "price", "lo"));
        Query rewritten = rewrite();

        FunctionCall outer = (FunctionCall) rewritten.getColumns().get(0);
        assertEquals("MIN", outer.getName());
        assertEquals("lo", ((ColumnRef) outer.getArguments().get(0)).getName());
        assertEquals("T", rewritten.getBuilder().getAlias());

        Query inner = rewritten.getBuilder().getSubquery();
        ColumnRef selected = (ColumnRef) inner.getColumns().get(0);
        assertEquals("price", selected.getName());
        assertEquals("lo", selected.getAlias());
        assertEquals("items", inner.getTableName());
        OrderByClause order = inner.getOrderBy().get(0);
        assertEquals("price", order.getColumn().getName());
        assertEquals(SortDirection.Asc, order.getDirection());
        assertEquals("1", inner.getLimit().getValue());
        // The original query's order-by list stays empty; the ordering is built only on the new
        // inner query.
        assertTrue(original.getOrderBy().isEmpty());
    }

    @Test
    void maxSortsDescendingAndKeepsEveryAlias() throws Exception {
        // Function names match regardless of case ("MAX" and "max"). Each call becomes its own
        // inner column under its alias, and both are ordered by the one shared column descending.
        select(call("MAX", "price", "hi"), call("max", "price", "top"));
        Query rewritten = rewrite();
        Query inner = rewritten.getBuilder().getSubquery();
        assertEquals(SortDirection.Desc, inner.getOrderBy().get(0).getDirection());
        assertEquals("top", inner.getColumns().get(1).getAlias());
        assertEquals("top", ((ColumnRef) ((FunctionCall) rewritten.getColumns().get(1)).getArguments().get(0)).getName());
    }

    @Test
    void refusals() throws Exception {
        // Each line installs a new query with one feature that blocks the rewrite. The features
        // are group by, order by, a limit, a second table, MIN mixed with MAX, aggregates over
        // different columns, a plain column, and an empty select list.
        select(call("MIN", "price", "lo")).getGroupBy().add(new ColumnRef(items, "kind"));
        assertNull(rewrite(), "group by");
        select(call("MIN", "price", "lo")).getOrderBy().add(new OrderByClause(new ColumnRef(items, "price"), SortDirection.Asc, true, false));
        assertNull(rewrite(), "order by");
        select(call("MIN", "price", "lo")).setLimit(new Literal(DataType.NUMBER, "5"));
        assertNull(rewrite(), "limit");
        select(call("MIN", "price", "lo")).getTables().add(new QueryBuilder("other", "O"));
        assertNull(rewrite(), "two tables");
        select(call("MIN", "price", "lo"), call("MAX", "price", "hi"));
        assertNull(rewrite(), "min with max");
        select(call("MIN", "price", "lo"), call("MIN", "cost", "c"));
        assertNull(rewrite(), "two columns");
        select(call("MIN", "price", "lo"), new ColumnRef(items, "name"));
        assertNull(rewrite(), "plain column");
        select();
        assertNull(rewrite(), "empty select list");
        // The join is set on the shared items builder, so it stays on items for the rest of this
        // test.
        items.join = new JoinInfo(new QueryBuilder("other", "O"), null, JoinInfo.Type.CROSS);
        select(call("MIN", "price", "lo"));
        assertNull(rewrite(), "join");
    }

    /**
     * Joins orders to items with an inner join. With selectItems, the select list has one column
     * from each table; otherwise it has only orders.id.
     */
    private JoinQuery joinedQuery(boolean selectItems) {
        QueryBuilder orders = new QueryBuilder("orders", "o");
        orders.join = new JoinInfo(items, null, JoinInfo.Type.INNER);
        JoinQuery q = new JoinQuery(statement);
        q.setBuilder(orders);
        q.setColumns(selectItems ? list(new ColumnRef(orders, "id"), new ColumnRef(items, "sku")) : list(new ColumnRef(orders, "id")));
        statement.setQuery(q);
        return q;
    }

    private QueryPlan plan(String table) throws Exception {
        RequestContext fresh = new RequestContext(new Metadata(statement));
        // Each plan uses a fresh RequestContext on the same statement and asks for the given table
        // in schema "dbo".
        return new MinMaxRewriter(fresh, new ProviderConfig()).createPlan(new PlanRequest("dbo", table), fresh, false);
    }

    @Test
    void planning() throws Exception {
        joinedQuery(true);
        // A table that is not in the query gets no plan.
        assertNull(plan("customers"));

        // For items, the plan is a one-table query with no join that keeps only the items column
        // sku.
        Query part = plan("items").getQuery();
        assertEquals("items", part.getTableName());
        assertFalse(part.getBuilder().hasJoin());
        assertEquals(1, part.getColumns().size());
        assertEquals("sku", part.getColumns().get(0).getName());

        // A query the rewrite would accept is returned as the same object rather than split.
        Query whole = select(call("MIN", "price", "lo"));
        assertSame(whole, plan("items").getQuery());
    }

    @Test
    void partialPlanThatSelectsNothing() throws Exception {
        joinedQuery(false);
        // When the join selects no column from items, no partial plan is made.
        assertNull(plan("items"));
    }
}
