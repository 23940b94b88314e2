package CaldeLor;

import java.util.ArrayList;
import java.util.List;

final class PlanUtil {

    private PlanUtil() {}

    /** The context's collector of partial plans, made on first use. */
    public static PlanCollector createCollector(RequestContext context) {
        if (context.collector == null) {
            context.collector = new PlanCollector();
        }
        return context.collector;
    }

    /** Every table source a query reads: its FROM list, with inner groups and join targets. */
    static List<QueryBuilder> sources(Query query) {
        // A query with no table gives a null builder, which adds nothing, so the list is empty.
        List<QueryBuilder> sources = new ArrayList<>();
        if (query instanceof JoinQuery) {
            for (ExprNode table : ((JoinQuery) query).getTables()) {
                addSources((QueryBuilder) table, sources);
            }
        } else {
            addSources(query.getBuilder(), sources);
        }
        return sources;
    }

    /**
     * Depth first: the inner group's sources come before the join target's. A source with an inner
     * group is replaced by that group's sources and is not listed itself.
     */
    private static void addSources(QueryBuilder source, List<QueryBuilder> sources) {
        // Ends the recursion at a missing source.
        if (source == null) {
            return;
        }
        if (source.hasInner()) {
            addSources(source.getInner(), sources);
        } else {
            sources.add(source);
        }
        // The join chain is followed even when the source had an inner group.
        if (source.hasJoin()) {
            addSources(source.getJoin().getTarget(), sources);
        }
    }
}
