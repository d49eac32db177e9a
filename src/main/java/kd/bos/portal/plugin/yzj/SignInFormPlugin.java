/*
 * Binds the base plugin to one fixed app identifier and the shared home form identifier.
 */
package kd.bos.portal.plugin.yzj;

public class SignInFormPlugin extends BaseYZJPlugin {

	private static final String APPID = "10243";

	private static final String formId = "wklw_t_apphome";

	@Override
	public void initialize() {
		super.setAppID(APPID);
		super.setFormId(formId);
	}
}
