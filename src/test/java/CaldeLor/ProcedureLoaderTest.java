/*
 * Tests the procedure loaders against a local OData service that serves a metadata XML file. Each
 * test points the connection's url at that service and runs a loader through a request. The
 * request's outputs are Events, one for each parameter or result column, and the tests filter them
 * by ProcedureName. Bound functions appear only when UseDynamicStoredProcedures is set.
 * SimpleProcedureLoader holds its rows in a MetadataCollector until flush is called.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcedureLoaderTest {

    /**
     * This relative path resolves against the working directory. RemoveAssociationOperationTest
     * uses the same file.
     */
    static final Path METADATA = Path.of("src/test/resources/CaldeLor/orders-metadata.xml");

    private LocalODataService service;
    private final Connection connection = new Connection();

    /**
     * Each test gets a new service. The connection's url must point at it before any loader runs.
     */
    @BeforeEach
    void start() throws Exception {
        service = new LocalODataService(METADATA);
        connection.set("url", service.url());
    }

    @AfterEach
    void stop() {
        service.close();
    }

    /**
     * Attaches the connection as the "connection" attribute, runs the loader with an empty Event
     * and returns the outputs in the order they were written.
     */
    private List<Event> run(RequestHandler loader) throws Exception {
        request r = new request();
        r.setAttribute("connection", connection);
        r.execute(loader, new Event());
        return r.getOutputs();
    }

    private static List<Event> rowsOf(List<Event> rows, String procedure) {
        return rows.stream().filter(e -> procedure.equals(e.get("ProcedureName"))).collect(Collectors.toList());
    }

    /**
     * The first two rows must be the CountOrders import: its IN parameter "since", then its int
     * result column. So imports are written before bound functions.
     */
    private static void assertImportRows(List<Event> rows) {
        assertEquals("CountOrders", rows.get(0).get("ProcedureName"));
        assertEquals("since", rows.get(0).get("ParameterName"));
        assertEquals("datetime", rows.get(0).get("DataTypeName"));
        assertEquals("IN", rows.get(0).get("Direction"));
        assertEquals("int", rows.get(1).get("DataTypeName"));
        assertEquals("RESULT_COLUMN", rows.get(1).get("Direction"));
    }

    @Test
    void schemaLoaderWritesImportsThenBoundFunctions() throws Exception {
        connection.set("UseDynamicStoredProcedures", "true");
        List<Event> rows = run(new ProcedureSchemaLoader());
        assertImportRows(rows);

        List<Event> total = rowsOf(rows, "GetTotal");
        // The binding parameter "order" is joined to its key "Id" with an underscore in the name,
        // and with a dot in the hierarchy attribute.
        assertEquals(2, total.size(), "a keyed function takes the key columns only");
        assertEquals("order_Id", total.get(0).get("ParameterName"));
        assertEquals("IN", total.get(0).get("Direction"));
        assertEquals("Orders", total.get(0).get("other:associatedtable"));
        assertEquals("order.Id", total.get(0).get("other:heirarchy"));
        assertEquals("true", total.get(0).get("other:isfirstbound"));
        assertEquals("decimal", total.get(1).get("DataTypeName"));
        assertEquals("RESULT_COLUMN", total.get(1).get("Direction"));
        // The loader writes the detected OData version back onto the connection.
        assertEquals("4.0", connection.get("_DetectedODataVersion"));
    }

    @Test
    void schemaLoaderWithoutDynamicProcedures() throws Exception {
        // Without the dynamic setting, the two import rows are all that is written.
        List<Event> rows = run(new ProcedureSchemaLoader());
        assertEquals(2, rows.size());
        assertImportRows(rows);
    }

    @Test
    void resultShapes() throws Exception {
        connection.set("UseDynamicStoredProcedures", "true");
        List<Event> rows = run(new ProcedureSchemaLoader());

        List<Event> lines = rowsOf(rows, "Lines");
        assertEquals(2, lines.size(), "the entity's reference to itself stops");
        assertEquals("Sku", lines.get(1).get("ParameterName"));
        assertEquals("true", lines.get(1).get("other:iscollection"));

        List<Event> extras = rowsOf(rows, "Extras");
        assertEquals(2, extras.size(), "an open complex type is one column");
        assertEquals("NS.Extra", extras.get(1).get("other:odataparamtype"));

        List<Event> shipped = rowsOf(rows, "ShippedTo");
        assertEquals(2, shipped.size(), "the self reference stops");
        assertEquals("City", shipped.get(1).get("ParameterName"));
    }

    @Test
    void entityParameterAfterTheBinding() throws Exception {
        connection.set("UseDynamicStoredProcedures", "true");
        List<String> names = rowsOf(run(new ProcedureSchemaLoader()), "Reassign").stream()
            .map(e -> e.get("ParameterName")).collect(Collectors.toList());
        // The binding key comes first. The entity parameter "to" follows, expanded into its key,
        // its nested Home and Work X properties and an OrdersAggregate column, and the result
        // comes last.
        assertEquals(List.of("order_Id", "to_Id", "to_Home_X", "to_Work_X", "to_OrdersAggregate", "Result"), names);
    }

    @Test
    void documentWithoutFunctions(@TempDir Path dir) throws Exception {
        // The DOTALL, non-greedy pattern removes each Function element separately, and the replace
        // drops the CountOrders import. No rows remain, yet the version is still detected.
        String text = Files.readString(METADATA).replaceAll("(?s)<Function .*?</Function>", "")
            .replace("<FunctionImport Name=\"CountOrders\" Function=\"NS.CountOrders\"/>", "");
        Path bare = Files.writeString(dir.resolve("bare.xml"), text);
        try (LocalODataService bareService = new LocalODataService(bare)) {
            connection.set("url", bareService.url());
            connection.set("UseDynamicStoredProcedures", "true");
            assertTrue(run(new ProcedureSchemaLoader()).isEmpty());
            assertEquals("4.0", connection.get("_DetectedODataVersion"));
        }
    }

    @Test
    void functionImportTakesTheUnboundOverload(@TempDir Path dir) throws Exception {
        // Adds two overloads named Rate, one unbound with a string "zone" returning decimal, one
        // bound to NS.Order. An import also names NS.Rate. Rows for the unbound overload are
        // expected first, then the bound one's, starting with leg_Id.
        String text = Files.readString(METADATA).replace("<EntityContainer Name=\"Container\">",
            "<Function Name=\"Rate\"><Parameter Name=\"zone\" Type=\"Edm.String\"/><ReturnType Type=\"Edm.Decimal\"/></Function>"
            + "<Function Name=\"Rate\" IsBound=\"true\"><Parameter Name=\"leg\" Type=\"NS.Order\"/>"
            + "<Parameter Name=\"s\" Type=\"Edm.String\"/><ReturnType Type=\"Edm.Int32\"/></Function>"
            + "<EntityContainer Name=\"Container\"><FunctionImport Name=\"Rate\" Function=\"NS.Rate\"/>");
        try (LocalODataService rates = new LocalODataService(Files.writeString(dir.resolve("rates.xml"), text))) {
            connection.set("url", rates.url());
            connection.set("UseDynamicStoredProcedures", "true");
            List<Event> rate = rowsOf(run(new ProcedureSchemaLoader()), "Rate");
            assertEquals("zone", rate.get(0).get("ParameterName"));
            assertEquals("decimal", rate.get(1).get("DataTypeName"));
            assertEquals("RESULT_COLUMN", rate.get(1).get("Direction"));
            assertEquals("leg_Id", rate.get(2).get("ParameterName"));
        }
    }

    @Test
    void simpleLoaderHoldsRowsUntilFlush() throws Exception {
        // Through the request path the rows arrive in full. The lines after it drive the loader by
        // hand.
        assertImportRows(run(new SimpleProcedureLoader()));

        SimpleProcedureLoader loader = new SimpleProcedureLoader();
        loader.requestOptions.set("url", service.url());
        ProcedureWriter writer = new ProcedureWriter();
        loader.collector = new MetadataCollector(writer);
        loader.loadProcedures(writer);
        // loadProcedures writes nothing to the writer. The rows appear only once the collector is
        // flushed.
        assertTrue(writer.getRows().isEmpty());
        loader.collector.flush();
        assertImportRows(writer.getRows());
    }
}
