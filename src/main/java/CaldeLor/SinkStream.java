/*
 * An output stream with a finishWriting hook that does nothing unless overridden.
 */
package CaldeLor;

import java.io.IOException;
import java.io.OutputStream;

public abstract class SinkStream extends OutputStream {
    public void finishWriting() throws IOException {}
}
