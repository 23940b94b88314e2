package CaldeLor;

/**
 * Takes the response headers of a request.
 */
interface HeaderTarget {

    void setFullUrl(String path);

    void setPushHeaders(boolean pending);

    /**
     * None of these methods returns anything to the caller.
     */
    void setHeaderSource(ResponseHeaders source);
}
