package CaldeLor;

/**
 * Unchecked error with a numeric code, thrown by the ASN.1 readers and writers.
 */
public class ComponentException extends RuntimeException {

    /**
     * Fixed at construction and read back with getCode.
     */
    private final int code;

    public ComponentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
