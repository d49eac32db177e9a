package kd.bos.form.control;

/** Stand-in for the platform: an embedded page. */
public class IFrame extends Control {

    public void setSrc(String src) {
        client().put("src", src);
    }
}
