package CaldeLor;

/**
 * The code and the message of an error.
 */
class ErrorInfo {

    final int code;
    final String message;

    /**
     * Code 0 when only a message is given.
     */
    public ErrorInfo(String message) {
        this(0, message);
    }

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
