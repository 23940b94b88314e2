package CaldeLor;

/**
 * Carries a CryptoException where no exception is declared.
 */
public class WrappedException extends RuntimeException {

    public WrappedException(CryptoException cause) {
        // The cause's message is copied, so getMessage reads the same before and after unwrapping.
        super(cause.getMessage(), cause);
    }
}
