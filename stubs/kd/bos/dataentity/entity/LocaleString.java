package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

/** Stand-in for the platform: a text per language name (zh_CN, ...); zh_CN's stands in for a missing one. */
public class LocaleString extends HashMap<String, String> {

    public LocaleString() {
    }

    public LocaleString(String value) {
        setItem(Lang.get().name(), value);
    }

    public void setItem(String lang, String value) {
        put(lang, value);
    }

    public String getLocaleValue() {
        return getOrDefault(Lang.get().name(), get(Lang.zh_CN.name()));
    }
}
