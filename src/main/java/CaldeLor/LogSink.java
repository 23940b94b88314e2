/*
 * Declares the same twelve callbacks as LogListener, each named with an on prefix except close,
 * which keeps its name; parameter lists match one for one.
 */
package CaldeLor;

/**
 * Takes the log callbacks of an engine.
 */
interface LogSink {

    void onWarning(String key, String fmt, int severity, String text);

    void onNote(String key, String fmt, String text);

    void close();

    void onMessage(String key, String fmt, int severity, String text);

    void onCode(int id, String prefix);

    void onAttribute(String name, String value);

    void onQualified(String key, String name, String qualifier, String value);

    void onNamedValue(String name, String tag, String value);

    void onDetail(String key, String fmt, String text);

    void onText(String value);

    void onRecord(String prefix, String key, String index, String value);

    void onEvent(int level, String code, int seq, String component, String tag, String text, String details, int progress);
}
