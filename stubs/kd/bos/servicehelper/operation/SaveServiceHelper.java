package kd.bos.servicehelper.operation;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the platform: saves rows into the in-memory store, at the end of the open transaction if any. */
public class SaveServiceHelper {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            if (row.getPkValue() == null) {
                row.set("id", IDS.incrementAndGet());
            }
            DynamicObject copy = row.copy();
            TX.onCommit(() -> {
                List<DynamicObject> stored = BusinessDataServiceHelper.rows(copy.getEntityName());
                stored.removeIf(old -> String.valueOf(old.getPkValue()).equals(String.valueOf(copy.getPkValue())));
                stored.add(copy);
            });
        }
    }
}
