/*
 * Declares the twelve callbacks a listener receives, one per kind of log entry, with the same
 * parameter lists as the on-methods of LogSink; close takes no arguments.
 */
package CaldeLor;

/**
 * Listens to the log of an engine.
 */
interface LogListener {

    void warning(String key, String fmt, int severity, String text);

    void note(String key, String fmt, String text);

    void close();

    void message(String key, String fmt, int severity, String text);

    void code(int id, String prefix);

    void attribute(String name, String value);

    void qualified(String key, String name, String qualifier, String value);

    void namedValue(String name, String tag, String value);

    void detail(String key, String fmt, String text);

    void text(String value);

    void record(String prefix, String key, String index, String value);

    void event(int level, String code, int seq, String component, String tag, String text, String details, int progress);
}
