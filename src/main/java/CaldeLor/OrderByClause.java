package CaldeLor;

/**
 * One item of an ORDER BY: a column, its direction, whether the direction was written out, and
 * whether nulls sort first.
 */
class OrderByClause {

    private final ColumnRef column;
    private final SortDirection direction;
    private final boolean explicitDirection;
    private final boolean nullsFirst;

    /**
     * explicitDirection tells a written ASC or DESC apart from the default.
     */
    public OrderByClause(ColumnRef column, SortDirection direction, boolean explicitDirection, boolean nullsFirst) {
        this.column = column;
        this.direction = direction;
        this.explicitDirection = explicitDirection;
        this.nullsFirst = nullsFirst;
    }

    public ColumnRef getColumn() {
        return column;
    }

    public SortDirection getDirection() {
        return direction;
    }
}
