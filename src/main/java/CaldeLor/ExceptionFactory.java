/*
 * Turns an ErrorInfo's code and message into a ServiceException.
 */
package CaldeLor;

final class ExceptionFactory {

    private ExceptionFactory() {}

    public static ServiceException create(ErrorInfo error) {
        return new ServiceException(error.code, error.message);
    }
}
