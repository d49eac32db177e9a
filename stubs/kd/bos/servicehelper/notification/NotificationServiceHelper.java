package kd.bos.servicehelper.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the platform: the notification service; it keeps each "user/notification" ignored. */
public class NotificationServiceHelper {

    public static final List<String> IGNORED = new CopyOnWriteArrayList<>();

    public static void sendIgnoreNotification(String userId, String notificationId) {
        IGNORED.add(userId + "/" + notificationId);
    }
}
