/*
 * Keeps the state of one command run over a session channel. Messages routed to accept fill stdout
 * and stderr, store the exit status and set exited, and a CLOSE message calls the subclass's
 * complete. send and sendEof pass data for this task to the session. reset clears the per-run
 * state so the same task can run again. checkExitStatus afterwards turns a bad status into a
 * CryptoException. hasTerminal is true only when terminalType is non-empty.
 */
package CaldeLor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A task run over one channel of a session. It keeps the command's stdout and stderr as they come
 * back, and completes when the channel closes.
 */
abstract class ChannelTask {

    protected LoggingSession session;
    /** The channel of the task's current run, numbered by its session. */
    protected int channel;
    protected int state;
    protected CryptoException error;
    protected boolean nonBlocking;
    protected String requestId;
    protected InputStream stdIn;
    protected String stdInFileName = "";
    protected long bytesSent;
    protected List<AutoCloseable> resources = new ArrayList<>();
    protected BaseSettings settings = new DefaultSettings();
    protected String terminalType = "";
    protected int terminalWidth = 80;
    protected int terminalHeight = 24;
    protected int[] terminalPixels = { 0, 0 };
    protected String terminalModes = "";
    public final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
    public final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    private final String command;
    /**
     * Set by an EXIT_STATUS message; reset does not clear it, so it can still hold true from an
     * earlier run.
     */
    private boolean exited;
    private boolean finished;
    /**
     * Stays -1 until an EXIT_STATUS message arrives, so a run that never reports a status still
     * fails checkExitStatus.
     */
    private int exitStatus = -1;

    public ChannelTask(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Only the per-run fields go back to their start values. The command, channel, settings,
     * terminal fields, stdIn and exited keep their values.
     */
    public void reset() {
        state = 0;
        error = null;
        bytesSent = 0L;
        finished = false;
        exitStatus = -1;
        stdout.reset();
        stderr.reset();
    }

    /** The base task asks for nothing before the requests of the task itself. */
    public void describe(ChannelRequestWriter writer) {
    }

    public void accept(ChannelMessage message) {
        // Data is appended in arrival order. EXIT_STATUS does not end the task; only CLOSE calls
        // complete, so output arriving after the status is still kept.
        switch (message.kind) {
        case STDOUT:
            stdout.writeBytes(message.data);
            break;
        case STDERR:
            stderr.writeBytes(message.data);
            break;
        case EXIT_STATUS:
            exitStatus = message.exitStatus;
            setExited(true);
            break;
        case CLOSE:
            complete();
            break;
        }
    }

    public abstract void resume();

    public abstract void complete();

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public boolean hasExited() {
        return exited;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean hasTerminal() {
        return !TextUtil.isNullOrEmpty(terminalType);
    }

    public String getTerminalType() {
        return terminalType;
    }

    public int getTerminalWidth() {
        return terminalWidth;
    }

    public int getTerminalHeight() {
        return terminalHeight;
    }

    public int[] getTerminalPixels() {
        return terminalPixels;
    }

    public String getTerminalModes() {
        return terminalModes;
    }

    public void send(byte[] data, int offset, int length) {
        session.sendData(this, data, offset, length);
    }

    public void sendEof() {
        session.sendEof(this);
    }

    public BaseSettings getSettings() {
        return settings;
    }

    public void checkExitStatus() {
        // Any status other than 0 fails, including the -1 left when none came back. For example,
        // status 127 gives code 1002 and "Command exited with status 127."
        if (exitStatus != 0) {
            throw new CryptoException(1002, "Command exited with status " + exitStatus + ".");
        }
    }

    public int getExitStatus() {
        return exitStatus;
    }

    /** Releases the stdin stream once the task is done with it. */
    public void dispose() {
        if (stdIn != null) {
            ResourceUtil.release(List.of(stdIn));
            // Clearing the field makes a second dispose do nothing.
            stdIn = null;
        }
    }

    public String getStdInFile() {
        return stdInFileName;
    }
}
