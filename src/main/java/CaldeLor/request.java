package CaldeLor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request made to the back end: its parameters and attributes (such as its connection). It runs
 * handlers and keeps their outputs.
 */
class request {

    private final Event parameters = new Event();
    private final Map<String, Object> attributes = new HashMap<>();
    /**
     * The list is empty until the first execute, and it cannot be changed.
     */
    private List<Event> outputs = List.of();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, String value) {
        parameters.set(name, value);
    }

    /** Runs the handler with the event as its settings and this request's parameters as its inputs. */
    public void execute(RequestHandler handler, Event event) throws ServiceException {
        ActionRequest action = new ActionRequest(event, parameters, attributes);
        handler.handle(action);
        // Outputs are replaced only when the handler returns normally. A thrown exception leaves
        // the previous run's outputs in place.
        outputs = action.getOutputs();
    }

    public Event[] executeForResults(RequestHandler handler, Event event) throws ServiceException {
        execute(handler, event);
        // Each call returns a new array.
        return outputs.toArray(new Event[0]);
    }

    public List<Event> getOutputs() {
        return outputs;
    }
}
