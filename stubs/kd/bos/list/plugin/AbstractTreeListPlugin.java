package kd.bos.list.plugin;

/** Stand-in for the platform: base of tree-list plug-ins. */
public class AbstractTreeListPlugin extends AbstractListPlugin {
}
