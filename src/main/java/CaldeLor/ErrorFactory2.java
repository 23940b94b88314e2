package CaldeLor;

final class ErrorFactory2 {

    private ErrorFactory2() {}

    public static ServiceException format(String message, Object... args) {
        return new ServiceException(StringUtil.formatMessage(message, args));
    }
}
