package kd.bos.metadata.form;

/** Stand-in for the platform: a control's margins. */
public class Margin {

    public String top;
    public String bottom;
    public String left;

    public void setTop(String top) {
        this.top = top;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setLeft(String left) {
        this.left = left;
    }
}
