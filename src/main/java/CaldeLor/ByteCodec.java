package CaldeLor;

import java.util.Base64;

final class ByteCodec {

    private ByteCodec() {}

    /** The Base64 form of the bytes. */
    public static byte[] encode(byte[] data) {
        // Standard Base64 with padding and no line breaks, returned as bytes rather than a String.
        return Base64.getEncoder().encode(data);
    }
}
