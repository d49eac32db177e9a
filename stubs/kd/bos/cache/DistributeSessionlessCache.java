/*
 * Keeps entries in memory; get returns null once expiry is reached.
 */
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform: a distributed cache region, in memory, with expiry in seconds. */
public class DistributeSessionlessCache {

    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    public void put(String key, String value) {
        entries.put(key, new Object[]{value, Long.MAX_VALUE});
    }

    public void put(String key, String value, int timeoutSeconds) {
        entries.put(key, new Object[]{value, System.currentTimeMillis() + timeoutSeconds * 1000L});
    }

    public String get(String key) {
        Object[] entry = entries.get(key);
        return entry == null || (Long) entry[1] <= System.currentTimeMillis() ? null : (String) entry[0];
    }
}
