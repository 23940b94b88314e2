/*
 * Pairs a response's header and cookie tables, keeping the caller's Hashtables themselves, so
 * changes through either getter show in the tables the caller passed.
 */
package CaldeLor;

import java.util.Hashtable;

/**
 * The headers and the cookies of a response.
 */
class ResponseHeaders {

    private final Hashtable<String, String> headers;
    private final Hashtable<String, String> cookies;

    public ResponseHeaders(Hashtable<String, String> headers, Hashtable<String, String> cookies) {
        this.headers = headers;
        this.cookies = cookies;
    }

    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    public Hashtable<String, String> getCookies() {
        return cookies;
    }
}
