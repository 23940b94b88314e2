package CaldeLor;

final class Locks {

    private Locks() {}

    /** Wakes the threads waiting on the lock; the caller holds it. */
    static void wake(Object lock) {
        // notifyAll throws IllegalMonitorStateException unless the caller holds this monitor.
        lock.notifyAll();
    }
}
