/*
 * Holds an ASN.1 OCTET STRING, tag 4, as raw bytes that decode copies out and encode writes back
 * unchanged.
 */
package CaldeLor;

import java.util.Arrays;

/**
 * An OCTET STRING holding a replication identifier.
 */
class NtdsReplicationElement extends Asn1Element {

    public byte[] value;

    public NtdsReplicationElement() {
        tag = 4;
    }

    @Override
    protected int decode(byte[] data, int offset) {
        // A fresh copy, so later changes to data leave value alone.
        value = Arrays.copyOfRange(data, offset, end);
        return endDecode(data, end);
    }

    @Override
    public void encode(DerWriter output) {
        encodeValue(output, value);
    }
}
