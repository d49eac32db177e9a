package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.mvc.form.FormView;

/** Stand-in for the platform: a control of a view; what it sends goes to the view's metadata of its key. */
public class Control {

    private String key;
    private IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** A user's click: each listener gets it. */
    public void click() {
        new ArrayList<>(clickListeners).forEach(listener -> listener.click(new EventObject(this)));
    }

    protected Map<String, Object> client() {
        return ((FormView) view).metadata(key);
    }
}
