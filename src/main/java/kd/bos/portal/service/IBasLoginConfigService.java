package kd.bos.portal.service;

/**
 * Reads stored login-config values.
 */
public interface IBasLoginConfigService {

    /**
     * The value stored under key for the tenant, or for the data center when accountId is given.
     */
    String getLoginConfigValue(String key, String tenantId, String accountId);
}
