/*
 * Implements LogSink by relaying each callback to an optional LogListener, and owns an Engine
 * whose lookup it exposes. The constructor passes this object to the Engine and, when no context
 * is given, passes it again as the context. It then switches validation, caching and logging off.
 * A null listener turns every callback and close into a no-op.
 */
package CaldeLor;

public class ListenerForwarder implements LogSink {

    /**
     * Created once by the constructor; lookup delegates to it.
     */
    private Engine engine = null;
    private LogListener listener = null;

    public ListenerForwarder() {
        this(null);
    }

    public ListenerForwarder(LogListener listener) {
        this(listener, null);
    }

    /**
     * A CryptoException from the engine setup reaches the caller, wrapped as in lookup.
     */
    public ListenerForwarder(LogListener listener, Object context) {
        this.listener = listener;
        try {
            // A null context falls back to this, so the engine receives this forwarder in both
            // argument positions.
            engine = new Engine(this, (context == null) ? this : context);
            // configuring stays true only while the three setters run; if one throws, the
            // constructor exits without returning an instance.
            engine.configuring = true;
            engine.setValidation(false);
            engine.setCaching(false);
            engine.setLogging(false);
        } catch (CryptoException e) {
            // WrappedException is thrown without a throws clause, so it is unchecked, which lets a
            // CryptoException escape a constructor that declares none.
            throw new WrappedException(e);
        }
        engine.configuring = false;
    }

    /**
     * Returns the engine's value for the key, surfacing a CryptoException inside a
     * WrappedException.
     */
    public String lookup(String key) {
        try {
            return engine.lookup(key);
        } catch (CryptoException e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public void onWarning(String key, String fmt, int severity, String text) {
        if (listener != null) {
            listener.warning(key, fmt, severity, text);
        }
    }

    @Override
    public void onNote(String key, String fmt, String text) {
        if (listener != null) {
            listener.note(key, fmt, text);
        }
    }

    /**
     * Closes only the listener; the engine is left as it is.
     */
    @Override
    public void close() {
        if (listener != null) {
            listener.close();
        }
    }

    @Override
    public void onMessage(String key, String fmt, int severity, String text) {
        if (listener != null) {
            listener.message(key, fmt, severity, text);
        }
    }

    @Override
    public void onCode(int id, String prefix) {
        if (listener != null) {
            listener.code(id, prefix);
        }
    }

    @Override
    public void onAttribute(String name, String value) {
        if (listener != null) {
            listener.attribute(name, value);
        }
    }

    @Override
    public void onQualified(String key, String name, String qualifier, String value) {
        if (listener != null) {
            listener.qualified(key, name, qualifier, value);
        }
    }

    @Override
    public void onNamedValue(String name, String tag, String value) {
        if (listener != null) {
            listener.namedValue(name, tag, value);
        }
    }

    @Override
    public void onDetail(String key, String fmt, String text) {
        if (listener != null) {
            listener.detail(key, fmt, text);
        }
    }

    @Override
    public void onText(String value) {
        if (listener != null) {
            listener.text(value);
        }
    }

    @Override
    public void onRecord(String prefix, String key, String index, String value) {
        if (listener != null) {
            listener.record(prefix, key, index, value);
        }
    }

    @Override
    public void onEvent(int level, String code, int seq, String component, String tag, String text, String details, int progress) {
        if (listener != null) {
            listener.event(level, code, seq, component, tag, text, details, progress);
        }
    }
}
