package CaldeLor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The session that channel tasks run on. It keeps what it reports (errors, completed commands,
 * log lines) for its caller to read. The far end, which carries out the requests and answers with
 * channel messages, implements the three send methods and hands its answers to receive.
 */
abstract class LoggingSession {

    /** One report of the session: an error, or a completed command with its exit status. */
    static final class Report {
        public final String requestId;
        public final int code;
        public final String message;
        public final int exitStatus;

        Report(String requestId, int code, String message, int exitStatus) {
            this.requestId = requestId;
            this.code = code;
            this.message = message;
            this.exitStatus = exitStatus;
        }
    }

    public final List<Report> errors = new ArrayList<>();
    public final List<Report> completions = new ArrayList<>();
    public final List<String> logLines = new ArrayList<>();
    protected volatile boolean connected = true;
    private final BlockingQueue<ChannelMessage> incoming = new LinkedBlockingQueue<>();
    private int lastRequestId;
    private int lastChannel;

    /** Opens a new channel for the task and sends the requests that describe it. */
    public void openChannel(ChannelTask task) {
        task.session = this;
        // Channels are numbered from 1. A task opened again gets a new number, so doEvents drops
        // replies sent to its earlier channel.
        task.channel = ++lastChannel;
        task.describe(new ChannelRequestWriter(this));
    }

    protected abstract void sendRequest(ChannelTask task, String type, byte[] payload);

    protected abstract void sendData(ChannelTask task, byte[] data, int offset, int length);

    protected abstract void sendEof(ChannelTask task);

    /** Takes a message from the far end; nothing arrives once the session is disconnected. */
    protected void receive(ChannelMessage message) {
        // A message that arrives after the session disconnects is discarded, not queued.
        if (connected) {
            incoming.add(message);
        }
    }

    /**
     * Hands the next message that came back, if one comes within 100 ms, to its task; a message
     * on a channel of the task's earlier run is dropped.
     */
    public void doEvents() {
        try {
            // At most one message is handled per call, and the call waits up to 100 ms for it.
            ChannelMessage message = incoming.poll(100, TimeUnit.MILLISECONDS);
            if (message != null && message.channel == message.task.channel) {
                message.task.accept(message);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller's loop can see it.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String newRequestId() {
        // Ids count up from "1" for the life of the session.
        return String.valueOf(++lastRequestId);
    }

    public void fireError(String requestId, int code, String message) {
        // An error has no exit status, so it is recorded as -1.
        errors.add(new Report(requestId, code, message, -1));
    }

    public void fireCommandComplete(String requestId, int code, String message, int exitStatus) {
        completions.add(new Report(requestId, code, message, exitStatus));
    }

    public void log(String line) {
        logLines.add(line);
    }
}
