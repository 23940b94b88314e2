package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes procedure metadata rows: values are put into the current row, and each commit keeps the
 * row, in order, unless a MetadataCollector holds the rows until its flush.
 */
class ProcedureWriter {

    private final List<Event> rows = new ArrayList<>();
    private Event row = new Event();
    MetadataCollector collector;

    /** Reads the metadata of the service the options' url names. */
    public void send(MetadataRequest request, Event options) throws ServiceException {
        request.send(options.get("url"));
    }

    public void put(String name, String value) {
        row.set(name, value);
    }

    /**
     * A row is kept either in rows or by the collector, never both. Collector-held rows reach rows
     * only through write().
     */
    public void commitRow() {
        if (collector != null) {
            collector.hold(row);
        } else {
            rows.add(row);
        }
        // A fresh row, so later put() calls cannot change a row already committed.
        row = new Event();
    }

    public CurrentRow currentRow() {
        return new CurrentRow();
    }

    void write(Event committed) {
        rows.add(committed);
    }

    /**
     * The live list, not a copy.
     */
    public List<Event> getRows() {
        return rows;
    }

    /** The row being written. */
    class CurrentRow {

        /** Commits the row; "*" names all of its columns, the only form the loaders use. */
        public void commit(String columns) {
            commitRow();
        }
    }
}
