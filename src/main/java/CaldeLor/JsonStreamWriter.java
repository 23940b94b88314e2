/*
 * Supplies the JSON half of MarkupWriter.finish: countOpenLevels tells whether the gathered text
 * is complete, parse turns it into Nodes, and isArrayItem and serialize let the column walk spot
 * array items and write subtrees back as JSON.
 */
package CaldeLor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads a JSON document as the tree of the markup writers: the root is named after the markup
 * name, a property whose name has a dot or an '@' is written [name] in a path, and each item of
 * an array is a node at the array's path.
 */
class JsonStreamWriter extends MarkupWriter {

    protected boolean autoPrefix;
    protected boolean forcePrefix;

    public JsonStreamWriter(DataInput input) {
        super(input);
    }

    public void setAutoPrefix(boolean autoPrefix) {
        this.autoPrefix = autoPrefix;
    }

    public void setForcePrefix(boolean forcePrefix) {
        this.forcePrefix = forcePrefix;
    }

    @Override
    public void pushText(String value) {
        gather(JSONObject.quote(value));
    }

    /** The brackets and braces left open, outside strings. */
    @Override
    protected int countOpenLevels(String document) {
        int levels = 0;
        boolean inString = false;
        for (int i = 0; i < document.length(); i++) {
            char c = document.charAt(i);
            if (inString) {
                if (c == '\\') {
                    // Skips the escaped character, so \" does not end the string.
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                levels++;
            } else if (c == '}' || c == ']') {
                levels--;
            }
        }
        // Brackets inside strings are ignored: {"a":"}",[1 gives 2.
        return levels;
    }

    @Override
    protected Node parse(String document) throws ServiceException {
        try {
            // A holder node whose first child becomes the returned root; any RuntimeException,
            // from the tokenizer or from an empty holder, is reported as invalid JSON.
            Node root = new Node(markupName, "/" + markupName, null, false, null);
            addValue(root, markupName, "/" + markupName, new JSONTokener(document).nextValue(), null);
            return root.children.get(0);
        } catch (RuntimeException e) {
            throw new ServiceException("Invalid JSON: " + e.getMessage());
        }
    }

    /**
     * Arrays make no node of their own: each item is added to the parent with the array's name and
     * path, and array is the enclosing JSONArray, so {"tags":["a","b"]} gives two leaves at
     * /json/tags.
     */
    private static void addValue(Node parent, String name, String path, Object value, JSONArray array) {
        if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                addValue(parent, name, path, item, (JSONArray) value);
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Node node = new Node(name, path, null, false, array != null ? array : object);
            for (String key : object.keySet()) {
                addValue(node, key, path + "/" + (key.contains(".") || key.contains("@") ? "[" + key + "]" : key), object.get(key), null);
            }
            parent.children.add(node);
        } else {
            // JSON null becomes null text; numbers and booleans become their string form, so 1.5
            // becomes "1.5".
            parent.children.add(new Node(name, path, value == JSONObject.NULL ? null : String.valueOf(value), true, array));
        }
    }

    @Override
    protected boolean isArrayItem(Node node) {
        return node.source instanceof JSONArray;
    }

    @Override
    protected String serialize(Node node) {
        Object source = node.source;
        // An item's source is its whole array, so serializing one item writes the entire array.
        int indent = prettyPrintAggregates ? 2 : 0;
        return source instanceof JSONArray ? ((JSONArray) source).toString(indent) : ((JSONObject) source).toString(indent);
    }
}
