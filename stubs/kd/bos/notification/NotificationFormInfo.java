package kd.bos.notification;

/** Stand-in for the platform: a notification with how long and as what it shows. */
public class NotificationFormInfo {

    private NotificationBody notification;
    private int duration;
    private String msgType;

    public NotificationBody getNotification() {
        return notification;
    }

    public void setNotification(NotificationBody notification) {
        this.notification = notification;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
