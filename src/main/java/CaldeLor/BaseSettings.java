package CaldeLor;

/**
 * Settings of a channel task.
 */
class BaseSettings {

    protected int mode;
    private int timeout;
    private int retries;
    private boolean keepAlive;

    /**
     * Stored as given. Of the three, only the timeout has a getter here.
     */
    public void configure(int timeout, int retries, boolean keepAlive) {
        this.timeout = timeout;
        this.retries = retries;
        this.keepAlive = keepAlive;
    }

    /** Seconds; the task waits for the command's exit only when this is above 0. */
    public int getTimeout() {
        return timeout;
    }
}
