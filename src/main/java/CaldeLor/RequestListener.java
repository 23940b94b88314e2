package CaldeLor;

import java.util.ArrayList;

/**
 * Told of the errors and the end of a request.
 */
interface RequestListener {

    void handleErrors(ArrayList<Event> log) throws ServiceException;

    void finishRequest(DataInput input) throws ServiceException;
}
