package kd.bos.form;

/** Stand-in for the platform: the buttons of a message box. */
public enum MessageBoxOptions {
    YesNo
}
