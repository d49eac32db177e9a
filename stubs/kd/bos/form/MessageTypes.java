package kd.bos.form;

/** Stand-in for the platform: the kind of a message. */
public enum MessageTypes {
    Default
}
