package CaldeLor;

/**
 * Told when a change sent to a service is done.
 */
interface ChangeListener {

    /**
     * A ServiceException thrown here passes to whoever reports the finished change.
     */
    void finish(Event event) throws ServiceException;
}
