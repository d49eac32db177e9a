package kd.bos.notification;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform: a notification as the client shows it (public fields, as sent). */
public class NotificationBody {

    public String appId;
    public String title;
    public String content;
    public String notificationId;
    public String iconType;
    public long createTime;
    public int level;
    public int duration;
    public String clickClassName;
    public List<ButtonInfo> buttons = new ArrayList<>();

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setClickClassName(String clickClassName) {
        this.clickClassName = clickClassName;
    }

    public void addButtonInfo(ButtonInfo button) {
        buttons.add(button);
    }

    /** A button of the notification. */
    public static class ButtonInfo {

        public String key;
        public String text;

        public void setKey(String key) {
            this.key = key;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
