package CaldeLor;

/**
 * A setting with a value it may not have.
 */
public class SettingException extends ServiceException {

    public SettingException(String message) {
        super(message);
    }
}
