/*
 * Declares a result sink: a listener and error handler, a start and stop lifecycle, binding of
 * strings, ints, objects and arguments, options and headers, row paging with skip, fetch, seek and
 * fetch size, auto-commit, its statement, and reset.
 */
package CaldeLor;

public interface ResultSink {

    public void setListener(Listener listener);
    public void start() throws Exception;
    public void stop();

    public void bindString(String s1, String s2, String s3) throws Exception;

    public void setOption(String name, String value) throws Exception;
    public void bindObject(String s1, Object obj) throws Exception;
    public void bindInt(String s1, String s2, int i) throws Exception;

    /**
     * Unlike the other bind methods, bindValue and addField declare no checked exceptions.
     */
    public void bindValue(String s1, Argument argument) ;
    public void addField(int i, String s1, String s2, String s3);

    public void skipRows(int i) throws Exception;
    public void fetchRows(int i) throws Exception;
    public void seekRow(int i) throws Exception;
    public void setFetchSize(int i) throws Exception;
    public void setAutoCommit(boolean enabled) throws Exception;
    public void setErrorHandler(ErrorHandler handler) throws Exception;
    public void setHeader(String s1, String s2) throws Exception;
    public ResultStatement getStatement();
    public void reset();
}
