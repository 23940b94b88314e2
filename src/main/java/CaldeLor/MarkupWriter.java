package CaldeLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The core of the response writers. A writer gathers the text of a document and reads it at
 * finish as a tree of nodes, each with its path from the root ("/json/value", "/feed/entry").
 * Each node at a row path makes one row, pushed into the stage; the root makes one where it is at a
 * row path and no node below it is. A node at a path of the name map or of the aggregates map
 * gives the column of that name (its text, or the whole subtree for a node with children); any
 * other leaf among the row's properties gives a column of its own name, and without a separator
 * a property with children gives one column of its own name holding it whole. An array of a row
 * gives one column: its text where aggregate elements are pushed, else its values joined by the
 * value delimiter. A row holding nodes at entry paths makes one row per entry instead, carrying
 * the row's mapped columns. Mapped nodes outside every row go into each row, except the next-page
 * link, which is kept as nextPage. Paths are compared without a trailing or doubled '/'. Settings
 * the walk does not use are kept as they are given.
 */
abstract class MarkupWriter {

    /** A node of the document: a leaf holds text (null for a null value). */
    static final class Node {
        final String name;
        final String path;
        final String text;
        final boolean leaf;
        final Object source;
        final List<Node> children = new ArrayList<>();

        Node(String name, String path, String text, boolean leaf, Object source) {
            this.name = name;
            this.path = path;
            this.text = text;
            this.leaf = leaf;
            this.source = source;
        }
    }

    protected final DataInput input;
    private final StringBuilder text = new StringBuilder();
    protected Map<?, ?> names = new Hashtable<>();
    protected List<String> rowPaths = new ArrayList<>();
    protected List<String> entryPaths = new ArrayList<>();
    protected List<String> nextLinkPaths = new ArrayList<>();
    protected Map<?, ?> aggregates = new Hashtable<>();
    protected ErrorParser errorParser;
    protected TextTarget target;
    protected WriterMode mode = WriterMode.FLAT;
    protected String markupName = "json";
    protected boolean emitNulls = true;
    protected boolean relativeRows;
    protected boolean prettyPrintAggregates;
    protected boolean repeatAll;
    protected char separator;
    protected boolean pushAggregateElements;
    protected String valueDelimiter;
    protected Map<?, ?> repeatNameMap;
    protected boolean indexParentNodes;
    /** Whether a document was written in this writer's own format since the last finish. */
    private boolean written;
    /** The levels the document left open; -1 until a document is finished. */
    public int openLevels = -1;
    public String nextPage;
    private int rows;

    protected MarkupWriter(DataInput input) {
        this.input = input;
    }

    public void setMode(WriterMode mode) {
        this.mode = mode;
    }

    public void setTarget(TextTarget target) {
        this.target = target;
    }

    public void setErrorParser(ErrorParser errorParser) {
        this.errorParser = errorParser;
    }

    public void setPrettyPrintAggregates(boolean pretty) {
        this.prettyPrintAggregates = pretty;
    }

    public void setRelativeRows(boolean relativeRows) {
        this.relativeRows = relativeRows;
    }

    public void setEmitNulls(boolean emitNulls) {
        this.emitNulls = emitNulls;
    }

    public void setEntryPaths(List<String> paths) {
        // Trimmed like the row paths, so "/feed/entry/" matches "/feed/entry".
        entryPaths = trimmed(paths);
    }

    public void setAggregates(Map<?, ?> aggregates) {
        this.aggregates = normalized(aggregates);
    }

    public void setMarkupName(String markupName) {
        this.markupName = markupName;
    }

    /** The name map, the row paths, and whether a repeated leaf keeps all its values. */
    public void configure(Map<?, ?> names, List<String> rowPaths, boolean repeatAll) {
        this.names = normalized(names);
        this.rowPaths = trimmed(rowPaths);
        this.repeatAll = repeatAll;
    }

    private static List<String> trimmed(List<String> paths) {
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            result.add(trimmed(path));
        }
        return result;
    }

    /** The path without a trailing or doubled '/'. */
    private static String trimmed(String path) {
        // One pass: "/json//value/" becomes "/json/value".
        path = path.replace("//", "/");
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** The map with its paths trimmed. */
    protected static Map<String, Object> normalized(Map<?, ?> map) {
        Map<String, Object> result = new HashMap<>();
        // Keys must be Strings; any other key throws ClassCastException. Keys that trim to the
        // same path keep a single value.
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(trimmed((String) entry.getKey()), entry.getValue());
        }
        return result;
    }

    public void appendText(String value) throws ServiceException {
        // Marks a document in this writer's own format; finish reads the text only when this is
        // set.
        written = true;
        gather(value);
    }

    public void appendChars(char[] value, int start, int len) throws ServiceException {
        written = true;
        gather(new String(value, start, len));
    }

    /** Adds text to the document, and shows it to the error parser. */
    protected void gather(String value) {
        text.append(value);
        // The error parser sees each piece as it is gathered, before finish.
        if (errorParser != null) {
            errorParser.append(value);
        }
    }

    /** Takes a value from another stage as the text of the current element. */
    public abstract void pushText(String value);

    public boolean hasNoRows() {
        return rows == 0;
    }

    /**
     * Reads the gathered document, when it closed every level it opened, and pushes its rows. Text
     * pushed without a document written in this writer's format is dropped.
     */
    public void finish() throws ServiceException {
        boolean document = written;
        // Cleared first, so the next document has to set it again.
        written = false;
        // Nothing is parsed here, and openLevels keeps its last value.
        if (text.length() == 0 || !document) {
            text.setLength(0);
            return;
        }
        openLevels = countOpenLevels(text.toString());
        // A document left open (nonzero) pushes nothing, but its text is still discarded below.
        if (openLevels == 0) {
            Node root = parse(text.toString());
            List<Node> rowNodes = new ArrayList<>();
            Map<String, String> documentValues = new LinkedHashMap<>();
            collect(root, rowNodes, documentValues);
            // The root is a row only when nothing below it is. Its mapped nodes then become its
            // own columns, so they are dropped from the document values.
            if (rowNodes.isEmpty() && rowPaths.contains(root.path)) {
                rowNodes.add(root);
                documentValues.clear();
            }
            for (Node row : rowNodes) {
                List<Node> entries = new ArrayList<>();
                findEntries(row, entries);
                if (entries.isEmpty()) {
                    // Without entries, the row makes one row with its own property names.
                    push(columns(row, true), documentValues);
                }
                for (Node entry : entries) {
                    // Entry rows carry only the row's mapped columns. The entry's columns come
                    // after them and replace any column with the same name.
                    Map<String, String> columns = columns(row, false);
                    columns.putAll(columns(entry, true));
                    push(columns, documentValues);
                }
            }
        }
        text.setLength(0);
    }

    protected abstract int countOpenLevels(String document);

    protected abstract Node parse(String document) throws ServiceException;

    /** The text of a node with children, as a whole. */
    protected abstract String serialize(Node node);

    /** Whether the node is an item of an array. */
    protected boolean isArrayItem(Node node) {
        return false;
    }

    /** The node whose leaves are a row's properties. */
    protected Node propertiesOf(Node row) {
        return row;
    }

    private String mapped(Node node) {
        Object name = names.get(node.path);
        // For one path, the name map wins over the aggregates map.
        return (String) (name != null ? name : aggregates.get(node.path));
    }

    private void collect(Node node, List<Node> rowNodes, Map<String, String> documentValues) {
        for (Node child : node.children) {
            String name = mapped(child);
            // A row node is not searched further, so a row path inside a row never makes a row.
            if (rowPaths.contains(child.path)) {
                rowNodes.add(child);
            } else if (nextLinkPaths.contains(child.path) || "meta:nextpage".equals(name)) {
                // The last link found wins. A link node with children has null text.
                nextPage = child.text;
            } else if (name != null) {
                // A later node with the same name replaces the earlier value.
                documentValues.put(name, valueOf(child));
            } else {
                collect(child, rowNodes, documentValues);
            }
        }
    }

    private void findEntries(Node node, List<Node> entries) {
        for (Node child : node.children) {
            if (entryPaths.contains(child.path)) {
                // An entry is not searched further for nested entries.
                entries.add(child);
            } else {
                findEntries(child, entries);
            }
        }
    }

    private Map<String, String> columns(Node row, boolean ownNames) {
        Map<String, String> columns = new LinkedHashMap<>();
        addColumns(row, propertiesOf(row), columns, ownNames);
        return columns;
    }

    private void addColumns(Node node, Node properties, Map<String, String> columns, boolean ownNames) {
        Object array = null;
        for (Node child : node.children) {
            String name = mapped(child);
            String own = ownNames ? ownName(child, node, properties) : null;
            // True for the later items of one array run. Only the first item of a run makes the
            // array's column.
            boolean again = isArrayItem(child) && child.source == array;
            array = child.source;
            if (name != null) {
                // An "entry:" prefix is stripped, so "entry:Id" gives column "Id". Mapped nodes
                // take this branch before any other.
                put(columns, name.startsWith("entry:") ? name.substring(6) : name, valueOf(child));
            } else if (own != null && isArrayItem(child) && (pushAggregateElements || child.leaf)) {
                if (!again) {
                    Object repeatName = repeatNameMap != null ? repeatNameMap.get(child.path) : null;
                    put(columns, repeatName != null ? (String) repeatName : own,
                        pushAggregateElements ? serialize(child) : joined(node, child.source));
                }
            } else if (!entryPaths.contains(child.path) && !child.leaf) {
                // The whole-value column is made only without a separator. The walk goes on below
                // either way, so mapped nodes deeper down still give columns.
                if (own != null && separator == 0 && !again) {
                    addWhole(node, child, own, columns);
                }
                addColumns(child, properties, columns, ownNames);
            } else if (child.leaf && own != null && (emitNulls || child.text != null)) {
                put(columns, own, child.text);
            }
        }
    }

    /** A property's own column name: its name, or its path from the properties by the separator. */
    private String ownName(Node child, Node node, Node properties) {
        if (node == properties) {
            return child.name;
        } else if (separator != 0 && child.path.startsWith(properties.path + "/")) {
            // With properties at /json/value and separator '_', /json/value/Address/City is named
            // "Address_City".
            return child.path.substring(properties.path.length() + 1).replace('/', separator);
        }
        return null;
    }

    /** The leaf values of one array among the node's children, joined by the value delimiter. */
    private String joined(Node node, Object array) {
        List<String> values = new ArrayList<>();
        for (Node item : node.children) {
            if (item.source == array && item.leaf) {
                values.add(item.text);
            }
        }
        // Defaults to ",". A null leaf text joins as "null".
        return String.join(valueDelimiter != null ? valueDelimiter : ",", values);
    }

    /**
     * A property with children as one column; where parent nodes are indexed and it repeats among
     * its siblings, its leaves as columns named with its number (Phones_2_Number).
     */
    private void addWhole(Node node, Node child, String own, Map<String, String> columns) {
        int index = 0;
        int count = 0;
        for (Node sibling : node.children) {
            if (sibling.path.equals(child.path)) {
                count++;
                // The position counts from 1 among siblings with the same path, so the second
                // Phones gives Phones_2_Number.
                index = sibling == child ? count : index;
            }
        }
        if (!indexParentNodes || count < 2) {
            put(columns, own, serialize(child));
            return;
        }
        for (Node leaf : child.children) {
            if (leaf.leaf) {
                put(columns, own + "_" + index + "_" + leaf.name, leaf.text);
            }
        }
    }

    private void put(Map<String, String> columns, String name, String value) {
        String current = columns.get(name);
        // Without repeatAll the first value stays. putIfAbsent still replaces a name held with a
        // null value.
        if (current == null || !repeatAll) {
            columns.putIfAbsent(name, value);
        } else {
            // With repeatAll, values accumulate: "a" then "b" gives "a,b".
            columns.put(name, current + "," + value);
        }
    }

    private String valueOf(Node node) {
        return node.leaf ? node.text : serialize(node);
    }

    private void push(Map<String, String> columns, Map<String, String> documentValues) {
        input.getRow().setActive(true);
        // Document values are set first, so a row column with the same name overrides them.
        for (Map.Entry<String, String> value : documentValues.entrySet()) {
            input.getRow().set(value.getKey(), value.getValue());
        }
        for (Map.Entry<String, String> column : columns.entrySet()) {
            input.getRow().set(column.getKey(), column.getValue());
        }
        input.push();
        // Counts every push since construction and is never reset, so hasNoRows covers all
        // documents.
        rows++;
    }
}
