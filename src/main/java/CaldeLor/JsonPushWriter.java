package CaldeLor;

import java.util.List;
import java.util.Map;

/**
 * The JSON writer of a stage that does not navigate: its names and rows are set one by one, its
 * next page is found at the next-link paths, and nested properties of a row are named with their
 * path from the row, joined by the separator.
 */
class JsonPushWriter extends JsonStreamWriter {

    /**
     * Not read by the writer itself; the walk uses the mode field of MarkupWriter.
     */
    public static final WriterMode DEFAULT_MODE = WriterMode.FLAT;

    protected boolean indexed;

    public JsonPushWriter(DataInput input) {
        super(input);
    }

    public void setPushAggregateElements(boolean push) {
        this.pushAggregateElements = push;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void setRepeatNameMap(Map<?, ?> repeatNameMap) {
        this.repeatNameMap = normalized(repeatNameMap);
    }

    public void setNextLinkPaths(List<String> paths) {
        // Kept as given, not trimmed like row paths, so each must match a node path exactly,
        // without a trailing '/'.
        this.nextLinkPaths = paths;
    }

    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    public void setValueDelimiter(String valueDelimiter) {
        this.valueDelimiter = valueDelimiter;
    }

    public void setNameMap(Map<?, ?> names) {
        // Goes through configure, so the row paths and repeatAll stay as they are.
        configure(names, rowPaths, repeatAll);
    }

    public void setRowPaths(List<String> paths) {
        configure(names, paths, repeatAll);
    }

    public String getNextPage() {
        return nextPage;
    }
}
