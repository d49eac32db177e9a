package kd.bos.form.control;

/** Stand-in for the platform: an image. */
public class Image extends Control {

    public void setUrl(String url) {
        client().put("url", url);
    }
}
