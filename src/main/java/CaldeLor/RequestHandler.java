package CaldeLor;

/**
 * Handles an action request: reads its settings and inputs, and sets its outputs.
 */
interface RequestHandler {

    String getDescription();

    void handle(ActionRequest request) throws ServiceException;
}
