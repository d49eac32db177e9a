package kd.bos.notification.events;

import java.util.EventObject;

/** Stand-in for the platform: a click on a notification's button. */
public class ButtonClickEventArgs extends EventObject {

    private final String buttonKey;

    public ButtonClickEventArgs(Object source, String buttonKey) {
        super(source);
        this.buttonKey = buttonKey;
    }

    public String getButtonKey() {
        return buttonKey;
    }
}
