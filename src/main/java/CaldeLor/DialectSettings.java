package CaldeLor;

import java.util.EnumMap;
import java.util.Map;

/**
 * The values the current SQL dialect lists for each option; a caller sets them.
 */
class DialectSettings {

    /**
     * One shared, mutable instance. setValues on it changes what every reader of current sees.
     */
    public static DialectSettings current = new DialectSettings();

    private final Map<DialectOption, String[]> values = new EnumMap<>(DialectOption.class);

    public String[] getValues(DialectOption option) {
        // Null for an option that was never set.
        return values.get(option);
    }

    public void setValues(DialectOption option, String... optionValues) {
        values.put(option, optionValues);
    }
}
