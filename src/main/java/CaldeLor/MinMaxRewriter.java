/*
 * Rewrites a query whose select list holds only MIN or MAX calls on one column into an outer query
 * over a subquery that sorts on that column and keeps one row. collectMinMaxOrderBy fills the
 * candidates list that rewriteMinMax then reads, so the list lives on the instance between those
 * calls. rewriteMinMax first checks the query shape, then builds the sorted, limited subquery and
 * wraps it in a query that reapplies the same function by alias. createPlan checks partial plans
 * before handing off to the base class.
 */
package CaldeLor;

import java.util.ArrayList;
import java.util.List;

class MinMaxRewriter extends BaseRewriter {
    private static String minName = "MIN";
    private static String maxName = "MAX";

    private List<PivotOptions> candidates = new ArrayList<>();

    public MinMaxRewriter(RequestContext context, ProviderConfig config) {
        super(context, config);
    }

    /**
     * Returns true only for a MIN or MAX call, matched without regard to case, whose sole argument
     * is a column reference. A null order info gives false.
     */
    private boolean collectMinMaxOrderBy(ExprNode ex) throws Exception {
        OrderInfo info = getOrderInfo(ex);
        if (info == null)
            return false;

        if (TextUtils.sameText(info.getFunctionName(), minName) || TextUtils.sameText(info.getFunctionName(), maxName)) {
            ExpressionList<ExprNode> list = ((PivotOptions)ex).getArguments();
            // MIN(a, b) or MIN of a non-column expression fails here, and that false makes
            // rewriteMinMax give up.
            if (list != null && list.size() == 1 && list.get(0) instanceof ColumnRef) {
                // A call already processed still counts as a match but is not queued a second
                // time.
                if (!isProcessed(info))
                    candidates.add((PivotOptions)ex);
                return true;
            }
        }
        return false;
    }

    // Turns MIN/MAX over a single column into a subquery ordered on that column and limited to one row.
    @Override
    protected Query rewriteMinMax(RequestContext context) throws Exception {
        Query query = context.getMetadata().getStatement().getQuery();
        // Only a plain single-table query with no grouping, ordering or limit qualifies, because
        // the rewrite adds its own ORDER BY and LIMIT.
        if (!(query instanceof JoinQuery))
            return null;
        if (query.getGroupBy() != null && query.getGroupBy().size() > 0)
            return null;
        if (query.getOrderBy() != null && query.getOrderBy().size() > 0)
            return null;
        JoinQuery jq = (JoinQuery)query;
        if (jq.getLimit() != null)
            return null;
        ExpressionList<ExprNode> calls = jq.getTables();
        if (calls == null || calls.size() != 1)
            return null;
        QueryBuilder builder = query.getBuilder();
        if (builder.hasJoins() || builder.isNested() || builder.isFunction() || builder.isUnion())
            return null;

        // Every select-list entry must qualify, so one plain column such as SELECT a, MAX(b) stops
        // the rewrite.
        for (Expression expr: query.getColumns()) {
            if (!collectMinMaxOrderBy(expr))
                return null;
        }

        ColumnRef ccolumn = null;
        PivotOptions cfc = null;
        ExpressionList<Expression> ncalls = null;
        // All candidates must share one column name and one function name. MIN(x) with MAX(x), or
        // MIN(x) with MIN(y), returns null because a single sort order cannot serve both.
        for (PivotOptions fc: candidates) {
            ExpressionList<ExprNode> list = fc.getArguments();
            if (list == null || list.size() > 1)
                return null;

            ExprNode expr = list.get(0);
            if (!(expr instanceof ColumnRef))
                return null;

            ColumnRef column = (ColumnRef)expr;
            if (ccolumn == null) {
                ccolumn = column;
                cfc = fc;
            } else {
                if (!TextUtils.sameText(ccolumn.getName(), column.getName()) || !TextUtils.sameText(cfc.getName(), fc.getName()))
                    return null;
            }

            // Each call becomes a plain column in the subquery under the call's alias, so the
            // outer query can refer to it by that alias.
            ColumnRef newColumn = new ColumnRef((QueryBuilder)builder.clone(), column.getName(), fc.getAlias());
            if (ncalls == null)
                ncalls = new ExpressionList<>();
            ncalls.add(newColumn);
        }

        if (ccolumn == null)
            return null;

        // MIN sorts ascending and MAX sorts descending, so the first row holds the extreme value.
        // For values 3, 7 and 5 under MAX, the order is 7, 5, 3, and the limit of one row keeps 7.
        boolean isMinimum = TextUtils.sameText(cfc.getName(), minName);
        JoinQuery nq = (JoinQuery)query.clone();

        nq.setColumns(ncalls);

        ColumnRef ncolumn = new ColumnRef((QueryBuilder)builder.clone(), ccolumn.getName());
        OrderByClause ob = new OrderByClause(ncolumn, isMinimum ? SortDirection.Asc : SortDirection.Desc, true, false);
        ExpressionList<OrderByClause> nobs = new ExpressionList<>();
        nobs.add(ob);
        nq.setOrderBy(nobs);
        nq.setLimit(new Literal(DataType.NUMBER, "1"));

        ExpressionList<PivotOptions> outer = new ExpressionList<>();
        // Each alias gets the original function again. Over a single row this returns that row's
        // value, which keeps the output column shape.
        for (Expression ex: ncalls) {
            ExpressionList<ExprNode> arguments = new ExpressionList<>();
            arguments.add(new ColumnRef(ex.getAlias()));
            outer.add(new PivotOptions(isMinimum ? minName : maxName, arguments));
        }

        // The subquery keeps the original table alias, so alias-qualified references still
        // resolve.
        builder = QueryBuilder.fromQuery(nq).withAlias(builder.getAlias()).build();

        JoinQuery rewritten = new JoinQuery(query.getOwner());
        rewritten.setBuilder(builder);
        rewritten.setColumns(outer);

        return rewritten;
    }

    @Override
    protected QueryPlan createPlan(PlanRequest request, RequestContext context, boolean hidden) throws Exception {
        Metadata metadata = context.getMetadata();
        PlanStatus status = request.getStatus(context);
        // None yields no plan. Partial builds a partial plan and registers its result with the
        // collector before validating, so the result stays registered even when a failed
        // validation returns null. Every other kind goes straight to the base class.
        switch (status.getKind()) {
        case None: return null;

        case Partial: {
            PlanCollector collector = PlanUtil.createCollector(context);
            PartialPlan plan = new PartialPlan(metadata.getStatement(), request.getSchemaName(), request.getTableName(), collector);
            plan.apply(status, false);
            collector.register(status, plan.getResult());

            if (!plan.validate(false))
                return null;
            
            return super.createPlan(request, context, hidden);
        }
        
        default: return super.createPlan(request, context, hidden);
        }
    }
}
