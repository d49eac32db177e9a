package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.operate.FormOperate;

/** Stand-in for the platform: raised after an operation ran; its source is the operation. */
public class AfterDoOperationEventArgs extends EventObject {

    public AfterDoOperationEventArgs(FormOperate operate) {
        super(operate);
    }
}
