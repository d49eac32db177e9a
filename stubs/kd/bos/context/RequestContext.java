/*
 * Holds one context per thread; getCurrUserId parses the string user id, so a non-numeric id
 * throws NumberFormatException.
 */
package kd.bos.context;

import kd.bos.lang.Lang;

/** Stand-in for the platform: the request context of the current thread. */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private final String userId;
    private final String tenantId;
    private final String accountId;
    private final String globalSessionId;
    private final Lang lang;

    public RequestContext(String userId, String tenantId, String accountId, String globalSessionId, Lang lang) {
        this.userId = userId;
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.globalSessionId = globalSessionId;
        this.lang = lang;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public String getUserId() {
        return userId;
    }

    public long getCurrUserId() {
        return Long.parseLong(userId);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getGlobalSessionId() {
        return globalSessionId;
    }

    public Lang getLang() {
        return lang;
    }
}
