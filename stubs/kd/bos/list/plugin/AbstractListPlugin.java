package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Stand-in for the platform: base of list plug-ins. */
public class AbstractListPlugin extends AbstractFormPlugin {
}
