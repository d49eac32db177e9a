package kd.bos.login.utils;

import kd.bos.login.IMainPageFacadeService;
import kd.bos.session.SystemPropertyUtils;

/** Stand-in for the platform: the tenant's custom logo is the tenant property portal.customlogo. */
public class FrameCommonUtls {

    public static IMainPageFacadeService getFacadeService(String tenantId) {
        return () -> SystemPropertyUtils.getProptyByTenant("portal.customlogo", tenantId);
    }
}
