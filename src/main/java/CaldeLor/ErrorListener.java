/*
 * Callback for leveled error messages and row-count progress reports.
 */
package CaldeLor;

public interface ErrorListener {

    void reportError(int level, String message);

    void reportProgress(long rowCount, int totalRows);
}
