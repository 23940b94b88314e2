/*
 * Declares a check that may throw, and a separate readiness query.
 */
package CaldeLor;

public interface ConditionChecker {

    boolean tryCheck() throws Exception;

    boolean isReady();
}
