/*
 * Drives ODataResponseHandler as a streaming sink. The body is written in small character pieces,
 * endDocument ends it, and the rows it pushes appear as Events in the DataInput stage's outputs.
 * Settings such as odataversion and the navigation and repeat-name options are placed on the
 * stage's properties before a handler is built. The format string given to setFormat decides
 * whether the body is read as JSON or Atom XML. The tests cover 4.0 JSON with a next link, verbose
 * 2.0 JSON, Atom feeds and entries, navigation items flattened into rows, aggregate and repeated
 * elements, error bodies, and a headers-only row.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ODataResponseHandlerTest {

    /**
     * One stage per test. Its outputs accumulate across every handler fed within the same test,
     * and singleEntityIsARow counts on that.
     */
    private final DataInput stage = new DataInput();

    ODataResponseHandlerTest() {
        // The handler finds a Connection under "connection" on the stage.
        stage.setObject("connection", new Connection());
    }

    /**
     * odataversion is set before the handler is built; the format is set afterwards.
     */
    private ODataResponseHandler handler(String version, String format) throws ServiceException {
        stage.getProperties().set("odataversion", version);
        ODataResponseHandler handler = new ODataResponseHandler(stage);
        handler.setFormat(format);
        return handler;
    }

    /** Feeds the body in pieces of five characters, then ends the document. */
    private List<Event> feed(ODataResponseHandler handler, String body) throws ServiceException {
        // Five-character pieces split names and values across writeChars calls, so the parser must
        // carry partial tokens between calls. For example, the first piece of V4_BODY is {"@od.
        for (int i = 0; i < body.length(); i += 5) {
            char[] piece = body.substring(i, Math.min(body.length(), i + 5)).toCharArray();
            handler.writeChars(piece, 0, piece.length);
        }
        handler.endDocument();
        return stage.getOutputs();
    }

    private static void assertRow(Event row, String id, String name) {
        assertEquals(id, row.get("Id"));
        assertEquals(name, row.get("Name"));
    }

    /**
     * A 4.0 JSON page with two entries and a next link.
     */
    static final String V4_BODY = "{\"@odata.context\":\"$metadata#Orders\",\"value\":[{\"Id\":1,\"Name\":\"A\"},"
        + "{\"Id\":2,\"Name\":\"B\"}],\"@odata.nextLink\":\"Orders?$skiptoken=2\"}";

    @Test
    void jsonRowsAndKeepPaging() throws Exception {
        List<Event> rows = feed(handler("4.0", "application/json;odata.metadata=minimal"), V4_BODY);
        // Three rows come out: one per entry, then a final row carrying the next link under
        // "meta:keeppaging". Numbers come out as strings, such as "1".
        assertEquals(3, rows.size());
        assertRow(rows.get(0), "1", "A");
        assertRow(rows.get(1), "2", "B");
        assertEquals("Orders?$skiptoken=2", rows.get(2).get("meta:keeppaging"));
    }

    @Test
    void keepPagingAfterFinishedRequest() throws Exception {
        ODataResponseHandler handler = handler("4.0", "application/json");
        // Calling finishRequest before the body is fed does not lose the next link; the paging row
        // is still the third row.
        handler.finishRequest(stage);
        assertEquals("Orders?$skiptoken=2", feed(handler, V4_BODY).get(2).get("meta:keeppaging"));
    }

    @Test
    void xmlRows() throws Exception {
        String feed = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"urn:m\" xmlns:d=\"urn:d\">"
            + "<m:count>2</m:count>"
            + "<entry><id>Orders(1)</id><content type=\"application/xml\"><m:properties><d:Id>1</d:Id><d:Name>A</d:Name></m:properties></content></entry>"
            + "<entry><id>Orders(2)</id><content type=\"application/xml\"><m:properties><d:Id>2</d:Id><d:Name>B</d:Name></m:properties></content></entry>"
            + "</feed>";
        // Under odataversion 2.0, each Atom entry's m:properties becomes a row. The m:count, given
        // once before the entries, appears as "odata:count" on the second row.
        List<Event> rows = feed(handler("2.0", "application/atom+xml"), feed);
        assertEquals(2, rows.size());
        assertRow(rows.get(0), "1", "A");
        assertRow(rows.get(1), "2", "B");
        assertEquals("2", rows.get(1).get("odata:count"));
    }

    @Nested
    class Json {

        @Test
        void verboseVersionTwo() throws Exception {
            // Verbose 2.0 JSON wraps the results in "d". Each entry's __metadata etag becomes
            // "entry_etag", and __count becomes "odata:count", here checked on the first row.
            String body = "{\"d\":{\"__count\":\"2\",\"results\":[{\"__metadata\":{\"uri\":\"Orders(1)\",\"etag\":\"W/1\"},\"Id\":1,\"Name\":\"A\"},"
                + "{\"__metadata\":{\"uri\":\"Orders(2)\",\"etag\":\"W/2\"},\"Id\":2,\"Name\":\"B\"}]}}";
            List<Event> rows = feed(handler("2.0", "application/json"), body);
            assertEquals(2, rows.size());
            assertRow(rows.get(1), "2", "B");
            assertEquals("W/2", rows.get(1).get("entry_etag"));
            assertEquals("2", rows.get(0).get("odata:count"));
        }

        @Test
        void navigationMakesOneRowPerItem() throws Exception {
            // With pushOnNavigation set to Items, each element of Items becomes its own row. The
            // listed collections get the prefix "Items_", and parentCollections copies the
            // parent's Id into each child row. Two entries with 2 and 1 items give 3 rows.
            stage.getProperties().set("pushOnNavigation", "Items");
            stage.getProperties().set("collections", "Sku, Qty");
            stage.getProperties().set("parentCollections", "Id");
            String body = "{\"value\":[{\"Id\":1,\"Items\":[{\"Sku\":\"A-1\",\"Qty\":2},{\"Sku\":\"A-2\",\"Qty\":1}]},"
                + "{\"Id\":2,\"Items\":[{\"Sku\":\"B-1\",\"Qty\":5}]}]}";
            List<Event> rows = feed(handler("4.0", "application/json"), body);
            assertEquals(3, rows.size());
            assertEquals("A-2", rows.get(1).get("Items_Sku"));
            assertEquals("1", rows.get(1).get("Items_Qty"));
            assertEquals("1", rows.get(1).get("Id"));
            assertEquals("2", rows.get(2).get("Id"));
        }

        @Test
        void truncatedDocumentPushesNothing() throws Exception {
            // The first 40 characters stop inside the name "value", before any entry begins. No
            // row is pushed, and no error is raised.
            List<Event> rows = feed(handler("4.0", "application/json"), V4_BODY.substring(0, 40));
            assertTrue(rows.isEmpty());
        }
    }

    @Nested
    class Shapes {

        /**
         * The Atom default namespace plus the m and d prefixes, spliced into each root element.
         */
        static final String ATOM = " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"urn:m\" xmlns:d=\"urn:d\"";

        @Test
        void singleEntityIsARow() throws Exception {
            // First an Atom single entry under 2.0, then a 4.0 JSON single entity with urltype
            // "id". Each gives one row, so the shared outputs hold two matching rows.
            feed(handler("2.0", "application/atom+xml"), "<entry" + ATOM + "><content><m:properties><d:Isbn>978-3</d:Isbn>"
                + "<d:Title>Ulysses</d:Title></m:properties></content></entry>");
            stage.getProperties().set("urltype", "id");
            List<Event> rows = feed(handler("4.0", "application/json"),
                "{\"@odata.context\":\"$metadata#Books/$entity\",\"Isbn\":\"978-3\",\"Title\":\"Ulysses\"}");
            assertEquals(2, rows.size());
            for (Event row : rows) {
                assertEquals("978-3", row.get("Isbn"));
                assertEquals("Ulysses", row.get("Title"));
            }
        }

        @Test
        void textValueInJson() throws Exception {
            ODataResponseHandler handler = handler("4.0", "application/json");
            // writeText inserts a value into the middle of the JSON stream, and "978-9" is read as
            // the Isbn value.
            handler.writeString("{\"value\":[{\"Isbn\":");
            handler.writeText("978-9");
            handler.writeString(",\"Title\":\"Piped\"}]}");
            handler.endDocument();
            assertEquals(1, stage.getOutputs().size());
            assertEquals("978-9", stage.getOutputs().get(0).get("Isbn"));
        }

        @Test
        void navigationBeforeVersionFourKeepsParentColumns() throws Exception {
            stage.getProperties().set("pushOnNavigation", "Chapters");
            stage.getProperties().set("collections", "No");
            stage.getProperties().set("parentCollections", "Isbn");
            List<Event> rows = feed(handler("2.0", "application/json"),
                "{\"d\":{\"results\":[{\"Isbn\":\"978-1\",\"Chapters\":{\"results\":[{\"No\":1},{\"No\":2}]}}]}}");
            assertEquals(2, rows.size());
            assertEquals("978-1", rows.get(1).get("Isbn"));
            assertEquals("2", rows.get(1).get("Chapters_No"));
        }

        @Test
        void arraysAndRepeatedParents() throws Exception {
            String body = "{\"value\":[{\"Isbn\":\"978-2\",\"Tags\":[\"sf\",\"classic\"]}]}";
            // By default, an array of scalars becomes one column holding the array as indented
            // JSON text.
            assertEquals("[\n  \"sf\",\n  \"classic\"\n]", feed(handler("4.0", "application/json"), body).get(0).get("Tags"));
            stage.getOutputs().clear();
            // With aggregate pushing off and a repeat-name map for path value/Tags named Tag, the
            // values are joined with commas into the column Tag.
            stage.getProperties().set("pushAggregateElements", "false");
            stage.getProperties().set("setrepeatnameelementmap", "true");
            stage.getProperties().set("repeatnameelementmap:path", "value/Tags");
            stage.getProperties().set("repeatnameelementmap:name", "Tag");
            assertEquals("sf,classic", feed(handler("4.0", "application/json"), body).get(0).get("Tag"));
            stage.getOutputs().clear();
            // setIndexParentNodes numbers repeated parent elements from 1, so the two Phones
            // elements give Phones_1_Number and Phones_2_Number.
            stage.getProperties().set("setIndexParentNodes", "true");
            Event row = feed(handler("2.0", "application/atom+xml"), "<entry" + ATOM + "><content><m:properties>"
                + "<d:Phones><d:Number>1</d:Number></d:Phones><d:Phones><d:Number>2</d:Number></d:Phones>"
                + "</m:properties></content></entry>").get(0);
            assertEquals("1", row.get("Phones_1_Number"));
            assertEquals("2", row.get("Phones_2_Number"));
        }

        @Test
        void navigationUnderInlineFeedInAtom() throws Exception {
            stage.getProperties().set("pushOnNavigation", "Items");
            // parentType NavigationCollection lets the Items rows be found under the inline, feed,
            // entry, link, inline, feed nesting. Each inner entry becomes a row.
            stage.getProperties().set("parentType", "NavigationCollection");
            stage.getProperties().set("collections", "Sku");
            List<Event> rows = feed(handler("2.0", "application/atom+xml"), "<inline" + ATOM + "><feed><entry><link><inline><feed>"
                + "<entry><content><m:properties><d:Sku>A-1</d:Sku></m:properties></content></entry>"
                + "<entry><content><m:properties><d:Sku>A-2</d:Sku></m:properties></content></entry>"
                + "</feed></inline></link></entry></feed></inline>");
            assertEquals(2, rows.size());
            assertEquals("A-2", rows.get(1).get("Items_Sku"));
        }

        @Test
        void complexPropertyInAtomIsOneColumn() throws Exception {
            // A property with an m:type attribute and child elements stays one column holding its
            // inner XML.
            Event row = feed(handler("2.0", "application/atom+xml"), "<feed" + ATOM + "><entry><content><m:properties>"
                + "<d:Publisher m:type=\"Shop.Pub\"><d:Name>Ace</d:Name></d:Publisher></m:properties></content></entry></feed>").get(0);
            assertTrue(row.get("Publisher").contains("<d:Name>Ace</d:Name>"), row.get("Publisher"));
        }
    }

    @Nested
    class Errors {

        @Test
        void errorBodyIsThrown() throws Exception {
            ODataResponseHandler handler = handler("4.0", "application/json");
            ServiceException e = assertThrows(ServiceException.class,
                () -> feed(handler, "{\"error\":{\"code\":\"NotFound\",\"message\":\"No such order.\"}}"));
            assertEquals("NotFound: No such order.", e.getMessage());
        }

        @Test
        void textFormatIsRefused() throws Exception {
            // Text written while the format is TEXT is not rescued by switching to JSON
            // afterwards. endDocument still refuses with "[TEXT]" and pushes no rows.
            ODataResponseHandler handler = handler("4.0", "TEXT");
            handler.writeString("plain text");
            handler.setFormat("application/json");
            handler.writeString(V4_BODY);
            ServiceException e = assertThrows(ServiceException.class, handler::endDocument);
            assertEquals("Invalid markup. Expected xml or json, but instead found [TEXT].", e.getMessage());
            assertTrue(stage.getOutputs().isEmpty());
        }
    }

    @Test
    void headersRow() throws Exception {
        // With pushOnlyHeaders and setPushHeaders, an empty value array gives a single row holding
        // the flag, the full URL and the headers as indexed name and value pairs.
        stage.getProperties().set("pushOnlyHeaders", "true");
        ODataResponseHandler handler = handler("4.0", "application/json");
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("Content-Type", "application/json");
        Hashtable<String, String> cookies = new Hashtable<>();
        cookies.put("session", "s1");
        handler.setHeaderSource(new ResponseHeaders(headers, cookies));
        handler.setFullUrl("http://127.0.0.1/odata/Orders");
        handler.setPushHeaders(true);
        List<Event> rows = feed(handler, "{\"value\":[]}");
        handler.finishRequest(stage);
        assertEquals(1, rows.size());
        Event row = rows.get(0);
        assertEquals("true", row.get("pushOnlyHeaders"));
        assertEquals("http://127.0.0.1/odata/Orders", row.get("fullurl"));
        // Index 1 holds the Content-Type header. Index 2 holds the name "cookies", with the cookie
        // given as "session=s1".
        assertEquals("Content-Type", row.getAt("odata:header_name", 1));
        assertEquals("application/json", row.getAt("odata:header_value", 1));
        assertEquals("cookies", row.getAt("odata:header_name", 2));
        assertEquals("session=s1", row.getAt("odata:header_value", 2));
    }
}
