/*
 * Runs CommandExecutionTask against a LocalShellSession, in blocking mode and in stepped
 * non-blocking mode, checking stdout, exit status and what the session logs, records as errors and
 * reports as completions. Each task gets "hello " on stdin and optionally a file from the per-test
 * temporary directory, so tr a-z A-Z yields "HELLO WORLD".
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandExecutionTaskTest {

    @TempDir
    Path dir;

    private CommandExecutionTask task(LoggingSession session, String command, String stdinFile) throws Exception {
        CommandExecutionTask task = new CommandExecutionTask(command);
        // The file's content follows this stream's, which is why the output is "HELLO WORLD" and
        // not the reverse.
        task.stdIn = new ByteArrayInputStream("hello ".getBytes());
        if (stdinFile != null) {
            Path file = dir.resolve(stdinFile);
            // Only names starting with world get a file; any other name, such as absent.txt,
            // points at a missing file.
            if (stdinFile.startsWith("world")) {
                Files.writeString(file, "world");
            }
            task.stdInFileName = file.toString();
        }
        session.openChannel(task);
        return task;
    }

    /** Steps a non-blocking task until the session reports it complete. */
    private static void runNonBlocking(LocalShellSession session, CommandExecutionTask task) {
        task.nonBlocking = true;
        task.executeStep();
        // Capped at 200 rounds, so a task that never completes ends the loop and fails the later
        // assertions instead of hanging.
        for (int i = 0; i < 200 && session.completions.isEmpty(); i++) {
            task.resume();
            session.doEvents();
        }
    }

    @Test
    void blockingRunSendsStdinAndFile() throws Exception {
        LocalShellSession session = new LocalShellSession();
        CommandExecutionTask task = task(session, "tr a-z A-Z", "world.txt");
        task.executeStep();
        assertEquals("HELLO WORLD", task.stdout.toString());
        assertEquals(0, task.getExitStatus());
        assertEquals(3, session.logLines.size());
        assertTrue(session.logLines.get(0).startsWith("[StdInFile] Start sending"));
        // The file holds "world", which is 5 bytes, logged between the start and finish lines.
        assertTrue(session.logLines.get(1).startsWith("[StdInFile] 5 bytes sent"));
        assertTrue(session.logLines.get(2).startsWith("[StdInFile] Finish sending"));
        assertTrue(session.errors.isEmpty());
    }

    @Test
    void nonBlockingRunReportsCompletion() throws Exception {
        LocalShellSession session = new LocalShellSession();
        CommandExecutionTask task = task(session, "tr a-z A-Z", "world.txt");
        runNonBlocking(session, task);
        assertEquals("HELLO WORLD", task.stdout.toString());
        assertEquals(1, session.completions.size());
        LoggingSession.Report completion = session.completions.get(0);
        // The first completion on a session carries request id "1", code 0 and an empty message.
        assertEquals("1", completion.requestId);
        assertEquals(0, completion.code);
        assertEquals("", completion.message);
        assertEquals(0, completion.exitStatus);
    }

    @Test
    void rerunStartsWithoutTheEarlierRunsMessages() throws Exception {
        LocalShellSession session = new LocalShellSession();
        CommandExecutionTask task = task(session, "tr a-z A-Z", null);
        task.executeStep();
        // A rerun needs reset, a new stdin and a fresh openChannel; a stdout of just "AGAIN" shows
        // the first run's output was cleared.
        task.reset();
        task.stdIn = new ByteArrayInputStream("again".getBytes());
        session.openChannel(task);
        runNonBlocking(session, task);
        assertEquals("AGAIN", task.stdout.toString());
        assertEquals(0, session.completions.get(0).exitStatus);
    }

    @Test
    void missingStdinFileIsError305() throws Exception {
        LocalShellSession blocking = new LocalShellSession();
        // The missing file throws 305 in blocking mode, while non-blocking mode records the same
        // code as both an error and a completion.
        CryptoException e = assertThrows(CryptoException.class, () -> task(blocking, "cat", "absent.txt").executeStep());
        assertEquals(305, e.getCode());

        LocalShellSession session = new LocalShellSession();
        runNonBlocking(session, task(session, "cat", "absent.txt"));
        assertEquals(305, session.errors.get(0).code);
        assertEquals(305, session.completions.get(0).code);
    }

    @Test
    void badExitStatusIsReportedNotThrown() throws Exception {
        LocalShellSession session = new LocalShellSession();
        CommandExecutionTask task = task(session, "exit 3", null);
        // A null stdin sends no input; exit status 3 is kept and logged as one error, not thrown.
        task.stdIn = null;
        assertDoesNotThrow(() -> task.executeStep());
        assertEquals(3, task.getExitStatus());
        assertEquals(1, session.errors.size());
    }

    @Test
    void disconnectBeforeExitIsError1001() throws Exception {
        LocalShellSession session = new LocalShellSession();
        CommandExecutionTask task = task(session, "sleep 5", null);
        task.stdIn = null;
        // Disconnecting before the command can exit makes the blocking step throw 1001.
        session.disconnect();
        assertEquals(1001, assertThrows(CryptoException.class, () -> task.executeStep()).getCode());
    }
}
