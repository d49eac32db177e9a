package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

/** Stand-in for the platform: a text per language name (zh_CN, ...). */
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
        return get(Lang.get().name());
    }
}
