package CaldeLor;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER encoded bytes.
 */
class DerWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] data) {
        out.writeBytes(data);
    }

    /**
     * Turns everything written so far into the content of one element with the given tag.
     */
    public void wrap(int tag) {
        byte[] content = out.toByteArray();
        out.reset();
        // Only the low eight bits of tag are written, so a tag must fit in one byte.
        out.write(tag);
        int length = content.length;
        // Short form: a length below 128 fits in the one length byte.
        if (length < 128) {
            out.write(length);
        } else {
            // Long form: count is the number of bytes length needs. For example, 300 gives 0x82
            // 0x01 0x2C.
            int count = 0;
            for (int rest = length; rest > 0; rest >>= 8) {
                count++;
            }
            out.write(0x80 | count);
            for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
                out.write(length >> shift);
            }
        }
        out.writeBytes(content);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
