/*
 * Static helpers that build exceptions: service errors whose message placeholders are filled from
 * arguments, setting errors, and credential errors.
 */
package CaldeLor;

final class ErrorFactory {

    private ErrorFactory() {}

    /** The error of a category, with the message's {0} placeholders filled. */
    public static ServiceException create(ErrorCategory category, int code, String message, Object... args) {
        return new ServiceException(code, StringUtil.formatMessage(message, args));
    }

    public static ServiceException format(String message, Object... args) {
        // Fills placeholders the same way as create, but passes no code to the exception.
        return new ServiceException(StringUtil.formatMessage(message, args));
    }

    public static SettingException settingError(String message) {
        return new SettingException(message);
    }

    /**
     * Passes the message to ServiceException as given, with no code.
     */
    public static ServiceException credentialError(String message) {
        return new ServiceException(message);
    }
}
