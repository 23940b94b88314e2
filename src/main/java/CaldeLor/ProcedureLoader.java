package CaldeLor;

/**
 * An operation run for a service request.
 */
interface ProcedureLoader {

    String getTypeName();

    void execute(ServiceRequest request) throws ServiceException;
}
