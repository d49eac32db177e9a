package kd.bos.lang;

import kd.bos.context.RequestContext;

/** Stand-in for the platform: the languages; the current one is the request's, else zh_CN. */
public enum Lang {
    zh_CN, zh_TW, en_US;

    public static Lang get() {
        RequestContext context = RequestContext.get();
        return context == null || context.getLang() == null ? zh_CN : context.getLang();
    }
}
