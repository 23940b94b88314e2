package CaldeLor;

/**
 * The target of deferred calls; a caller hands it in. Its calls run under its lock.
 */
abstract class CallTarget {

    /**
     * The one object that calls synchronize on. It is final, so every caller shares the same lock.
     */
    final Object lock = new Object();

    abstract void fetch(String key);

    abstract void write(byte[] payload, String label, String type, String key, boolean[] flags);

    abstract void flush(Entity entity);

    abstract void cancel(Entity entity);

    abstract void insert(Entity entity, Object firstArg, Object secondArg);

    abstract void select(String name, Entity entity);

    abstract void delete(Entity entity);
}
