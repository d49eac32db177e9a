package kd.bos.form;

/** Stand-in for the platform: how a form is shown. */
public enum ShowType {
    Modal, MainNewTabPage
}
