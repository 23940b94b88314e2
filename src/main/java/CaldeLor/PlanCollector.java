package CaldeLor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the part of the statement planned for each table.
 */
class PlanCollector {

    private final Map<String, Query> parts = new HashMap<>();

    /**
     * The key is the table name lower-cased in the root locale, so get() finds it in any case and
     * under any default locale. A second part for the same table replaces the first.
     */
    public void register(PlanStatus status, Query part) {
        parts.put(status.getTableName().toLowerCase(Locale.ROOT), part);
    }

    /**
     * Null when no part was registered for the table.
     */
    public Query get(String tableName) {
        return parts.get(tableName.toLowerCase(Locale.ROOT));
    }
}
