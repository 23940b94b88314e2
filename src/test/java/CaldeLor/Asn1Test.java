/*
 * Checks the ASN.1 DER classes by building inputs with DerWriter and comparing what the parsers
 * read and re-encode. ContentInfoParser must round-trip byte for byte and reject an unrecognised
 * content OID. ResponsePayload must split a stream into its parts with and without the optional
 * entries, and AttributeValue must choose between raw bytes and a typed attribute.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class Asn1Test {

    /** One DER element of the given tag around the given content. */
    private static byte[] der(int tag, byte[]... parts) {
        // The tags are DER identifier bytes: 48 SEQUENCE, 49 SET, 160 context [0] constructed, 128
        // context [0] primitive, 2 INTEGER, 4 OCTET STRING, 12 UTF8String.
        DerWriter w = new DerWriter();
        for (byte[] p : parts) {
            w.write(p);
        }
        w.wrap(tag);
        return w.toByteArray();
    }

    private static byte[] oid(String dotted) {
        // Encodes through OidElement itself, so these tests assume its OID encoding; the byte
        // check in contentInfoRoundTrip pins that encoding down.
        OidElement o = new OidElement();
        o.oid = dotted;
        DerWriter w = new DerWriter();
        o.encode(w);
        return w.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void assertRoundTrip(byte[] input, ContentInfoParser p) {
        // parse returns the offset after the element, so matching the input length means all of it
        // was consumed.
        assertEquals(input.length, p.parse(input, 0));
        assertTrue(p.present);
        DerWriter out = new DerWriter();
        p.encode(out);
        assertArrayEquals(input, out.toByteArray());
    }

    @Test
    void contentInfoRoundTrip() {
        byte[] input = der(48, oid("1.3.6.1.4.1.311.20.2.3"), der(160, der(12, utf8("user@example.com"))));
        // Bytes 2 to 13 skip the outer tag and length: 06 and 0a for ten content bytes, 2b for 1.3
        // (40 x 1 + 3 = 43), and 82 37 for 311 (2 x 128 + 55).
        assertEquals("06 0a 2b 06 01 04 01 82 37 14 02 03".replace(" ", ""),
            java.util.HexFormat.of().formatHex(input, 2, 14));
        ContentInfoParser p = new ContentInfoParser();
        assertRoundTrip(input, p);
        assertEquals("1.3.6.1.4.1.311.20.2.3", p.oidParser.oid);
        assertEquals("user@example.com", ((PrincipalNameElement) p.contentParser.content).value);

        byte[] guid = new byte[16];
        guid[3] = 7;
        byte[] ntds = der(48, oid("1.3.6.1.4.1.311.25.1"), der(160, der(4, guid)));
        ContentInfoParser q = new ContentInfoParser();
        assertRoundTrip(ntds, q);
        assertArrayEquals(guid, ((NtdsReplicationElement) q.contentParser.content).value);
    }

    @Test
    void contentInfoErrors() {
        byte[] unknown = der(48, oid("1.2.840.113549.1.7.1"), der(160, der(4, new byte[2])));
        // An OID outside the ones the parser recognises fails with code 224 rather than reading as
        // absent.
        assertEquals(224, assertThrows(ComponentException.class, () -> new ContentInfoParser().parse(unknown, 0)).getCode());

        ContentInfoParser p = new ContentInfoParser();
        // A sequence whose first element is an INTEGER, not an OID, leaves the parser not present
        // without an exception.
        p.parse(der(48, der(2, new byte[] { 1 })), 0);
        assertFalse(p.present);
    }

    private static byte[] payload(boolean withEntries) {
        // The outer SEQUENCE holds an INTEGER, a header SEQUENCE, the prefix, a metadata SET, the
        // body and the optional [0] entries; an INTEGER comes before it and the tail OCTET STRING
        // after.
        byte[] entries = withEntries ? der(160, der(48, der(2, new byte[] { 1 }), der(2, new byte[] { 2 }))) : new byte[0];
        byte[] outer = der(48, der(2, new byte[] { 9 }), der(48, der(2, new byte[] { 5 })), der(4, utf8("pre")),
            der(49, der(12, utf8("meta"))), der(4, utf8("body")), entries);
        return concat(der(2, new byte[] { 0 }), outer, der(4, utf8("tail")));
    }

    private static byte[] concat(byte[]... parts) {
        DerWriter w = new DerWriter();
        for (byte[] p : parts) {
            w.write(p);
        }
        return w.toByteArray();
    }

    @Test
    void responsePayloadWithEntries() {
        ResponsePayload r = new ResponsePayload();
        r.read(new AsnReader(payload(true)));
        // Header, metadata, body and entries are kept with their tag and length; prefix and
        // trailer keep only their content bytes.
        assertArrayEquals(der(48, der(2, new byte[] { 5 })), r.header.element);
        assertArrayEquals(utf8("pre"), r.prefix);
        assertArrayEquals(der(49, der(12, utf8("meta"))), r.metadata.element);
        assertArrayEquals(der(4, utf8("body")), r.content);
        assertEquals(2, r.entries.size());
        assertArrayEquals(der(2, new byte[] { 2 }), r.entries.get(1).element);
        assertArrayEquals(utf8("tail"), r.trailer);
    }

    @Test
    void responsePayloadWithoutEntries() {
        ResponsePayload r = new ResponsePayload();
        r.read(new AsnReader(payload(false)));
        // Without the [0] block, entries stays null rather than empty, and the trailer is still
        // read.
        assertNull(r.entries);
        assertArrayEquals(utf8("tail"), r.trailer);
    }

    @Test
    void attributeValueBothBranches() {
        AttributeValue raw = new AttributeValue();
        raw.read(new DataInput(der(128, utf8("raw"))));
        assertArrayEquals(utf8("raw"), raw.rawBytes);
        assertNull(raw.attribute);

        byte[] value = der(12, utf8("Alice"));
        AttributeValue attr = new AttributeValue();
        attr.read(new DataInput(der(48, oid("2.5.4.3"), der(49, value))));
        assertNull(attr.rawBytes);
        assertEquals("2.5.4.3", attr.attribute.type);
        assertArrayEquals(value, attr.attribute.values.get(0));
    }
}
