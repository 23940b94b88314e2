package CaldeLor;

import java.util.Map;

/**
 * Looks keys up in its context and logs to its sink.
 */
class Engine {

    public boolean configuring;
    private final LogSink sink;
    private final Object context;
    private boolean validation;
    private boolean caching;
    private boolean logging;

    public Engine(LogSink sink, Object context) {
        this.sink = sink;
        this.context = context;
    }

    public void setValidation(boolean validation) {
        this.validation = validation;
    }

    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * The value the context holds under the key: a Map context gives its entry. A key that can't
     * be resolved gives null, or with validation on throws.
     */
    public String lookup(String key) throws CryptoException {
        // Only a Map context gives values. Any other context leaves every key unresolved.
        Object value = context instanceof Map ? ((Map<?, ?>) context).get(key) : null;
        // With validation off, a missing key and a key mapped to null both give null.
        if (value == null && validation) {
            throw new CryptoException(0, "The key '" + key + "' could not be resolved.");
        }
        // A value that is not a String is turned into text with toString.
        return value == null ? null : value.toString();
    }
}
