package kd.bos.portal.service.impl;

import kd.bos.portal.service.IBasLoginConfigService;
import kd.bos.session.SystemPropertyUtils;

/**
 * Login-config values from the tenant's property store; a data center's value is kept under the key
 * followed by "." and the data center id.
 */
public class BasLoginConfigServiceImpl implements IBasLoginConfigService {

    @Override
    public String getLoginConfigValue(String key, String tenantId, String accountId) {
        return SystemPropertyUtils.getProptyByTenant(accountId == null ? key : key + "." + accountId, tenantId);
    }
}
