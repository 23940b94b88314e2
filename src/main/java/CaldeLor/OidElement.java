/*
 * Reads and writes an ASN.1 OBJECT IDENTIFIER, tag 6, as dotted text. decode gathers base-128 arcs
 * up to end and splits the first into two numbers; encode reverses both steps before handing the
 * bytes to encodeValue.
 */
package CaldeLor;

import java.io.ByteArrayOutputStream;

/**
 * An OBJECT IDENTIFIER, kept as dotted text.
 */
class OidElement extends Asn1Element {

    public String oid;

    public OidElement() {
        tag = 6;
    }

    @Override
    protected int decode(byte[] data, int offset) {
        StringBuilder text = new StringBuilder();
        long arc = 0;
        for (int i = offset; i < end; i++) {
            // Seven bits per byte, and a byte with its high bit clear closes the arc: 0x86 0x48
            // gives 6*128+72 = 840.
            arc = (arc << 7) | (data[i] & 0x7F);
            if ((data[i] & 0x80) == 0) {
                if (text.length() == 0) {
                    // The first encoded arc holds two numbers: 43 gives 1.3, and values of 80 or
                    // more give 2 and the rest, so 100 gives 2.20.
                    int first = (int) Math.min(arc / 40, 2);
                    text.append(first).append('.').append(arc - first * 40);
                } else {
                    text.append('.').append(arc);
                }
                arc = 0;
            }
        }
        oid = text.toString();
        return endDecode(data, end);
    }

    @Override
    public void encode(DerWriter output) {
        String[] parts = oid.split("\\.");
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (int i = 1; i < parts.length; i++) {
            long arc = Long.parseLong(parts[i]);
            if (i == 1) {
                // Mirrors decode: 1.3 sends 1*40+3 = 43 as the first arc.
                arc += Long.parseLong(parts[0]) * 40;
            }
            int shift = 0;
            // Finds the highest 7-bit group in use; every group above the last is written with
            // 0x80 set, so 840 becomes 0x86 0x48.
            while ((arc >> (shift + 7)) > 0) {
                shift += 7;
            }
            for (; shift > 0; shift -= 7) {
                value.write((int) ((arc >> shift) & 0x7F) | 0x80);
            }
            value.write((int) (arc & 0x7F));
        }
        encodeValue(output, value.toByteArray());
    }
}
