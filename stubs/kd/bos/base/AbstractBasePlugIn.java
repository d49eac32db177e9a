package kd.bos.base;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Stand-in for the platform: base of base-data plug-ins. */
public class AbstractBasePlugIn extends AbstractFormPlugin {
}
