/*
 * One join as unchangeable data: the table source joined to, its condition predicate, and the join
 * type.
 */
package CaldeLor;

/**
 * A join from one table source to its target.
 */
class JoinInfo {

    enum Type { INNER, LEFT, RIGHT, FULL, CROSS }

    /**
     * JoinQuery.getJoins follows this target to collect the later joins of the chain.
     */
    private final QueryBuilder target;
    private final Predicate condition;
    private final Type type;

    public JoinInfo(QueryBuilder target, Predicate condition, Type type) {
        this.target = target;
        this.condition = condition;
        this.type = type;
    }

    public QueryBuilder getTarget() {
        return target;
    }

    public Predicate getCondition() {
        return condition;
    }

    public Type getType() {
        return type;
    }
}
