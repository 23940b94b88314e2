package CaldeLor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SSH server at the far end of a command channel. Each "exec" request runs as a
 * local `sh -c` process: the bytes sent on the channel go to its stdin, EOF closes its stdin, and
 * its stdout, stderr and exit status come back to the task as channel messages, followed by the
 * close. Other requests (such as "pty-req") are accepted and have no effect.
 */
class LocalShellSession extends LoggingSession {

    private final Map<ChannelTask, Process> processes = new ConcurrentHashMap<>();

    @Override
    protected void sendRequest(ChannelTask task, String type, byte[] payload) {
        // Only exec runs anything: env, pty-req and other requests have no effect and are not
        // refused, where an SSH server would apply them or reply with failure.
        if (!type.equals("exec")) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
            byte[] command = new byte[in.readInt()];
            in.readFully(command);
            Process process = new ProcessBuilder("sh", "-c", new String(command, StandardCharsets.UTF_8)).start();
            processes.put(task, process);
            int channel = task.channel;
            Thread out = pump(task, channel, process.getInputStream(), ChannelMessage.Kind.STDOUT);
            Thread err = pump(task, channel, process.getErrorStream(), ChannelMessage.Kind.STDERR);
            Thread waiter = new Thread(() -> {
                try {
                    out.join();
                    err.join();
                    int status = process.waitFor();
                    receive(new ChannelMessage(task, channel, ChannelMessage.Kind.EXIT_STATUS, null, status));
                    receive(new ChannelMessage(task, channel, ChannelMessage.Kind.CLOSE, null, status));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            waiter.setDaemon(true);
            waiter.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Thread pump(ChannelTask task, int channel, InputStream stream, ChannelMessage.Kind kind) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int read; (read = stream.read(buffer)) > 0;) {
                    receive(new ChannelMessage(task, channel, kind, Arrays.copyOf(buffer, read), 0));
                }
            } catch (IOException e) {
                // the process is gone
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Override
    protected void sendData(ChannelTask task, byte[] data, int offset, int length) {
        try {
            processes.get(task).getOutputStream().write(data, offset, length);
            processes.get(task).getOutputStream().flush();
        } catch (IOException e) {
            // the command has exited: its channel drops the data, as a server's does
        }
    }

    @Override
    protected void sendEof(ChannelTask task) {
        try {
            processes.get(task).getOutputStream().close();
        } catch (IOException e) {
            // the command has exited already
        }
    }

    /** Drops the connection: nothing more comes back and the running commands are ended. */
    public void disconnect() {
        connected = false;
        processes.values().forEach(Process::destroy);
    }
}
