package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

/** Stand-in for the platform: the layout of a control; createControl() gives it as the client's map. */
public class ControlAp {

    protected final Map<String, Object> properties = new LinkedHashMap<>();

    protected ControlAp(String type) {
        properties.put("type", type);
    }

    public void setKey(String key) {
        properties.put("key", key);
    }

    public void setId(String id) {
        properties.put("id", id);
    }

    public void setName(LocaleString name) {
        properties.put("name", name);
    }

    public Style getStyle() {
        return (Style) properties.get("style");
    }

    public void setStyle(Style style) {
        properties.put("style", style);
    }

    public void setWidth(LocaleString width) {
        properties.put("width", width);
    }

    public void setHeight(LocaleString height) {
        properties.put("height", height);
    }

    public void setFontSize(int fontSize) {
        properties.put("fontSize", fontSize);
    }

    public void setForeColor(String color) {
        properties.put("foreColor", color);
    }

    public void setBackColor(String color) {
        properties.put("backColor", color);
    }

    public void setClickable(boolean clickable) {
        properties.put("clickable", clickable);
    }

    public void setGrow(int grow) {
        properties.put("grow", grow);
    }

    public void setShrink(int shrink) {
        properties.put("shrink", shrink);
    }

    public Map<String, Object> createControl() {
        return new LinkedHashMap<>(properties);
    }
}
