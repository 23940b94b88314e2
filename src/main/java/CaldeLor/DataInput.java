package CaldeLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Input handed to the parts of the back end. As a binary reader it gives the DER elements of its
 * data one after another. As a stage it holds properties (named values, a name may repeat) and
 * objects, and a current row: push keeps the row, when active, as an output and starts a new one.
 */
class DataInput {

    /**
     * Set only by DataInput(byte[]). readType and readBytes go through it.
     */
    private AsnReader reader;
    private final Event properties = new Event();
    private final Map<String, Object> objects = new HashMap<>();
    private final List<Event> outputs = new ArrayList<>();
    private StageRow row = new StageRow();

    public DataInput() {
    }

    public DataInput(byte[] data) {
        reader = new AsnReader(data);
    }

    /** The tag of the next DER element, without reading it. */
    public int readType() {
        // Only peeks, so the next readBytes still returns this same element.
        return reader.peekTag();
    }

    /** The content of the next DER element. */
    public byte[] readBytes() {
        return reader.readBytes();
    }

    /**
     * Reads from the properties, while set writes to the current row, so a value set here is not
     * returned by get.
     */
    public String get(String name) {
        return properties.get(name);
    }

    /** Sets a value of the current row. */
    public void set(String name, String value) {
        row.set(name, value);
    }

    public int count(String name) {
        return properties.count(name);
    }

    public String getAt(String name, int index) {
        return properties.getAt(name, index);
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    public Event getProperties() {
        return properties;
    }

    public StageRow getRow() {
        return row;
    }

    public void push() {
        // An untouched row is dropped. Only a row that had a value set, or was marked active,
        // becomes an output.
        if (row.active) {
            outputs.add(row.toEvent());
        }
        // A new row starts even when the old one was dropped, so values set after push never reach
        // an earlier output.
        row = new StageRow();
    }

    public List<Event> getOutputs() {
        return outputs;
    }

    /**
     * A row of a stage: its columns by position, each with one value, or several by index for a
     * column set with setAt. Setting a value makes the row active.
     */
    static class StageRow {

        /**
         * Maps a name to its position in values. Positions follow the order in which names were
         * first set.
         */
        private final HashMap<String, Integer> columns = new HashMap<>();
        private final Vector<Object> values = new Vector<>();
        private boolean active;

        public void setActive(boolean active) {
            this.active = active;
        }

        public void set(String name, String value) {
            setValue(name, value);
        }

        @SuppressWarnings("unchecked")
        public void setAt(String name, String value, int index) {
            // Reuses the column's existing list. A column that held a single value gets a new list
            // in its place.
            Integer position = columns.get(name);
            Vector<String> list = position != null && values.get(position) instanceof Vector
                ? (Vector<String>) values.get(position) : new Vector<>();
            // Pads with nulls so that index is valid: setAt(name, v, 2) on an empty list gives
            // [null, null, v].
            while (list.size() <= index) {
                list.add(null);
            }
            list.set(index, value);
            setValue(name, list);
        }

        private void setValue(String name, Object value) {
            // Any set makes the row active, even one with a null value.
            active = true;
            Integer position = columns.get(name);
            if (position == null) {
                columns.put(name, values.size());
                values.add(value);
            } else {
                values.set(position, value);
            }
        }

        public HashMap<String, Integer> getColumns() {
            return columns;
        }

        public Vector<Object> getValues() {
            return values;
        }

        @SuppressWarnings("unchecked")
        Event toEvent() {
            Event event = new Event();
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(columns.entrySet());
            // Sorts columns by position so the event keeps first-set order.
            sorted.sort(Map.Entry.comparingByValue());
            for (Map.Entry<String, Integer> column : sorted) {
                // Reads a position past the end of values as null.
                Object value = column.getValue() < values.size() ? values.get(column.getValue()) : null;
                if (value instanceof Vector) {
                    // A list column becomes repeated values of the name, and its null padding is
                    // added too.
                    for (String v : (Vector<String>) value) {
                        event.add(column.getKey(), v);
                    }
                } else {
                    // Event names ignore case, so columns "A" and "a" end up as one name, and the
                    // later one wins.
                    event.set(column.getKey(), (String) value);
                }
            }
            return event;
        }
    }
}
