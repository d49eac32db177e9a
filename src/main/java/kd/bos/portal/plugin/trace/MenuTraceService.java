/*
 * Declares how a menu open is recorded, with its app, menu, tab mode, type and URL.
 */
package kd.bos.portal.plugin.trace;

public interface MenuTraceService {

	void traceMenu(String nav_new, String appID, String menuNumber, String menuName, boolean isNewTab, String type,
			String url);
}
