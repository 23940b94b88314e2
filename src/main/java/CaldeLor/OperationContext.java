package CaldeLor;

import java.util.HashMap;
import java.util.Map;

/**
 * What an operation runs with: its inputs, its objects (such as its Connection), the event of its
 * request, and the outputs it sets; an output name may be set several times.
 */
class OperationContext {

    private final Event inputs = new Event();
    private final Event event = new Event();
    private final Event outputs = new Event();
    private final Map<String, Object> objects = new HashMap<>();

    public String getInput(String name) {
        return inputs.get(name);
    }

    public Event getInputs() {
        return inputs;
    }

    public Event getEvent() {
        return event;
    }

    public Object getObject(String name) {
        // Null for a name that was never set.
        return objects.get(name);
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    public void setOutput(String name, String value) {
        // Adds rather than replaces, so every value set under a name is kept.
        outputs.add(name, value);
    }

    public Event getOutputs() {
        return outputs;
    }
}
