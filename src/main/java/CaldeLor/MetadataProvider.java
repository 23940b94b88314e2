package CaldeLor;

/**
 * Gives the metadata of the service behind a connection.
 */
interface MetadataProvider {

    /**
     * Failures reach the caller as ServiceException.
     */
    MetadataResponse getMetadata() throws ServiceException;
}
