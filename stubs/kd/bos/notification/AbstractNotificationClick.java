package kd.bos.notification;

import kd.bos.form.IFormView;
import kd.bos.notification.events.ButtonClickEventArgs;

/** Stand-in for the platform: base of a notification's click handler; the platform gives it the user's view. */
public abstract class AbstractNotificationClick {

    private IFormView formView;

    public IFormView getFormView() {
        return formView;
    }

    public void setFormView(IFormView formView) {
        this.formView = formView;
    }

    public void buttonClick(ButtonClickEventArgs e) {
    }
}
