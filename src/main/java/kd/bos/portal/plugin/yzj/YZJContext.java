/*
 * Holds URL parameters for each thread. get creates and stores a context the first time a thread
 * asks, so it never returns null. set ignores null, which leaves the existing context in place.
 */
package kd.bos.portal.plugin.yzj;

public class YZJContext {

	private static ThreadLocal<YZJContext> current = new ThreadLocal<>();

	private String urlParams;

	private YZJContext() {

	}

	public static YZJContext get() {
		if (current.get() == null) {
			YZJContext context = new YZJContext();
			current.set(context);
		}
		return current.get();
	}

	public static void set(YZJContext context) {
		if (context != null) {
			current.set(context);
		}
	}

	public String getUrlParams() {
		return urlParams;
	}

	public void setUrlParams(String urlParams) {
		this.urlParams = urlParams;
	}

}
