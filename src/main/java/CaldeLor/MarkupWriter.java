package CaldeLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The core of the response writers. A writer gathers the text of a document and reads it at
 * finish as a tree of nodes, each with its path from the root ("/json/value", "/feed/entry").
 * Each node at a row path makes one row, pushed into the stage: a node at a path of the name map
 * or of the aggregates map gives the column of that name (its text, or the whole subtree for a
 * node with children); any other leaf among the row's properties gives a column of its own name.
 * A row holding nodes at entry paths makes one row per entry instead, carrying the row's mapped
 * columns. Mapped nodes outside every row go into each row, except the next-page link, which is
 * kept as nextPage. Settings the walk does not use are kept as they are given.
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
        entryPaths = trimmed(paths);
    }

    public void setAggregates(Map<?, ?> aggregates) {
        this.aggregates = aggregates;
    }

    public void setMarkupName(String markupName) {
        this.markupName = markupName;
    }

    /** The name map, the row paths, and whether a repeated leaf keeps all its values. */
    public void configure(Map<?, ?> names, List<String> rowPaths, boolean repeatAll) {
        this.names = names;
        this.rowPaths = trimmed(rowPaths);
        this.repeatAll = repeatAll;
    }

    private static List<String> trimmed(List<String> paths) {
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            result.add(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        }
        return result;
    }

    public void appendText(String value) throws ServiceException {
        gather(value);
    }

    public void appendChars(char[] value, int start, int len) throws ServiceException {
        gather(new String(value, start, len));
    }

    /** Adds text to the document, and shows it to the error parser. */
    protected void gather(String value) {
        text.append(value);
        if (errorParser != null) {
            errorParser.append(value);
        }
    }

    /** Takes a value from another stage as the text of the current element. */
    public abstract void pushText(String value);

    public boolean hasNoRows() {
        return rows == 0;
    }

    /** Reads the gathered document, when it closed every level it opened, and pushes its rows. */
    public void finish() throws ServiceException {
        if (text.length() == 0) {
            return;
        }
        openLevels = countOpenLevels(text.toString());
        if (openLevels == 0) {
            Node root = parse(text.toString());
            List<Node> rowNodes = new ArrayList<>();
            Map<String, String> documentValues = new LinkedHashMap<>();
            collect(root, rowNodes, documentValues);
            for (Node row : rowNodes) {
                List<Node> entries = new ArrayList<>();
                findEntries(row, entries);
                if (entries.isEmpty()) {
                    push(columns(row, true), documentValues);
                }
                for (Node entry : entries) {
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

    /** The node whose leaves are a row's properties. */
    protected Node propertiesOf(Node row) {
        return row;
    }

    private String mapped(Node node) {
        Object name = names.get(node.path);
        return (String) (name != null ? name : aggregates.get(node.path));
    }

    private void collect(Node node, List<Node> rowNodes, Map<String, String> documentValues) {
        for (Node child : node.children) {
            String name = mapped(child);
            if (rowPaths.contains(child.path)) {
                rowNodes.add(child);
            } else if (nextLinkPaths.contains(child.path) || "meta:nextpage".equals(name)) {
                nextPage = child.text;
            } else if (name != null) {
                documentValues.put(name, valueOf(child));
            } else {
                collect(child, rowNodes, documentValues);
            }
        }
    }

    private void findEntries(Node node, List<Node> entries) {
        for (Node child : node.children) {
            if (entryPaths.contains(child.path)) {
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
        for (Node child : node.children) {
            String name = mapped(child);
            if (name != null) {
                put(columns, name.startsWith("entry:") ? name.substring(6) : name, valueOf(child));
            } else if (!entryPaths.contains(child.path) && !child.leaf) {
                addColumns(child, properties, columns, ownNames);
            } else if (child.leaf && ownNames && (emitNulls || child.text != null)) {
                if (node == properties) {
                    put(columns, child.name, child.text);
                } else if (separator != 0 && child.path.startsWith(properties.path + "/")) {
                    put(columns, child.path.substring(properties.path.length() + 1).replace('/', separator), child.text);
                }
            }
        }
    }

    private void put(Map<String, String> columns, String name, String value) {
        String current = columns.get(name);
        if (current == null || !repeatAll) {
            columns.putIfAbsent(name, value);
        } else {
            columns.put(name, current + "," + value);
        }
    }

    private String valueOf(Node node) {
        return node.leaf ? node.text : serialize(node);
    }

    private void push(Map<String, String> columns, Map<String, String> documentValues) {
        input.getRow().setActive(true);
        documentValues.forEach(input.getRow()::set);
        columns.forEach(input.getRow()::set);
        input.push();
        rows++;
    }
}
