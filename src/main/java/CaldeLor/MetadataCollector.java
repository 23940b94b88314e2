package CaldeLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects metadata. Made for a ProcedureWriter, it holds the rows the writer commits and writes
 * them to the writer at flush. As the base of a response handler it keeps the stage the handler
 * feeds, the format of the response and its OData version.
 */
class MetadataCollector {

    protected DataInput dataInput;
    protected String format = "";
    protected double version = 4.0;

    private ProcedureWriter writer;
    private final List<Event> held = new ArrayList<>();

    public MetadataCollector() {
    }

    public MetadataCollector(ProcedureWriter writer) {
        this.writer = writer;
        // The writer points to this collector until flush detaches it.
        writer.collector = this;
    }

    void hold(Event row) {
        held.add(row);
    }

    /** Writes the held rows; the writer keeps its later rows itself. */
    public void flush() {
        // Detached before the held rows are written, so the writer no longer refers to this
        // collector during the writes.
        writer.collector = null;
        for (Event row : held) {
            writer.write(row);
        }
        held.clear();
    }

    /** The OData version as a number; a blank value keeps the current one. */
    public void setVersion(String value) {
        if (!StringUtil.isBlank(value)) {
            // " 4.01 " gives 4.01; text that is not a number throws NumberFormatException.
            version = Double.parseDouble(value.trim());
        }
    }
}
