// Stand-in for the ListTree library's TreeNode (not served by Maven Central): one node of a
// ListTree, with its data, row layout, children, expand state and a check status.
package com.niuedu;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {
    private final T data;
    private final int layoutResId;
    private final TreeNode<T> parent;
    final List<TreeNode<T>> children = new ArrayList<>();
    boolean expanded;
    private boolean showExpandIcon = true;
    private int status;

    TreeNode(TreeNode<T> parent, T data, int layoutResId) {
        this.parent = parent;
        this.data = data;
        this.layoutResId = layoutResId;
    }

    public T getData() {
        return data;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isShowExpandIcon() {
        return showExpandIcon;
    }

    public void setShowExpandIcon(boolean showExpandIcon) {
        this.showExpandIcon = showExpandIcon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        int level = 0;
        for (TreeNode<T> p = parent; p != null; p = p.parent) {
            level++;
        }
        return level;
    }
}
