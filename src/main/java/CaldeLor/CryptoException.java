package CaldeLor;

/**
 * Unchecked error with a numeric code, thrown where the callers declare no checked exception.
 */
public class CryptoException extends RuntimeException {

    private final int code;

    public CryptoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CryptoException(Exception cause) {
        super(messageOf(cause), cause);
        // Keeps the code of a wrapped CryptoException. Any other cause gives code 0.
        this.code = cause instanceof CryptoException ? ((CryptoException) cause).getCode() : 0;
    }

    public int getCode() {
        return code;
    }

    public static String messageOf(Exception e) {
        // Falls back to toString, which names the class, when the message is null.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
