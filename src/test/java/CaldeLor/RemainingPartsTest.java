/*
 * Tests three small parts. DeferredCall keeps only the most recently scheduled call to a
 * CallTarget, runs it while holding the target's lock and wakes threads waiting on that lock.
 * ListenerForwarder passes callbacks to an optional LogListener and looks names up in a map.
 * Schema nodes send missing-element and occurrence reports to a ValidationReporter.
 * RecordingTarget logs each call it receives, so the tests can check which call ran and whether
 * the lock was held.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RemainingPartsTest {

    /** Records the calls it gets, and whether it held its lock then. */
    static class RecordingTarget extends CallTarget {
        /**
         * Calls are kept in arrival order. A " without lock" suffix marks a call made without
         * holding the lock.
         */
        final List<String> calls = new ArrayList<>();

        private void record(String call) {
            // Thread.holdsLock checks whether the calling thread holds the monitor of the lock
            // that CallTarget provides.
            calls.add(call + (Thread.holdsLock(lock) ? "" : " without lock"));
        }

        void fetch(String key) { record("fetch " + key); }
        void write(byte[] payload, String label, String type, String key, boolean[] flags) { record("write " + label); }
        void flush(Entity entity) { record("flush"); }
        void cancel(Entity entity) { record("cancel"); }
        void insert(Entity entity, Object firstArg, Object secondArg) { record("insert " + firstArg + " " + secondArg); }
        void select(String name, Entity entity) { record("select " + name); }
        void delete(Entity entity) { record("delete"); }
    }

    @Test
    void deferredCallRunsTheLastScheduledCall() throws Exception {
        RecordingTarget target = new RecordingTarget();
        DeferredCall call = new DeferredCall(target);
        call.scheduleFetch("k1");
        call.scheduleSelect("orders", new Entity());
        assertFalse(call.isIdle());

        // The waiter blocks in lock.wait for up to 5 seconds. It can end early only if
        // runScheduled notifies on the lock.
        Thread waiter = new Thread(() -> {
            synchronized (target.lock) {
                try {
                    target.lock.wait(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        // The lock is held while the waiter starts, and the loop polls until the waiter is
        // TIMED_WAITING. This makes sure the waiter is already waiting before runScheduled runs.
        // lock.wait(10) releases the monitor so the waiter can get in.
        synchronized (target.lock) {
            waiter.start();
            while (waiter.getState() != Thread.State.TIMED_WAITING) {
                target.lock.wait(10);
            }
        }
        call.runScheduled();
        waiter.join(2000);
        assertFalse(waiter.isAlive(), "the waiting thread was woken");
        // The select replaced the earlier fetch. No suffix shows that it ran under the lock.
        assertEquals(List.of("select orders"), target.calls);
        assertTrue(call.isIdle());
    }

    @Test
    void deleteDropsTheInsertArguments() {
        RecordingTarget target = new RecordingTarget();
        DeferredCall call = new DeferredCall(target);
        call.scheduleInsert(new Entity(), "a", "b");
        call.runScheduled();
        call.scheduleInsert(new Entity(), "a", "b");
        call.scheduleDelete(new Entity());
        // Only the last call scheduled before a run survives, so the second run records just the
        // insert with nulls.
        call.scheduleInsert(new Entity(), null, null);
        call.runScheduled();
        assertEquals(List.of("insert a b", "insert null null"), target.calls);
    }

    @Test
    void forwarderForwardsAndLooksUp() {
        List<String> heard = new ArrayList<>();
        // The proxy records each LogListener method name followed by its argument list. A method
        // with no arguments gets args as null, so only its name is recorded.
        LogListener listener = (LogListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { LogListener.class }, (proxy, method, args) -> heard.add(method.getName() + (args == null ? "" : List.of(args))));
        ListenerForwarder forwarder = new ListenerForwarder(listener, Map.of("home", "/srv"));
        forwarder.onWarning("k", "f", 2, "careful");
        forwarder.onCode(7, "p");
        forwarder.close();
        // onWarning and onCode reach the listener as warning and code, with their arguments in
        // order.
        assertEquals(List.of("warning[k, f, 2, careful]", "code[7, p]", "close"), heard);
        assertEquals("/srv", forwarder.lookup("home"));
        assertNull(forwarder.lookup("other"));
    }

    @Test
    void forwarderWithoutListenerDropsCallbacks() {
        // With no listener and no map, callbacks are dropped and every lookup returns null.
        ListenerForwarder forwarder = new ListenerForwarder();
        assertDoesNotThrow(() -> {
            forwarder.onText("x");
            forwarder.close();
        });
        assertNull(forwarder.lookup("home"));
    }

    /**
     * Both report tests share this static list, and each clears it first.
     */
    private static final List<String> reports = new ArrayList<>();
    /**
     * The reporter keeps only the code, the error code and the message.
     */
    private static final ValidationReporter REPORTER = (code, message, run, segment, position, errorCode, value, index, line, column) ->
        reports.add(code + " " + errorCode + " " + message);

    @Test
    void schemaNodeReports() {
        reports.clear();
        SegmentNode segment = new SegmentNode();
        segment.setName("BEG");
        segment.reportMissing(REPORTER, 1, "ST", 3, 1);
        LoopNode loop = new LoopNode();
        loop.setName("N1");
        loop.reportMissing(REPORTER, 1, "", 4, 1);
        GroupNode group = new GroupNode();
        group.setName("G1");
        group.reportMissing(REPORTER, 1, "", 5, 1);
        // A missing segment reports code 30, error code 3, and appends the segment context "ST".
        // Missing loops and groups both report 31 with I7.
        assertEquals("30 3 The segment BEG with tag  is required, but was not found.(Error processing segment: ST)", reports.get(0));
        assertEquals("31 I7 The loop N1 with tag  is required, but was not found.", reports.get(1));
        assertEquals("31 I7 The loop G1 with tag  is required, but was not found.", reports.get(2));
    }

    @Test
    void schemaNodeOccurrences() {
        reports.clear();
        LoopNode loop = new LoopNode();
        loop.setName("N1");
        loop.reportOccurrenceError(REPORTER, 2, 1, "N1", 5, 1);
        loop.reportOccurrenceError(REPORTER, 3, 1, "N1", 6, 1);
        loop.reportOccurrenceError(REPORTER, 0, 1, "N1", 7, 1);
        loop.reportOccurrenceError(REPORTER, 1, 1, "N1", 8, 1);
        // The four calls with counts 2, 3, 0 and 1 against 1 produce just two reports: one for too
        // many, one for too few.
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).startsWith("32 4 Loop N1 has more occurrences"));
        assertTrue(reports.get(1).startsWith("33 I7 Loop N1 has fewer occurrences"));

        // With a null reporter, both methods return without reporting or throwing.
        loop.reportMissing(null, 1, "", 1, 1);
        loop.reportOccurrenceError(null, 5, 1, "", 1, 1);
        assertEquals(2, reports.size());
    }
}
