package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query over a FROM list: the table sources it names, the first being its builder, and the joins
 * that chain from the builder.
 */
class JoinQuery extends Query {

    private ExpressionList<ExprNode> tables = new ExpressionList<>();

    public JoinQuery(SqlStatement owner) {
        super(owner);
    }

    @Override
    public void setBuilder(QueryBuilder builder) {
        super.setBuilder(builder);
        // Starts a fresh list, so the builder is always first and earlier tables are dropped.
        tables = new ExpressionList<>();
        tables.add(builder);
    }

    public ExpressionList<ExprNode> getTables() {
        return tables;
    }

    /** The joins along the builder's chain, its inner groups first. */
    public List<JoinInfo> getJoins() {
        List<JoinInfo> joins = new ArrayList<>();
        collectJoins(builder, joins);
        return joins;
    }

    /**
     * Depth first: a source's inner groups, then its own join, then the join target's chain. The
     * walk stops at null.
     */
    private static void collectJoins(QueryBuilder source, List<JoinInfo> joins) {
        if (source == null) {
            return;
        }
        collectJoins(source.getInner(), joins);
        if (source.hasJoin()) {
            joins.add(source.getJoin());
            collectJoins(source.getJoin().getTarget(), joins);
        }
    }

    @Override
    public Object clone() {
        JoinQuery copy = (JoinQuery) super.clone();
        // Gives the clone copyOf(tables) in place of the list it took over from super.clone.
        copy.tables = copyOf(tables);
        return copy;
    }
}
