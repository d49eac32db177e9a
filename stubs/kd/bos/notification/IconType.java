package kd.bos.notification;

/** Stand-in for the platform: a notification's icon. */
public enum IconType {
    Info
}
