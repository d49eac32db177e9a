package kd.bos.db.tx;

/** Stand-in for the platform: a transaction per thread over the in-memory store. */
public class TX {

    static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    public static TXHandle required() {
        TXHandle handle = new TXHandle(CURRENT.get());
        CURRENT.set(handle);
        return handle;
    }

    /** Runs the write now, or when the open transaction commits. */
    public static void onCommit(Runnable write) {
        TXHandle handle = CURRENT.get();
        if (handle == null) {
            write.run();
        } else {
            handle.writes.add(write);
        }
    }
}
