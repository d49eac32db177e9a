package kd.bos.metadata.form;

/** Stand-in for the platform: a control's borders. */
public class Border {

    public String left;

    public void setLeft(String left) {
        this.left = left;
    }
}
