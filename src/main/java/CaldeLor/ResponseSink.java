package CaldeLor;

/**
 * Takes a response body in pieces.
 */
interface ResponseSink {

    void setFormat(String value);

    void writeChars(char[] value, int start, int len);

    void endDocument() throws ServiceException;

    void reconfigure(String version) throws ServiceException;
}
