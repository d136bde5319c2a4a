// Stand-in for the ListTree library's tree model (not served by Maven Central): nodes in a
// forest, shown as a flat ("plane") list in which only the children of expanded nodes appear.
package com.niuedu;

import java.util.ArrayList;
import java.util.List;

public class ListTree<T> {
    private final List<TreeNode<T>> roots = new ArrayList<>();
    private boolean busy;

    public TreeNode<T> addNode(TreeNode<T> parent, T data, int layoutResId) {
        TreeNode<T> node = new TreeNode<>(parent, data, layoutResId);
        (parent == null ? roots : parent.children).add(node);
        return node;
    }

    /** Number of visible nodes. */
    public int size() {
        return countVisible(roots);
    }

    public TreeNode<T> getNodeByPlaneIndex(int index) {
        List<TreeNode<T>> plane = new ArrayList<>();
        collectVisible(roots, plane);
        return plane.get(index);
    }

    public int getPlaneIndex(TreeNode<T> node) {
        List<TreeNode<T>> plane = new ArrayList<>();
        collectVisible(roots, plane);
        return plane.indexOf(node);
    }

    public List<TreeNode<T>> getChildNodes(TreeNode<T> node) {
        return node == null ? roots : node.children;
    }

    /** Shows the children of the node; returns how many rows appeared below it. */
    public int expandNode(int planeIndex) {
        TreeNode<T> node = getNodeByPlaneIndex(planeIndex);
        if (node.expanded) {
            return 0;
        }
        node.expanded = true;
        return countVisible(node.children);
    }

    /** Hides the descendants of the node; returns how many rows disappeared below it. */
    public int collapseNode(int planeIndex) {
        TreeNode<T> node = getNodeByPlaneIndex(planeIndex);
        if (!node.expanded) {
            return 0;
        }
        int count = countVisible(node.children);
        node.expanded = false;
        return count;
    }

    /**
     * Gives every descendant of the node the checked status (1) or clears it (0); returns the
     * number of visible descendants, the rows below the node that must be redrawn.
     */
    public int checkNodeAndDescendants(int planeIndex, boolean checked) {
        TreeNode<T> node = getNodeByPlaneIndex(planeIndex);
        setStatus(node.children, checked ? 1 : 0);
        return node.expanded ? countVisible(node.children) : 0;
    }

    /** Clears the status of every node. */
    public void reset() {
        setStatus(roots, 0);
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    private void setStatus(List<TreeNode<T>> nodes, int status) {
        for (TreeNode<T> n : nodes) {
            n.setStatus(status);
            setStatus(n.children, status);
        }
    }

    private int countVisible(List<TreeNode<T>> nodes) {
        int count = 0;
        for (TreeNode<T> n : nodes) {
            count++;
            if (n.expanded) {
                count += countVisible(n.children);
            }
        }
        return count;
    }

    private void collectVisible(List<TreeNode<T>> nodes, List<TreeNode<T>> out) {
        for (TreeNode<T> n : nodes) {
            out.add(n);
            if (n.expanded) {
                collectVisible(n.children, out);
            }
        }
    }
}
