package kd.bos.notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform: the notifications sent to each user, by notification id. */
public class NotificationClientCache {

    private static final Map<String, NotificationFormInfo> INFOS = new ConcurrentHashMap<>();

    public static void putNotificationFormInfo(String userId, String notificationId, NotificationFormInfo info) {
        INFOS.put(userId + "/" + notificationId, info);
    }

    public static NotificationFormInfo getNotificationFormInfo(String userId, String notificationId) {
        return INFOS.get(userId + "/" + notificationId);
    }
}
