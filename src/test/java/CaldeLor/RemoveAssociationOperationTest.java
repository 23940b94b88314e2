/*
 * Tests RemoveAssociationOperation against the local OData service. The request carries the
 * connection, the source table and id, the target id and the navigation property. execute sends
 * one request, which the service records, and the test URL-decodes it and compares it. Cases cover
 * the version 4 $ref form, a namespace alias, the version 3 $links form, ids given as URLs,
 * completion without a listener, and refusals.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoveAssociationOperationTest {

    private LocalODataService service;
    private final Connection connection = new Connection();
    private final ServiceRequest request = new ServiceRequest();

    /**
     * By default the test removes item A-1 from the Items of Orders(1).
     */
    @BeforeEach
    void start() throws Exception {
        service = new LocalODataService(ProcedureLoaderTest.METADATA);
        connection.set("url", service.url());
        request.setObject("connection", connection);
        request.setParameter("fromtable", "Orders");
        request.setParameter("fromid", "1");
        request.setParameter("toid", "A-1");
        request.setParameter("tonavigationproperty", "Items");
    }

    @AfterEach
    void stop() {
        service.close();
    }

    private String removal() throws Exception {
        new RemoveAssociationOperation().execute(request);
        assertEquals(1, service.requests.size());
        // Exactly one request must be sent. It is decoded so the expected text can be written
        // plainly.
        return URLDecoder.decode(service.requests.get(0), StandardCharsets.UTF_8);
    }

    @Test
    void removesACollectionLink() throws Exception {
        // The $id is the service url plus the target set and its key, which is quoted because it
        // is a string.
        assertEquals("DELETE /odata/Orders(1)/Items/$ref?$id=" + service.url() + "Items('A-1')/", removal());
        // After success the parameters are cleared, but the request is not marked completed.
        assertNull(request.getParameter("fromtable"), "the settings are cleared");
        assertFalse(request.isCompleted());
    }

    @Test
    void aliasThatBeginsTheNamespace(@TempDir Path dir) throws Exception {
        // Uses a dotted namespace with an alias that is its first part. The expected URL is the
        // same as with plain NS.
        String text = Files.readString(ProcedureLoaderTest.METADATA).replace("Namespace=\"NS\"", "Namespace=\"Shop.Model\" Alias=\"Shop\"")
            .replace("NS.", "Shop.Model.");
        // Closing the first service before replacing the field leaves stop() to close the new one.
        service.close();
        service = new LocalODataService(Files.writeString(dir.resolve("shop.xml"), text));
        connection.set("url", service.url());
        assertEquals("DELETE /odata/Orders(1)/Items/$ref?$id=" + service.url() + "Items('A-1')/", removal());
    }

    @Test
    void versionThreeSingleLink() throws Exception {
        connection.set("ODataVersion", "3.0");
        request.setParameter("tonavigationproperty", "Customer");
        // In version 3 a single-valued link is removed through $links, with no $id.
        assertEquals("DELETE /odata/Orders(1)/$links/Customer", removal());
    }

    @Test
    void givenIdsAreUsedAsTheyAre() throws Exception {
        request.setParameter("UrlId", service.url() + "Orders(7)/");
        request.setParameter("ToUrlId", "Items('Z')");
        // The service prefix of UrlId is dropped from the path, and ToUrlId goes into $id as
        // given.
        assertEquals("DELETE /odata/Orders(7)/Items/$ref?$id=Items('Z')", removal());
    }

    @Test
    void deletePathCompletesWithoutListener() throws Exception {
        // With a query object set, success goes into the results and the request completes. The
        // parameters are kept.
        request.setObject("query", new QueryParam(true));
        removal();
        assertEquals("true", request.getResults().get("Success"));
        assertTrue(request.isCompleted());
        assertEquals("Orders", request.getParameter("fromtable"), "no listener was told");
    }

    @Test
    void unknownNavigationProperty() {
        request.setParameter("tonavigationproperty", "X");
        ServiceException e = assertThrows(ServiceException.class, () -> new RemoveAssociationOperation().execute(request));
        assertTrue(e.getMessage().startsWith("Unable to remove an association on [X]. "));
    }

    @Test
    void readOnlyConnectionRefuses() {
        connection.set("ReadOnly", "true");
        ServiceException e = assertThrows(ServiceException.class, () -> new RemoveAssociationOperation().execute(request));
        assertTrue(e.getMessage().contains("RemoveAssociation"));
        // The refusal comes before any request reaches the service.
        assertTrue(service.requests.isEmpty());
    }
}
