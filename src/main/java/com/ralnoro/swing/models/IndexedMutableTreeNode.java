package com.ralnoro.swing.models;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node built from a row of a parent/child result, where each row has
 * an index (its position in the preorder sequence of all rows) and a level.
 * <p>
 * The node also keeps the index of the next row that is not below it in the
 * tree (its next sibling, or the next sibling of an ancestor); 0 means there
 * is none. The rows between the two indexes are the node's descendants, which
 * are read only when <code>childrenRead</code> is false and the node is
 * expanded.
 */
public class IndexedMutableTreeNode extends DefaultMutableTreeNode {

    /**
     * Creates a node.
     *
     * @param userObject - the object shown for the node.
     * @param index - the index of the node's row.
     * @param level - the level of the node's row; the root has level 0.
     */
    public IndexedMutableTreeNode(Object userObject, int index, int level) {
        super(userObject);
        this.index = index;
        this.level = level;
    }

    /**
     * Gets the index of the node's row.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the level of the node's row (not its depth in the tree, although
     * both agree when the top rows have level 1).
     */
    public int getLevel() {
        return level;
    }

    /**
     * Gets the index of the next row that is not a descendant of this node;
     * 0 when there is none.
     */
    public int getNextRelativeIndex() {
        return nextRelativeIndex;
    }

    /**
     * Sets the index of the next row that is not a descendant of this node.
     */
    public void setNextRelativeIndex(int nextRelativeIndex) {
        this.nextRelativeIndex = nextRelativeIndex;
    }

    /**
     * Tells whether all children of this node have been read.
     */
    public boolean isChildrenRead() {
        return childrenRead;
    }

    /**
     * Sets whether all children of this node have been read.
     */
    public void setChildrenRead(boolean childrenRead) {
        this.childrenRead = childrenRead;
    }

    private int index;

    private int level;

    /**
     * 0 means no later row lies outside this node. For example, a node with index 2 and next index
     * 8 has rows 3 to 7 as its descendants.
     */
    private int nextRelativeIndex;

    /**
     * False until set, so a new node's descendants have not been read.
     */
    private boolean childrenRead;
}
