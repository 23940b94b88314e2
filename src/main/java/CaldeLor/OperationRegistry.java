package CaldeLor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered operations.
 */
final class OperationRegistry {

    /**
     * A concurrent map, so threads can register without a lock.
     */
    private static final Map<String, Object> operations = new ConcurrentHashMap<>();

    private OperationRegistry() {}

    /** The operations by name; a caller registers one by adding it. */
    static Map<String, Object> getOperations() {
        // The live map: additions are seen by every caller.
        return operations;
    }
}
