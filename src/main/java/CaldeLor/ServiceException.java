package CaldeLor;

/**
 * A failure of a back-end operation, with a numeric code (0 when it has none).
 */
public class ServiceException extends Exception {

    private final int code;

    /**
     * Code 0, so every SettingException carries code 0.
     */
    public ServiceException(String message) {
        this(0, message);
    }

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
