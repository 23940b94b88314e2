package CaldeLor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Base of the query rewriters and planners of a data provider.
 */
class BaseRewriter {

    protected final RequestContext context;
    protected final ProviderConfig config;
    /**
     * An identity set: two calls that are equal but distinct objects are tracked separately.
     */
    private final Set<FunctionCall> processed = Collections.newSetFromMap(new IdentityHashMap<>());

    public BaseRewriter(RequestContext context, ProviderConfig config) {
        this.context = context;
        this.config = config;
    }

    /** The info of a function call; null for any other node. */
    protected OrderInfo getOrderInfo(ExprNode node) {
        return node instanceof FunctionCall ? new OrderInfo((FunctionCall) node) : null;
    }

    /** True when the call was seen before; the first look records it. */
    protected boolean isProcessed(OrderInfo info) {
        // add returns false when the call is already held, so the first ask gives false and every
        // later ask gives true. Asking also records the call.
        return !processed.add(info.getCall());
    }

    /** The rewritten query, or null when there is nothing to rewrite. */
    protected Query rewriteMinMax(RequestContext context) throws Exception {
        return null;
    }

    /** Plans the part collected for the request's table, else the statement's whole query. */
    protected QueryPlan createPlan(PlanRequest request, RequestContext context, boolean hidden) throws Exception {
        // Without a collector, or with no part for the table, the statement's whole query is
        // planned.
        Query part = context.collector == null ? null : context.collector.get(request.getTableName());
        return new QueryPlan(part != null ? part : context.getMetadata().getStatement().getQuery(), hidden);
    }
}
