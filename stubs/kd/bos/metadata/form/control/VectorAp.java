package kd.bos.metadata.form.control;

import kd.bos.entity.Tips;
import kd.bos.metadata.form.ControlAp;

/** Stand-in for the platform: the layout of a vector icon. */
public class VectorAp extends ControlAp {

    public VectorAp() {
        super("vector");
    }

    public void setCtlTips(Tips tips) {
        properties.put("tips", tips);
    }

    public void setfontClass(String fontClass) {
        properties.put("fontClass", fontClass);
    }
}
