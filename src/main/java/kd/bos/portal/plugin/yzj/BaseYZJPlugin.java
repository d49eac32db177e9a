/*
 * Loads a YZJ app into the form's iframeap iframe. Subclasses set the app identifier in
 * initialize. afterCreateNewData moves any URL parameter cached on the main view into the thread's
 * YZJContext, and getYzjUrl then reads it from there, so the context has to be filled before the
 * URL is built. Failures are logged and shown to the user as a message. A custom event that
 * reports an error status opens the wklw_t app instead.
 */
package kd.bos.portal.plugin.yzj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.IFrame;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.yunzhijia.YZJSpecialUtils;
import kd.bos.portal.util.OpenPageUtils;

import org.apache.commons.lang.StringUtils;

public class BaseYZJPlugin extends AbstractBasePlugIn {

	private static final Log logger = LogFactory.getLog(BaseYZJPlugin.class);

	/**
	 * Stays null until a subclass sets it in initialize; it names the app whose URL is built.
	 */
	private String appID = null;

	private String formId;

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public void setAppID(String appId) {
		this.appID = appId;
	}

	/**
	 * Joins the global session id and the app id, so session abc and app 10104 give
	 * urlparam_abc10104; without a request context it returns an empty string.
	 */
	public static String getURLParamCacheKey(String appId) {
		String key = "";
		if (RequestContext.get() != null) {
			key = "urlparam_" + RequestContext.get().getGlobalSessionId() + appId;
		}
		return key;
	}

	public String getAppID() {
		return appID;
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		IFrame iFrame = this.getControl("iframeap");
		try {
			// Reading the entry and then blanking it means a cached parameter applies to one page
			// open only.
			String urlParam = this.getView().getMainView().getPageCache().get(getURLParamCacheKey(appID));
			if (StringUtils.isNotEmpty(urlParam)) {
				this.getView().getMainView().getPageCache().put(getURLParamCacheKey(appID), "");
				YZJContext context = YZJContext.get();
				context.setUrlParams(urlParam);
			}
			String yzjUrl = getYzjUrl(appID);
			if (StringUtils.isNotEmpty(yzjUrl)) {
				iFrame.setSrc(yzjUrl);
			}
			iFrame.setSrc(yzjUrl);
		} catch (Exception ex) {
			logger.error(ex);
			this.getView().showMessage(
					ResManager.loadKDString("提示", "BaseYZJPlugin_0", "bos-portal-plugin", new Object[0]),
					ResManager.loadKDString("下游系统连接不成功，请联系系统管理员处理。", "BaseYZJPlugin_1", "bos-portal-plugin",
							new Object[0]),
					MessageTypes.Default);
		}
	}

	/**
	 * Uses the thread context's parameters when present; otherwise it passes an empty string, so
	 * nothing is appended.
	 */
	public static String getYzjUrl(String appID) throws Exception {
		String urlParam = "";
		if (YZJContext.get() != null && StringUtils.isNotEmpty(YZJContext.get().getUrlParams())) {
			urlParam = YZJContext.get().getUrlParams();
		}
		return getYzjUrl(appID, urlParam);
	}

	/**
	 * Returns an empty string unless the current account has the special version. The parameter is
	 * URL-encoded as UTF-8 and added after an ampersand. Failures are logged and rethrown, with
	 * KDException logged at info level by message only.
	 */
	public static String getYzjUrl(String appID, String urlParam) throws Exception {
		String yzjUrl = "";
		String tenantId = RequestContext.get().getTenantId();
		String accountId = RequestContext.get().getAccountId();
		Account currentCenter = AccountUtils.getCorrectAccount(accountId, tenantId);
		if (YZJSpecialUtils.hasYZJSpecialVersion(currentCenter)) {
			try {
				yzjUrl = YZJSpecialUtils.getYZJAppUrl(currentCenter, "", appID, null);
				if (StringUtils.isNotEmpty(urlParam)) {
					yzjUrl += "&urlParam=" + URLEncoder.encode(urlParam, "UTF-8");
				}
			} catch (KDException e) {
				logger.info(e.getMessage());
				throw e;
			} catch (Exception e) {
				logger.error(e);
				throw e;
			}
		}
		return yzjUrl;
	}

	@Override
	public void customEvent(CustomEventArgs e) {
		String eventName = e.getEventName();
		String eventArgs = e.getEventArgs();
		// Acts only on showTRDForm events whose JSON arguments have status error; other events and
		// statuses are ignored.
		if ("showTRDForm".equals(eventName) && StringUtils.isNotEmpty(eventArgs)) {
			JSONObject jObj = JSON.parseObject(eventArgs);
			if ("error".equals(jObj.getString("status"))) {
				String appId = "wklw_t";
				AppInfo app = AppMetadataCache.getAppInfo(appId);
				Map<String, Object> map = new HashMap<>();
				map.put("view", this.getView());
				map.put("appname", app.getName());
				map.put("appmainnumber", app.getHomeNum());
				OpenPageUtils.openApp(app.getNumber(), "", map, this.getView());
			}
		}
	}

}
