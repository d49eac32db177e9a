package kd.bos.metadata.form;

/** Stand-in for the platform: a control's style. */
public class Style {

    private Margin margin;
    private Border border;

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }
}
