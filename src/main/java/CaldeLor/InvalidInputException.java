package CaldeLor;

/**
 * An input with a value it may not have.
 */
public class InvalidInputException extends ServiceException {

    /**
     * A ServiceException, so catching ServiceException also catches this.
     */
    public InvalidInputException(String message) {
        super(message);
    }
}
