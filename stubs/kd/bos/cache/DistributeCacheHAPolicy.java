package kd.bos.cache;

/** Stand-in for the platform: a cache's availability policy; it has no effect here. */
public class DistributeCacheHAPolicy {

    public DistributeCacheHAPolicy(boolean failover, boolean sync) {
    }
}
