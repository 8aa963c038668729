package com.ralnoro.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.swing.tree.TreeModel;

/**
 * Iterates over the nodes of a TreeModel in preorder: the root first, then
 * each child's subtree in child order.
 */
public class PreorderTreeModelIterator implements Iterator {

    private TreeModel model;

    /**
     * The nodes still to be visited, the next one on top.
     */
    private Stack pending = new Stack();

    /**
     * @param model the tree to walk; a null model or root gives no nodes
     */
    public PreorderTreeModelIterator(TreeModel model) {
        // The model is kept because next() reads the children of each node as it is returned.
        this.model = model;
        if (model != null && model.getRoot() != null) {
            pending.push(model.getRoot());
        }
    }

    public boolean hasNext() {
        return !pending.isEmpty();
    }

    public Object next() {
        if (pending.isEmpty()) {
            throw new NoSuchElementException();
        }
        // Children are read when the node is taken, so changes to the model during iteration
        // affect the nodes that are not yet reached.
        Object node = pending.pop();
        // pushed last to first, so the first child comes out next
        for (int i = model.getChildCount(node) - 1; i >= 0; i--) {
            pending.push(model.getChild(node, i));
        }
        return node;
    }

    /**
     * Not supported: a TreeModel has no remove operation.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
