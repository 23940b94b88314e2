package CaldeLor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered operations.
 */
final class ptc {

    private static final Map<String, Object> operations = new ConcurrentHashMap<>();

    private ptc() {}

    /** The operations by name; a caller registers one by adding it. */
    static Map<String, Object> f() {
        return operations;
    }
}
