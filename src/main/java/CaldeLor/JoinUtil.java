package CaldeLor;

final class JoinUtil {

    private JoinUtil() {}

    /** True for an EQUAL comparison between two column references. */
    public static boolean isColumnEquality(Predicate p) {
        // Any other predicate, including null, gives false.
        if (!(p instanceof Comparison)) {
            return false;
        }
        Comparison c = (Comparison) p;
        return c.getOperator() == ComparisonOperator.EQUAL && c.getLeft() instanceof ColumnRef && c.getRight() instanceof ColumnRef;
    }
}
