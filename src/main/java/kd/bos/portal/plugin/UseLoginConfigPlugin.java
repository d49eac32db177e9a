/*
 * Sets the portal logo after data binding. On the old portal, when appNumber belongs to a brand,
 * the logo becomes the custom logo or else the brand image. Otherwise it uses the login-config
 * logo, cached once per page, and falls back to the custom or default logo when that is empty.
 */
package kd.bos.portal.plugin;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.base.parameter.ParameterService;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.portal.model.BrandUpEnum;
import kd.bos.portal.util.LogoUtils;
import kd.bos.url.UrlService;
import kd.bos.util.StringUtils;

/**
 * 门户是否使用 登录配置打开
 */
public class UseLoginConfigPlugin extends AbstractFormPlugin {

    private static final String LOGO = "logo";

    private static Log logger = LogFactory.getLog(UseLoginConfigPlugin.class);

    private static final String URL_CACHE_KEY = "_custom_logo_url_";

    @Override
    public void afterBindData(EventObject event) {
        useCustomLogo();
    }

    private void useCustomLogo() {
        boolean isNewPortal = ParameterService.isSupportNewPortal();

        String appNumber = (String) this.getView().getFormShowParameter().getCustomParam("appNumber");
        // getAppNumbers returns null when brand logic is off or the app is unknown, so those cases
        // go to the login-config path.
        if (!isNewPortal &&  StringUtils.isNotEmpty(appNumber) && BrandUpEnum.getAppNumbers(appNumber)!=null ){
            Image logo = getControl(LOGO);
            String customUrl = LogoUtils.getCustomLogo();
            if (StringUtils.isNotEmpty(customUrl)) {
                logo.setUrl(customUrl);
            } else {
                logo.setUrl(BrandUpEnum.getImgUrl(appNumber));
            }
            return;
        }

        String loginConfigLogoUrl = getLoginConfigLogoUrl();
        useURL(loginConfigLogoUrl);
    }

    /**
     * 获取登录界面的logo
     * @return logo地址
     */
    private String getLoginConfigLogoUrl() {
        String urlFromPageCache = getPageCache().get(URL_CACHE_KEY);
        logger.info("从页面缓存获取数据=" + urlFromPageCache);
        // The first call on a page fetches from LogoUtils and caches the result. Later calls reuse
        // the cached URL.
        if (null != urlFromPageCache){
            return urlFromPageCache;
        }

        String url = LogoUtils.getLoginConfigLogo();
        // pagecache 如果为null，会有npe
        if (Objects.isNull(getPageCache())) {
            return null;
        }
        getPageCache().put(URL_CACHE_KEY, url);
        return url;
    }


    private void useURL(String url) {
        logger.info("logo图片url为=" + url);
        if (StringUtils.isNotEmpty(url)) {
            IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
            // A non-empty URL is passed through getCheckAuthImageUrl and set as the image's
            // imageKey through the client proxy, not through Image.setUrl.
            String path = UrlService.getCheckAuthImageUrl(url);
            proxy.setFieldProperty(LOGO, "imageKey", path);
        } else {
            Image logo = getControl(LOGO);
            // A form without a logo control is left as it is.
            if(logo == null){
                return;
            }
            // 进行一下默认设置
            String customUrl = LogoUtils.getCustomLogo();
            String logoImage;
            if (StringUtils.isNotEmpty(customUrl)) {
                logoImage = customUrl;
            } else {
                logoImage = LogoUtils.getDefaultLogo();
            }
            logo.setUrl(logoImage);
        }
    }
}
