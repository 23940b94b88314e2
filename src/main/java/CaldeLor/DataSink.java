/*
 * Extends ResultSink with output calls for attributes, binary data, qualified and named values,
 * records, array entries, leveled messages, warnings, notes and raw blocks, plus setters for a
 * status sequence and a limit.
 */
package CaldeLor;

public interface DataSink extends ResultSink {

    void putAttribute(String name, String value);

    void putBinary(String name, String fmt, String type, byte[] data);

    void putQualified(String key, String name, String qualifier, String value);

    void writeMessage(int severity, String message);

    void writeWarning(int level, String message);

    void setStatus(int seq);

    void writeNote(int level, String message);

    void putNamedValue(String name, String value);

    void putRecord(String name, String id, String fmt, String attrs, String data, boolean complete);

    void setLimit(int limit);

    void writeBlock(int level, long offset, int length, byte[] buffer);

    void writeArrayEntry(String key, String[] values, String type, boolean[] flags);
}
