/*
 * Reads and writes a principal name as a DER UTF8String, whose value bytes are decoded from and
 * encoded to UTF-8 text.
 */
package CaldeLor;

import java.nio.charset.StandardCharsets;

/**
 * A UTF8String holding a principal name.
 */
class PrincipalNameElement extends Asn1Element {

    public String value;

    public PrincipalNameElement() {
        // 12 is the ASN.1 universal tag number of UTF8String.
        tag = 12;
    }

    @Override
    protected int decode(byte[] data, int offset) {
        value = new String(data, offset, end - offset, StandardCharsets.UTF_8);
        return endDecode(data, end);
    }

    @Override
    public void encode(DerWriter output) {
        encodeValue(output, value.getBytes(StandardCharsets.UTF_8));
    }
}
