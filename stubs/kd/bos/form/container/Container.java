package kd.bos.form.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

/** Stand-in for the platform: a panel; its child controls are the view's metadata "items" of its key. */
public class Container extends Control {

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> items() {
        return (List<Map<String, Object>>) client().computeIfAbsent("items", k -> new ArrayList<>());
    }

    public void addControls(List<Map<String, Object>> controls) {
        items().addAll(controls);
    }

    /** A negative index counts from the end: -1 puts the controls before the last one. */
    public void insertControls(int index, List<Map<String, Object>> controls) {
        List<Map<String, Object>> items = items();
        items.addAll(index < 0 ? Math.max(0, items.size() + index) : Math.min(index, items.size()), controls);
    }

    public void deleteControls(String... keys) {
        items().removeIf(item -> Arrays.asList(keys).contains(item.get("key")));
    }

    public void setBackgroundImg(String image) {
        client().put("backgroundImg", image);
    }
}
