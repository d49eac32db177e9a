package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform: a cache local to this process. */
public class LocalMemoryCache {

    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public Object get(String key) {
        return entries.get(key);
    }

    public void put(String key, Object value) {
        if (value != null) {
            entries.put(key, value);
        }
    }

    public void remove(String key) {
        entries.remove(key);
    }
}
