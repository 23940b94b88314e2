package CaldeLor;

/**
 * How much of a statement a plan for one table covers.
 */
class PlanStatus {

    enum Kind { None, Partial, Full }

    private final Kind kind;
    /**
     * Kept in the case it was given.
     */
    private final String tableName;

    public PlanStatus(Kind kind, String tableName) {
        this.kind = kind;
        this.tableName = tableName;
    }

    public Kind getKind() {
        return kind;
    }

    public String getTableName() {
        return tableName;
    }
}
