package CaldeLor;

import java.util.Set;

/**
 * Rules over function names, compared after StringUtil.normalize. Aggregates are the SQL aggregate
 * functions. A special function is one the back end runs itself rather than the data source: the
 * PIVOT call of PivotQuery. A custom function is a call whose name is qualified by a schema
 * (schema.name), which only the data source that defines it knows.
 */
final class FunctionNames {

    /**
     * The entries are upper case, so a name matches only in the form normalize gives it.
     */
    private static final Set<String> AGGREGATES = Set.of("MIN", "MAX", "SUM", "AVG", "COUNT", "COUNT_BIG",
        "STDEV", "STDEVP", "VAR", "VARP", "GROUP_CONCAT", "STRING_AGG");

    private FunctionNames() {}

    public static boolean isAggregate(String name) {
        return AGGREGATES.contains(StringUtil.normalize(name));
    }

    public static boolean isSpecial(String name) {
        return "PIVOT".equals(StringUtil.normalize(name));
    }

    public static boolean isCustom(Expression e) {
        // Only a FunctionCall qualifies, so a dotted column name is never custom. Any dot counts,
        // as in "dbo.f".
        return e instanceof FunctionCall && StringUtil.normalize(e.getName()).contains(".");
    }
}
