/*
 * Static checks over parsed queries. Some scan select-list expressions for aggregate or special
 * function calls, descending through call arguments. Others inspect QueryBuilder chains, where
 * getInner and getJoin().getTarget() link builders, to report whether a join sequence can be
 * pushed down as a unit. canPushDown relies on matchesJoinColumns and on the two private walkers
 * innermostLeft and innermostRight.
 */
package CaldeLor;

public class QueryAnalysis {

    /**
     * Stops at the first flagged expression; an empty list gives false.
     */
    public static boolean anyFlagged(ExpressionList<Expression> expressions) {
        boolean found = false;
        for (Expression e : expressions) {
            if (isFlagged(e)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Only FunctionCall nodes can be flagged, either by an aggregate name or by any argument at
     * any depth, so F(G(x)) counts whenever G is an aggregate name; other node kinds return false
     * without being searched.
     */
    public static boolean isFlagged(ExprNode e) {
        boolean found = false;
        if (e instanceof FunctionCall) {
            FunctionCall fc = (FunctionCall) e;
            ExpressionList params = fc.getArguments();
            found = FunctionNames.isAggregate(fc.getName());
            if (!found) {
                for (Object ee : params) {
                    if (isFlagged((ExprNode) ee)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * No recursion happens here; each top-level expression goes straight to
     * FunctionNames.isCustom.
     */
    public static boolean anyIsCustom(ExpressionList<Expression> expressions) {
        for (Expression e : expressions) {
            if (FunctionNames.isCustom(e)) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyHasSpecialNode(ExpressionList<Expression> expressions) {
        boolean found = false;
        for (Expression e : expressions) {
            if (isSpecialNode(e)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Same walk as isFlagged, but names are tested with FunctionNames.isSpecial.
     */
    public static boolean isSpecialNode(ExprNode e) {
        boolean found = false;
        if (e instanceof FunctionCall) {
            FunctionCall fc = (FunctionCall) e;
            ExpressionList params = fc.getArguments();
            found = FunctionNames.isSpecial(fc.getName());
            if (!found) {
                for (Object ee : params) {
                    if (isSpecialNode((ExprNode) ee)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Any Query other than a JoinQuery, or a JoinQuery with at most one join, gives false.
     */
    protected static boolean isMultiJoinQuery(Query q) {
        boolean found = false;
        if (q instanceof JoinQuery) {
            JoinQuery jq = (JoinQuery) q;
            if (jq.getJoins().size() > 1) {
                found = true;
            }
        }
        return found;
    }

    /**
     * True only when there is no GROUP BY, no column is SUM, COUNT or COUNT_BIG, and at least one
     * column sets customFound while none sets aggFound. Per column: an aggregate with a Literal
     * first argument sets customFound, one with another first argument sets aggFound, and one with
     * no arguments sets neither. A wildcard sets customFound only when there is no real table, a
     * non-function column sets aggFound, and other function calls set neither. E.g. a lone
     * aggregate over a literal gives true; adding a plain column gives false.
     */
    protected static boolean isScalarAggregateQuery(Query q) {
        boolean aggFound = false, customFound = false;
        if (q.getGroupBy().size() > 0) {
            return false;
        }
        for (Expression e : q.getColumns()) {
            if (e instanceof FunctionCall) {
                FunctionCall fc = (FunctionCall) e;
                String fn = fc.getName();
                if (StringUtil.equalsIgnoreCase("SUM", StringUtil.normalize(fn))
                    || StringUtil.equalsIgnoreCase("COUNT", StringUtil.normalize(fn))
                    || StringUtil.equalsIgnoreCase("COUNT_BIG", StringUtil.normalize(fn))) {
                    return false;
                }
                if (FunctionNames.isAggregate(fn)) {
                    ExpressionList params = fc.getArguments();
                    if (params.size() > 0) {
                        if (params.get(0) instanceof Literal) {
                            customFound = true;
                        } else {
                            aggFound = true;
                        }
                    }
                }
            } else if (e instanceof Wildcard) {
                if (null == q.getTable() || StringUtil.equalsIgnoreCase("NO_TABLE_QUERY_TABLE", q.getTableName())) {
                    customFound = true;
                }
            } else {
                aggFound = true;
            }
        }
        return !aggFound && customFound;
    }

    /**
     * True if this builder, or any builder reached by following join targets, has an inner
     * builder.
     */
    protected static boolean hasJoinTree(QueryBuilder qb) {
        boolean result = false;
        if (qb.hasInner()) {
            result = true;
        } else if (qb.hasJoin()) {
            JoinInfo join = qb.getJoin();
            result = hasJoinTree(join.getTarget());
        }
        return result;
    }

    /**
     * Checks the inner builder first, then the join. The join's condition, if present, must equate
     * columns of the left and right builders, and any further join on the right side must have the
     * same type; recursion then continues into the right side. E.g. two chained joins of different
     * types fail.
     */
    protected static boolean canPushDown(QueryBuilder query) {
        boolean valid = true;
        if (query.hasInner()) {
            valid = canPushDown(query.getInner());
        }
        if (valid && query.hasJoin()) {
            JoinInfo join = query.getJoin();
            QueryBuilder left, right;
            if (query.hasInner()) {
                left = innermostLeft(query.getInner());
            } else {
                left = query;
            }
            right = innermostRight(join.getTarget());
            boolean validColumns = false;
            // A null condition counts as valid.
            if (!matchesJoinColumns(join.getCondition(), left, right) && null != join.getCondition()) {
                validColumns = false;
            } else {
                validColumns = true;
            }
            boolean validJoins = true;
            if (right.hasJoin()) {
                validJoins = join.getType() == right.getJoin().getType();
            }
            valid = validColumns && validJoins;
            if (valid) {
                valid = canPushDown(right);
            }
        }
        return valid;
    }

    /**
     * Requires a column-equality comparison; its sides may match the builders by alias or by table
     * name, in either order, ignoring case. E.g. left alias "o", right alias "c" and condition
     * c.id = o.cid match through the swapped alias check.
     */
    protected static boolean matchesJoinColumns(Predicate p, QueryBuilder left, QueryBuilder right) {
        boolean result = false;
        if (p instanceof Comparison) {
            if (JoinUtil.isColumnEquality(p)) {
                ColumnRef leftCol = (ColumnRef) ((Comparison) p).getLeft();
                ColumnRef rightCol = (ColumnRef) ((Comparison) p).getRight();
                boolean c1 = StringUtil.equalsIgnoreCase(left.getAlias(), leftCol.getTableAlias())
                             && StringUtil.equalsIgnoreCase(right.getAlias(), rightCol.getTableAlias());
                boolean c2 = StringUtil.equalsIgnoreCase(left.getAlias(), rightCol.getTableAlias())
                             && StringUtil.equalsIgnoreCase(right.getAlias(), leftCol.getTableAlias());
                boolean c3 = StringUtil.equalsIgnoreCase(left.getName(), leftCol.getTable().getName())
                             && StringUtil.equalsIgnoreCase(right.getName(), rightCol.getTable().getName());
                boolean c4 = StringUtil.equalsIgnoreCase(left.getName(), rightCol.getTable().getName())
                             && StringUtil.equalsIgnoreCase(right.getName(), leftCol.getTable().getName());
                result = c1 || c2 || c3 || c4;
            }
        }
        return result;
    }

    /**
     * A null join gives true; otherwise every join reached through getTarget().getJoin() must be a
     * column equality.
     */
    protected static boolean isSimpleJoin(JoinInfo join) {
        boolean valid = true;
        if (join != null) {
            valid = JoinUtil.isColumnEquality(join.getCondition());
            if (valid) {
                valid = isSimpleJoin(join.getTarget().getJoin());
            }
        }
        return valid;
    }

    /**
     * Follows join targets until it reaches a builder without a join, and returns that builder.
     */
    private static QueryBuilder innermostLeft(QueryBuilder qb) {
        QueryBuilder result = qb;
        if (qb.hasJoin()) {
            result = innermostLeft(qb.getJoin().getTarget());
        }
        return result;
    }

    /**
     * Follows getInner links to the last builder, which has none.
     */
    private static QueryBuilder innermostRight(QueryBuilder qb) {
        QueryBuilder result = qb;
        if (qb.hasInner()) {
            result = innermostRight(qb.getInner());
        }
        return result;
    }
}
