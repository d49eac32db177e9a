/*
 * openMenu looks up an app by id in the app metadata cache and packs its home form number, name
 * and the caller's params into a map. It hands that map to openApp, which builds a form show
 * parameter for a new main-page tab and shows it from the given view.
 */
package kd.bos.portal.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.util.StringUtils;

/**
 * Opens apps and menus in a new tab of the main page.
 */
public class OpenPageUtils {

    /**
     * Shows the app's home form (params.appmainnumber), captioned params.appname. An empty menu id
     * opens the app's home.
     */
    @SuppressWarnings("unchecked")
    public static void openApp(String appNumber, String menuId, Map<String, Object> params, IFormView view) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId((String) params.get("appmainnumber"));
        fsp.setCaption((String) params.get("appname"));
        fsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        fsp.setCustomParam("appNumber", appNumber);
        // menuId is added only when it is not empty, so an app opened without a menu has no menuId
        // param at all.
        if (StringUtils.isNotEmpty(menuId)) {
            fsp.setCustomParam("menuId", menuId);
        }
        // The caller's params are copied in last, so any that use the keys appNumber or menuId
        // overwrite the values set above.
        Map<String, Object> customParameters = (Map<String, Object>) params.get("customparameters");
        if (customParameters != null) {
            fsp.getCustomParams().putAll(customParameters);
        }
        view.showForm(fsp);
    }

    public static void openMenu(IFormView view, String menuId, String appId, Map<String, Object> customParams) {
        // appId must name a cached app, since its home number, name and number are read straight
        // off it.
        AppInfo app = AppMetadataCache.getAppInfo(appId);
        Map<String, Object> params = new HashMap<>();
        params.put("appmainnumber", app.getHomeNum());
        params.put("appname", app.getName());
        params.put("customparameters", customParams);
        openApp(app.getNumber(), menuId, params, view);
    }
}
