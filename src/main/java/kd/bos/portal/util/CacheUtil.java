/*
 * Reads and writes one string per user in the shared "portal" distributed cache, under a key built
 * from the current RequestContext.
 */
package kd.bos.portal.util;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;

/**
 * The current user's recent apps in the distributed cache, per data center and user.
 */
public class CacheUtil {

    private static final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("portal");

    /**
     * Built on each call from RequestContext.get(), so a context must be set; e.g. account1 and
     * user 1001 give mycurrentapp_account1_1001.
     */
    private static String getMyCurrentAppKey() {
        return "mycurrentapp_" + RequestContext.get().getAccountId() + "_" + RequestContext.get().getUserId();
    }

    public static String getMyCurrentAppCache() {
        return cache.get(getMyCurrentAppKey());
    }

    public static void putMyCurrentAppCache(String currentApps) {
        cache.put(getMyCurrentAppKey(), currentApps);
    }
}
