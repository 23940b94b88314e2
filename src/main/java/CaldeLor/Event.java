package CaldeLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Named values, in the order the names were first set. A name may hold several values; names
 * compare without case.
 */
class Event {

    /**
     * Maps a lowercased key to the name as first written. Later spellings don't replace it.
     */
    private final Map<String, String> names = new LinkedHashMap<>();
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    private static String key(String name) {
        // Locale.ROOT lowers the same way in every locale, so a key never depends on the default
        // locale.
        return name.toLowerCase(Locale.ROOT);
    }

    /** The first value of the name, or null. */
    public String get(String name) {
        List<String> list = values.get(key(name));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Makes value the one value of the name. */
    public void set(String name, String value) {
        // putIfAbsent keeps the first spelling and position. The values are replaced by this one.
        names.putIfAbsent(key(name), name);
        List<String> list = new ArrayList<>();
        list.add(value);
        values.put(key(name), list);
    }

    /** Adds a value to those of the name. */
    public void add(String name, String value) {
        names.putIfAbsent(key(name), name);
        List<String> list = values.get(key(name));
        if (list == null) {
            list = new ArrayList<>();
            values.put(key(name), list);
        }
        list.add(value);
    }

    public int count(String name) {
        List<String> list = values.get(key(name));
        return list == null ? 0 : list.size();
    }

    public String getAt(String name, int index) {
        // Throws NullPointerException for an unknown name and IndexOutOfBoundsException for a bad
        // index.
        return values.get(key(name)).get(index);
    }

    /** The names that match a pattern in which '*' stands for any text, ignoring case. */
    public List<String> keysMatching(String pattern) {
        // \Q and \E quote the literal parts, so only '*' is special: "a*.id" matches "a1.id" but
        // not "a1xid".
        String regex = "\\Q" + key(pattern).replace("*", "\\E.*\\Q") + "\\E";
        List<String> matching = new ArrayList<>();
        for (Map.Entry<String, String> name : names.entrySet()) {
            // matches needs the whole key to fit, not just a part of it.
            if (name.getKey().matches(regex)) {
                matching.add(name.getValue());
            }
        }
        return matching;
    }

    /** The names set so far, as first written. */
    public List<String> names() {
        // A copy, so changing it leaves the event unchanged.
        return new ArrayList<>(names.values());
    }

    public String getValue(String name) {
        return get(name);
    }

    public String getItem(String name) {
        return get(name);
    }

    public void setItem(String name, String value) {
        set(name, value);
    }

    public void clear() {
        names.clear();
        values.clear();
    }
}
