package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** Stand-in for the platform: the layout of a label. */
public class LabelAp extends ControlAp {

    public LabelAp() {
        super("label");
    }

    public void setTextAlign(String textAlign) {
        properties.put("textAlign", textAlign);
    }
}
