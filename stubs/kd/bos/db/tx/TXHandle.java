package kd.bos.db.tx;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform: an open transaction; its writes are applied on close unless rolled back. */
public class TXHandle implements AutoCloseable {

    final List<Runnable> writes = new ArrayList<>();
    private final TXHandle outer;
    private boolean rollback;

    TXHandle(TXHandle outer) {
        this.outer = outer;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        TX.CURRENT.set(outer);
        if (!rollback) {
            writes.forEach(TX::onCommit);
        }
    }
}
