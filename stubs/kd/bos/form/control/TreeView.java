package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;

/** Stand-in for the platform: a tree; its nodes go to the view's metadata under "nodes". */
public class TreeView extends Control {

    private final TreeState treeState = new TreeState();

    @SuppressWarnings("unchecked")
    public void addNode(TreeNode node) {
        ((List<TreeNode>) client().computeIfAbsent("nodes", k -> new ArrayList<TreeNode>())).add(node);
    }

    public TreeState getTreeState() {
        return treeState;
    }

    /** A user's focus on the node of this id. */
    @SuppressWarnings("unchecked")
    public void focus(String id) {
        for (TreeNode node : (List<TreeNode>) client().getOrDefault("nodes", new ArrayList<>())) {
            if (node.getId().equals(id)) {
                Map<String, Object> focus = new HashMap<>();
                focus.put("id", node.getId());
                focus.put("text", node.getText());
                focus.put("parentid", node.getParentid());
                treeState.focusNode = focus;
            }
        }
    }

    /** Stand-in for the platform: the tree's state in the client. */
    public static class TreeState {

        private Map<String, Object> focusNode;

        public Map<String, Object> getFocusNode() {
            return focusNode;
        }
    }
}
