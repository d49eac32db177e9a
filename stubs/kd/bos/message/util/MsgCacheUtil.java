package kd.bos.message.util;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/** Stand-in for the platform: the message cache, region "msg" of the distributed cache. */
public class MsgCacheUtil {

    private static DistributeSessionlessCache cache() {
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("msg");
    }

    public static String getString(String key) {
        return cache().get(key);
    }

    public static void putCache(String key, String value, int timeout, TimeUnit unit) {
        cache().put(key, value, (int) unit.toSeconds(timeout));
    }
}
