/*
 * Closes resources one after another, so a failing close neither stops the rest nor reaches the
 * caller.
 */
package CaldeLor;

import java.util.List;

final class ResourceUtil {

    private ResourceUtil() {}

    /** Closes each resource, ignoring close errors. */
    public static void release(List<? extends AutoCloseable> resources) {
        for (AutoCloseable resource : resources) {
            try {
                resource.close();
            } catch (Exception e) {
            }
        }
    }
}
