package kd.bos.form.control.events;

import java.util.EventObject;

/** Stand-in for the platform: listens to a control's clicks. */
public interface ClickListener {

    void click(EventObject evt);
}
