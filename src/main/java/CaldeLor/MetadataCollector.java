package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects metadata. Made for a ProcedureWriter, it holds the rows the writer commits and writes
 * them to the writer at flush.
 */
class MetadataCollector {

    private ProcedureWriter writer;
    private final List<Event> held = new ArrayList<>();

    public MetadataCollector() {
    }

    public MetadataCollector(ProcedureWriter writer) {
        this.writer = writer;
        writer.collector = this;
    }

    void hold(Event row) {
        held.add(row);
    }

    /** Writes the held rows; the writer keeps its later rows itself. */
    public void flush() {
        writer.collector = null;
        held.forEach(writer::write);
        held.clear();
    }
}
