package kd.bos.form;

/** Stand-in for the platform: whom a closing form answers, and under which action id. */
public class CloseCallBack {

    private final Object controller;
    private final String actionId;

    public CloseCallBack(Object controller, String actionId) {
        this.controller = controller;
        this.actionId = actionId;
    }

    public Object getController() {
        return controller;
    }

    public String getActionId() {
        return actionId;
    }
}
