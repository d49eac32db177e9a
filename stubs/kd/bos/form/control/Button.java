package kd.bos.form.control;

/** Stand-in for the platform: a button. */
public class Button extends Control {
}
