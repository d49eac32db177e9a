package kd.bos.notification;

/** Stand-in for the platform: a notification's level. */
public enum NotificationLevel {
    normal(0), important(1);

    private final int level;

    NotificationLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
