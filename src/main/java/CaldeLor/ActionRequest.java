package CaldeLor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A request handed to a RequestHandler: its settings, its inputs, the attributes of the request
 * it was made for, and the outputs the handler sets. Each finish ends one output.
 */
class ActionRequest {

    private final Event settings;
    private final Event inputs;
    private final Map<String, Object> attributes;
    private final List<Event> outputs = new ArrayList<>();
    /**
     * The output being filled. finish moves it into outputs and starts a new one, so values set
     * after the last finish never reach getOutputs.
     */
    private Event output = new Event();

    public ActionRequest(Event settings, Event inputs, Map<String, Object> attributes) {
        this.settings = settings;
        this.inputs = inputs;
        this.attributes = attributes;
    }

    public Event getSettings() {
        return settings;
    }

    public Event getInputs() {
        return inputs;
    }

    public String getInput(String name) {
        return inputs.get(name);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setOutput(String name, String value) {
        output.set(name, value);
    }

    /** Ends the current output and starts the next. */
    public void finish() {
        outputs.add(output);
        output = new Event();
    }

    /**
     * Returns the list itself, so changes made to it show in the request.
     */
    public List<Event> getOutputs() {
        return outputs;
    }
}
