/*
 * Tests the query expression model in three nested groups: ExpressionNegator pushing NOT inward by
 * De Morgan's laws and operator complements, QueryAnalysis spotting aggregates and scalar
 * aggregate queries, and QueryAnalysis judging joins between QueryBuilder tables. A last test
 * checks how CustomCompareOpFinder picks an operator from the dialect's list and the context's
 * supported set. Small static builders make columns, number literals, lists, calls and
 * comparisons.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ExpressionModelTest {

    static ColumnRef col(String name) {
        return new ColumnRef(name);
    }

    static Literal num(String value) {
        return new Literal(DataType.NUMBER, value);
    }

    @SafeVarargs
    static <T> ExpressionList<T> list(T... items) {
        // Items keep their argument order, which the call arguments rely on.
        ExpressionList<T> list = new ExpressionList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    static FunctionCall call(String name, ExprNode... args) {
        return new FunctionCall(name, list(args), null);
    }

    static Comparison cmp(ExprNode left, ComparisonOperator op, ExprNode right) {
        return new Comparison(left, op, right);
    }

    static Predicate negate(Predicate p) throws Exception {
        return new ExpressionNegator().rewriteExpression(p);
    }

    @Nested
    class Negation {

        @Test
        void deMorganOverAnd() throws Exception {
            Comparison a = cmp(col("a"), ComparisonOperator.EQUAL, num("1"));
            Comparison b = cmp(col("b"), ComparisonOperator.BIGGER, num("2"));
            BinaryLogic and = new BinaryLogic(a, LogicalOperator.And, b);
            // NOT(a = 1 AND b > 2) must become a <> 1 OR b <= 2; the last two asserts show the
            // rewrite builds new comparisons and leaves a and the AND unchanged.
            BinaryLogic result = (BinaryLogic) negate(new NotExpr(and));
            assertEquals(LogicalOperator.Or, result.getOperator());
            assertEquals(ComparisonOperator.NOT_EQUAL, ((Comparison) result.getLeft()).getOperator());
            assertEquals(ComparisonOperator.SMALLER_EQUAL, ((Comparison) result.getRight()).getOperator());
            assertSame(a, and.getLeft());
            assertEquals(ComparisonOperator.EQUAL, a.getOperator());
        }

        @Test
        void deMorganOverOr() throws Exception {
            Predicate or = new BinaryLogic(cmp(col("a"), ComparisonOperator.IS, num("1")), LogicalOperator.Or,
                cmp(col("b"), ComparisonOperator.SMALLER, num("2")));
            // NOT(a IS 1 OR b < 2) gives a IS NOT 1 AND b >= 2.
            BinaryLogic result = (BinaryLogic) negate(new NotExpr(or));
            assertEquals(LogicalOperator.And, result.getOperator());
            assertEquals(ComparisonOperator.IS_NOT, ((Comparison) result.getLeft()).getOperator());
            assertEquals(ComparisonOperator.BIGGER_EQUAL, ((Comparison) result.getRight()).getOperator());
        }

        @Test
        void doubleNegationCancels() throws Exception {
            Comparison in = cmp(col("c"), ComparisonOperator.IN, call("LIST", num("1"), num("2")));
            // Two NOTs cancel to the very same IN comparison instance, not a copy.
            assertSame(in, negate(new NotExpr(new NotExpr(in))));
        }

        @Test
        void customComparisonTakesTheComplementOfItsOperator() throws Exception {
            Comparison custom = cmp(col("tag"), ComparisonOperator.CUSTOM, num("1"));
            custom.setCustomOperator(ComparisonOperator.EQUAL);
            // For CUSTOM the complement is taken of the custom operator, EQUAL, giving NOT_EQUAL.
            assertEquals(ComparisonOperator.NOT_EQUAL, ((Comparison) negate(new NotExpr(custom))).getOperator());
        }

        @Test
        void nullTestStaysWrapped() throws Exception {
            NullPredicate isNull = new NullPredicate(col("x"));
            // A null test is not rewritten: the result is a NotExpr around the same NullPredicate.
            NotExpr result = (NotExpr) negate(new NotExpr(isNull));
            assertSame(isNull, result.getOperand());
        }
    }

    @Nested
    class Aggregates {

        @Test
        void aggregateNestedInArguments() {
            // An aggregate named in brackets and nested as a call argument still flags the list;
            // plain ROUND and a column do not.
            assertTrue(QueryAnalysis.anyFlagged(list(call("ROUND", call("[sum]", col("x")), num("2")))));
            assertFalse(QueryAnalysis.anyFlagged(list(call("ROUND", col("x")), col("y"))));
        }

        private Query query(Expression... columns) {
            // Each query reads table items under alias T, with no group by unless a test adds one.
            Query q = new Query(null);
            q.setBuilder(new QueryBuilder("items", "T"));
            q.setColumns(list(columns));
            return q;
        }

        @Test
        void scalarAggregateQuery() {
            // One aggregate over a literal with no grouping counts as a scalar aggregate query.
            assertTrue(QueryAnalysis.isScalarAggregateQuery(query(call("MAX", num("1")))));
        }

        @Test
        void scalarAggregateRefusals() {
            // Refused in turn: two aggregates (one written in lower case), an aggregate beside a
            // plain column, an aggregate over a column, and any group by.
            assertFalse(QueryAnalysis.isScalarAggregateQuery(query(call("MAX", num("1")), call("sum", num("1")))));
            assertFalse(QueryAnalysis.isScalarAggregateQuery(query(call("MAX", num("1")), col("x"))));
            assertFalse(QueryAnalysis.isScalarAggregateQuery(query(call("MAX", col("x")))));
            Query grouped = query(call("MAX", num("1")));
            grouped.getGroupBy().add(col("x"));
            assertFalse(QueryAnalysis.isScalarAggregateQuery(grouped));
        }
    }

    @Nested
    class Joins {

        /**
         * JUnit makes a new instance for each test, so the join fields each test sets on these
         * builders start empty.
         */
        private final QueryBuilder orders = new QueryBuilder("orders", "o");
        private final QueryBuilder items = new QueryBuilder("items", "i");

        private Comparison on(QueryBuilder left, String leftCol, QueryBuilder right, String rightCol) {
            return cmp(new ColumnRef(left, leftCol), ComparisonOperator.EQUAL, new ColumnRef(right, rightCol));
        }

        @Test
        void countsJoins() {
            QueryBuilder customers = new QueryBuilder("customers", "c");
            // One join from orders is not multi-join; setting items.join as well makes two, found
            // by following the chain from orders.
            orders.join = new JoinInfo(items, on(orders, "id", items, "order_id"), JoinInfo.Type.INNER);
            JoinQuery q = new JoinQuery(null);
            q.setBuilder(orders);
            assertFalse(QueryAnalysis.isMultiJoinQuery(q));
            items.join = new JoinInfo(customers, on(items, "cid", customers, "id"), JoinInfo.Type.INNER);
            assertTrue(QueryAnalysis.isMultiJoinQuery(q));
        }

        @Test
        void pushDownNeedsTheJoinedTablesColumns() {
            orders.join = new JoinInfo(items, on(orders, "id", items, "order_id"), JoinInfo.Type.INNER);
            // Pushdown needs the condition to use only the two joined tables; a column of a third
            // table refuses it.
            assertTrue(QueryAnalysis.canPushDown(orders));
            QueryBuilder third = new QueryBuilder("customers", "c");
            orders.join = new JoinInfo(items, on(orders, "id", third, "id"), JoinInfo.Type.INNER);
            assertFalse(QueryAnalysis.canPushDown(orders));
        }

        @Test
        void tablesWithoutAliasAreMatchedByName() {
            // Without aliases, tables are told apart by name, so regions.id in the condition
            // refuses pushdown.
            QueryBuilder accounts = new QueryBuilder("accounts", null);
            QueryBuilder branches = new QueryBuilder("branches", null);
            accounts.join = new JoinInfo(branches, on(accounts, "id", branches, "aid"), JoinInfo.Type.INNER);
            assertTrue(QueryAnalysis.canPushDown(accounts));
            QueryBuilder regions = new QueryBuilder("regions", null);
            accounts.join = new JoinInfo(branches, on(regions, "id", branches, "rid"), JoinInfo.Type.INNER);
            assertFalse(QueryAnalysis.canPushDown(accounts));
        }

        @Test
        void joinWithoutCondition() {
            // A CROSS join with no condition can still be pushed down but is not a simple join.
            orders.join = new JoinInfo(items, null, JoinInfo.Type.CROSS);
            assertTrue(QueryAnalysis.canPushDown(orders));
            assertFalse(QueryAnalysis.isSimpleJoin(orders.getJoin()));
        }
    }

    @Test
    void customCompareOperatorIsTheFirstSupported() throws Exception {
        // The dialect lists ~~, =~ and @@ and the context supports @@ and =~; the answer =~ shows
        // the dialect's order decides, not the context's.
        DialectSettings.current.setValues(DialectOption.SQLDialectCustomCompareOp, "~~", "=~", "@@");
        QueryContext ctx = new QueryContext();
        ctx.setOperators(new OperatorSet("@@", "=~"));
        assertEquals("=~", new CustomCompareOpFinder().findCustomCompareOp(ctx));
        ctx.setOperators(new OperatorSet("<>"));
        // With no operator in common, the finder returns null.
        assertNull(new CustomCompareOpFinder().findCustomCompareOp(ctx));
    }
}
