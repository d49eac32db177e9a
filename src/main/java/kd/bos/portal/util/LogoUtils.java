package kd.bos.portal.util;

import java.util.Map;
import java.util.Objects;

import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;
import kd.bos.license.api.ILicenseService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.IMainPageFacadeService;
import kd.bos.login.utils.FrameCommonUtls;
import kd.bos.login.utils.ModeTypeUtils;
import kd.bos.portal.service.IBasLoginConfigService;
import kd.bos.portal.service.impl.BasLoginConfigServiceImpl;
import kd.bos.service.ServiceFactory;
import kd.bos.util.StringUtils;

public class LogoUtils {
    private static Log logger = LogFactory.getLog(LogoUtils.class);

    private static final String URL_CACHE_KEY = "_custom_logo_url_";

    //获取云端标准版默认logo
    public static String getDefaultLogo(){
        Lang lang = RequestContext.get().getLang();

        ILicenseService licenseService = ServiceFactory.getService(ILicenseService.class);
        int modeType = licenseService.getModeType();
        String logoImage;
        //单机版
        if (modeType == 1){
            logoImage = "/images/pc/other/logo_single_357_64.png";
        } else if (modeType ==2 ){
            //轻量版
            if (!Lang.zh_CN.equals(lang) && !Lang.zh_TW.equals(lang)) {
                logoImage = "/images/pc/other/logo_qjb_en_398_64.png";
            } else {
                logoImage = "/images/pc/other/logo_qjb_cn_310_64.png";
            }
        }else{
            // Modes other than 1 and 2 land here. The education check takes priority over the
            // language choice.
            if (ModeTypeUtils.isEducation()){
                logoImage = "/images/pc/other/logo_1280_288.png";
            } else{
                //云版
                if (!Lang.zh_CN.equals(lang) && !Lang.zh_TW.equals(lang)) {
                    logoImage = "/images/pc/other/logo_ccs_abbr_278_72.png";
                } else {
                    logoImage = "/images/pc/other/logo_ccs_cn_242_72.png";
                }
            }
        }
        return logoImage;
    }

    //获取云端产品 定制  logo地址
    public static String getCustomLogo(){
        String url = null;
        IMainPageFacadeService service = FrameCommonUtls.getFacadeService(RequestContext.get().getTenantId());
        if (service != null){
            url = service.getLogoUrl();
        }
        return url;
    }

    //通过组织获取登录页logo
    public static String getLoginConfigLogo(){
        // The key is tenant-scoped by default, e.g. "_custom_logo_url_" followed by the tenant id.
        // With login config enabled it switches to the account id, so accounts under one tenant do
        // not share a cached logo.
        String cacheKey = URL_CACHE_KEY + RequestContext.get().getTenantId();

        if (LoginConfigUtils.isEnableLoginConfig()){//启用了组织隔离，需用accountId作为key
            cacheKey = URL_CACHE_KEY + RequestContext.get().getAccountId();
        }

        String urlFromLocalCache = StringUtils.getStringValue(LoginConfigUtils.getCache().get(cacheKey));
        logger.info("从本地缓存获取数据=" + urlFromLocalCache);

        // Only a non-null cached value short-circuits. A miss goes on to query the management
        // center.
        if (null != urlFromLocalCache){
            return urlFromLocalCache;
        }

        String url = null;

        try {
            IBasLoginConfigService basLoginConfigService = new BasLoginConfigServiceImpl();

            String urlFromMC = LoginConfigUtils.getLoginConfigValue(basLoginConfigService, "_tenant_login_config_values_");

            logger.info("从管理中心获取数据=" + urlFromMC);

            // An empty config returns null without caching anything, so the next call queries
            // again.
            if (StringUtils.isEmpty(urlFromMC)) {
                return url;
            }

            Map<String,String> dataMap = kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(urlFromMC, Map.class);

            if (Objects.isNull(dataMap)) {
                return null;
            }

            url = dataMap.get("lefttoplogoimg");

            updateCacheValue(cacheKey, url);

        }catch (Exception e){
            logger.error("getLoginConfigLogo error", e);
        }

        return url;
    }

    /**
     * Does nothing when the key is empty or no cache is available.
     */
    private static void updateCacheValue(String key, String url){
        if (StringUtils.isEmpty(key)){
            return;
        }

        LocalMemoryCache cache = LoginConfigUtils.getCache();

        if (Objects.isNull(cache)){
            return;
        }

        cache.remove(key);
        cache.put(key, url);

    }
}
