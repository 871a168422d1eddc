/*
 * A tree node with a type, name and timestamp whose children are further TreeNode objects, so one
 * node can hold a whole subtree.
 */
package app.bean;

import java.util.List;

public class TreeNode {
    private int type;

    private String name;

    private long timestamp;

    private List<TreeNode> children;

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
