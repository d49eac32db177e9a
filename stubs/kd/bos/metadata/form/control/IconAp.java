package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** Stand-in for the platform: the layout of an image icon. */
public class IconAp extends ControlAp {

    public IconAp() {
        super("icon");
    }

    public void setImageKey(String imageKey) {
        properties.put("imageKey", imageKey);
    }

    public void setZIndex(int zIndex) {
        properties.put("zIndex", zIndex);
    }

    public void setRadius(String radius) {
        properties.put("radius", radius);
    }
}
