package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/** Stand-in for the platform: a control's tip. */
public class Tips {

    public String type;
    public LocaleString content;
    public boolean link;
    public boolean showIcon;
    public boolean isConfirm;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(LocaleString content) {
        this.content = content;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setIsConfirm(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }
}
