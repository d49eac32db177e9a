package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in for the platform: the data store, kept in memory by entity name; rows are handed out as copies. */
public class BusinessDataServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /** All fields are loaded, whatever the field list. */
    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return rows(entityName).stream().filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(row)))
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject[] rows = load(entityName, "id", new QFilter[]{new QFilter("id", "=", pk)});
        return rows.length == 0 ? null : rows[0];
    }

    /** The stored rows of an entity, for the save service. */
    public static List<DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new CopyOnWriteArrayList<>());
    }

    /** Empties the store. */
    public static void clear() {
        STORE.clear();
    }
}
