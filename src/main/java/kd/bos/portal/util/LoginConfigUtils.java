package kd.bos.portal.util;

import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.portal.service.IBasLoginConfigService;
import kd.bos.session.SystemPropertyUtils;

/**
 * Login configuration, kept per tenant or, when the tenant says so, per data center.
 */
public class LoginConfigUtils {

    private static final LocalMemoryCache cache = new LocalMemoryCache();

    /**
     * Whether login configuration is kept per data center (tenant property
     * "tenant.login.config.isolate_by_account").
     */
    public static boolean isEnableLoginConfig() {
        String value = SystemPropertyUtils.getProptyByTenant("tenant.login.config.isolate_by_account", RequestContext.get().getTenantId());
        return Boolean.parseBoolean(value);
    }

    public static LocalMemoryCache getCache() {
        return cache;
    }

    public static String getLoginConfigValue(IBasLoginConfigService service, String key) {
        String accountId = isEnableLoginConfig() ? RequestContext.get().getAccountId() : null;
        return service.getLoginConfigValue(key, RequestContext.get().getTenantId(), accountId);
    }
}
