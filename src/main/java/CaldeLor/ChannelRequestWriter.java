/*
 * Builds the payloads of channel requests and hands each, with its request type and task, to the
 * session. Each string is written as a 4-byte big-endian length followed by its bytes.
 */
package CaldeLor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes channel requests in their SSH form (RFC 4254) and hands them to the session.
 */
class ChannelRequestWriter {

    private final LoggingSession session;

    public ChannelRequestWriter(LoggingSession session) {
        this.session = session;
    }

    /**
     * The order is terminal type, width, height, pixels[0], pixels[1], then the modes as one
     * string. pixels must hold at least two entries.
     */
    public void writePtyRequest(ChannelTask task, String terminalType, int width, int height, int[] pixels, byte[] modes) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(payload)) {
            writeString(out, TextUtil.toBytes(terminalType));
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(pixels[0]);
            out.writeInt(pixels[1]);
            writeString(out, modes);
        } catch (IOException e) {
            // Writing to an in-memory stream is not expected to fail; wrapping the checked
            // IOException spares callers from declaring it.
            throw new CryptoException(e);
        }
        session.sendRequest(task, "pty-req", payload.toByteArray());
    }

    public void writeRequest(ChannelTask task, String type, String value) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(payload)) {
            writeString(out, TextUtil.toBytes(value));
        } catch (IOException e) {
            throw new CryptoException(e);
        }
        // The payload is the single length-prefixed value, so type names any request that carries
        // just one string.
        session.sendRequest(task, type, payload.toByteArray());
    }

    private static void writeString(DataOutputStream out, byte[] value) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }
}
