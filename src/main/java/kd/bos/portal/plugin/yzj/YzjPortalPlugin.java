/*
 * Shows an app page in an iframe when the form is opened with a yzjurl custom parameter, and hides
 * one of two panels depending on whether that URL is present. On close it lowers a tab counter
 * kept in the main view's page cache.
 */
package kd.bos.portal.plugin.yzj;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.IFrame;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 轻应用首页插件
 */
public class YzjPortalPlugin extends AbstractFormPlugin {

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		Map<String, Object> data = this.getView().getFormShowParameter().getCustomParams();
		Object yzjurl = data.get("yzjurl");
		IFrame iFrame = this.getControl("iframeyzj");
		// A non-blank URL is loaded into the iframe and flexpanelap1 is hidden; otherwise
		// flexpanelap is hidden instead.
		if (StringUtils.isNotBlank(yzjurl)) {
			iFrame.setSrc(yzjurl.toString());
			getView().setVisible(Boolean.FALSE, "flexpanelap1");
		} else {
			getView().setVisible(Boolean.FALSE, "flexpanelap");
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		IFormView mainView = this.getView().getMainView();
		if (mainView != null) {
			IPageCache mainPageCache = mainView.getService(IPageCache.class);
			String homepage_tabap_count = mainPageCache.get("homepage_tabap_count");
			// The counter is lowered only if it is already present, so 3 becomes 2; a non-numeric
			// value makes parseInt throw.
			if (homepage_tabap_count != null) {
				int count = Integer.parseInt(homepage_tabap_count);
				mainPageCache.put("homepage_tabap_count", --count + "");
			}
		}
	}

}
