package kd.bos.form;

/** Stand-in for the platform: the answer of a message box. */
public enum MessageBoxResult {
    Yes, No
}
