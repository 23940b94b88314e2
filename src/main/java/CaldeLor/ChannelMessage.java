package CaldeLor;

/**
 * A message that comes back on a task's channel: output data, the exit status, or the close.
 */
class ChannelMessage {

    enum Kind { STDOUT, STDERR, EXIT_STATUS, CLOSE }

    public final ChannelTask task;
    /** The channel it came on. */
    public final int channel;
    public final Kind kind;
    public final byte[] data;
    /**
     * accept reads this only for EXIT_STATUS messages, and reads data only for STDOUT and STDERR.
     */
    public final int exitStatus;

    public ChannelMessage(ChannelTask task, int channel, Kind kind, byte[] data, int exitStatus) {
        this.task = task;
        this.channel = channel;
        this.kind = kind;
        this.data = data;
        this.exitStatus = exitStatus;
    }
}
