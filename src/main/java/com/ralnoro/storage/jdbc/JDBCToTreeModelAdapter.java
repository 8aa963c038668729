package com.ralnoro.storage.jdbc;

import com.ralnoro.swing.models.IndexedMutableTreeNode;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A <code>TreeModel</code> over a JDBC <code>ResultSet</code> whose rows form
 * a tree: each row has a level (top rows have level 1) and an index giving its
 * position in preorder; its text column is shown for the node.
 * <p>
 * The rows of the result set are read when the root is first asked for; the
 * level, index and text column names must be set before that. Each row hangs
 * under the closest preceding row (in index order) of a lower level. When
 * <code>initialLevelsRead</code> is greater than 0 the result set is expected
 * to hold only the rows up to that level; the nodes of the last level read
 * have no children yet, and {@link #addChildren(Object, ResultSet)} adds them
 * later from another result set.
 */
public class JDBCToTreeModelAdapter extends JDBCAdapter implements TreeModel {

    /**
     * The resource bundle reference key for exception messages.
     */
    public static final String RB_KEY = "JDBCToTreeModelAdapter.";

    /**
     * Constructs a tree model over the specified result set.
     *
     * @param resultSet - the result set whose rows are published.
     */
    public JDBCToTreeModelAdapter(ResultSet resultSet) {
        super(resultSet);
    }

    /**
     * Gets the root node, reading the result set on first use. The root is an
     * {@link IndexedMutableTreeNode} of level 0 without text.
     */
    public Object getRoot() {
        if (root == null) {
            IndexedMutableTreeNode newRoot = new IndexedMutableTreeNode(null, 0, 0);
            // The root is passed end 0, so nodes that end the whole tree get next relative index
            // 0.
            IndexedMutableTreeNode[] nodes = attach(newRoot, resultSet, 0);
            for (int i = 0; i < nodes.length; i++) {
                // A node counts as complete when all levels were read, when it lies above the last
                // level read, or when it already got children. For example, with 2 levels read, a
                // childless level-2 node stays unread, so it is still shown as expandable.
                nodes[i].setChildrenRead(initialLevelsRead <= 0 || nodes[i].getLevel() < initialLevelsRead
                    || nodes[i].getChildCount() > 0);
            }
            newRoot.setChildrenRead(true);
            root = newRoot;
        }
        return root;
    }

    /**
     * Adds the rows of a result set below a node and marks the node's children
     * as read. The result set must have the level, index and text columns of
     * this model. Nothing is added when the children of the node were read
     * already.
     *
     * @param parent - an {@link IndexedMutableTreeNode} of this model.
     * @param childResultSet - the rows of the node's children.
     */
    public void addChildren(Object parent, ResultSet childResultSet) {
        IndexedMutableTreeNode parentNode = (IndexedMutableTreeNode) parent;
        // Repeated calls for the same node do nothing, so children are never added twice.
        if (parentNode.isChildrenRead()) {
            return;
        }
        // The parent's own next relative index becomes the end for its last descendants.
        IndexedMutableTreeNode[] nodes = attach(parentNode, childResultSet, parentNode.getNextRelativeIndex());
        for (int i = 0; i < nodes.length; i++) {
            // A childless new node stays unread, so it can still be expanded later.
            nodes[i].setChildrenRead(nodes[i].getChildCount() > 0);
        }
        parentNode.setChildrenRead(true);
    }

    /**
     * Reads the rows of a result set, sorts them by index and hangs each under
     * the closest preceding node of a lower level, starting at the parent.
     *
     * @param end - the next relative index of the parent (0 for none); it
     * becomes the next relative index of the nodes that are last in the parent.
     * @return the nodes created, in index order.
     */
    protected IndexedMutableTreeNode[] attach(IndexedMutableTreeNode parent, ResultSet rs, int end) {
        Vector read = new Vector();
        try {
            ResultSetMetaData md = rs.getMetaData();
            int levelColumn = findColumn(md, levelColumnName);
            int indexColumn = findColumn(md, indexColumnName);
            int textColumn = textColumnName == null ? 0 : findColumn(md, textColumnName);
            // The model's own result set goes through nextRow() for warning handling. Other result
            // sets use plain next().
            while (rs == resultSet ? nextRow() : rs.next()) {
                // Column number 0 means no text column was set, so the node has no text.
                Object text = textColumn == 0 ? null : toDisplayValue(rs.getObject(textColumn));
                read.addElement(new IndexedMutableTreeNode(text, toInt(rs.getObject(indexColumn)),
                    toInt(rs.getObject(levelColumn))));
            }
        }
        catch (SQLException e) {
            throw sqlFailure(e);
        }
        IndexedMutableTreeNode[] nodes = (IndexedMutableTreeNode[]) read.toArray(new IndexedMutableTreeNode[read.size()]);
        // Rows may arrive in any order. The object sort is stable, so rows with equal indexes keep
        // their read order.
        Arrays.sort(nodes, new Comparator() {
            public int compare(Object o1, Object o2) {
                int i1 = ((IndexedMutableTreeNode) o1).getIndex();
                int i2 = ((IndexedMutableTreeNode) o2).getIndex();
                return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
            }
        });
        Vector path = new Vector();
        // The parent stays at the bottom of the path and is never popped, so a row of too low a
        // level still hangs under it.
        path.addElement(parent);
        for (int i = 0; i < nodes.length; i++) {
            // the open nodes of the same or a deeper level end where this row starts
            while (path.size() > 1 && ((IndexedMutableTreeNode) path.lastElement()).getLevel() >= nodes[i].getLevel()) {
                ((IndexedMutableTreeNode) path.remove(path.size() - 1)).setNextRelativeIndex(nodes[i].getIndex());
            }
            ((IndexedMutableTreeNode) path.lastElement()).add(nodes[i]);
            // The new node stays open and takes later rows of a deeper level. For example, rows
            // with indexes 1..4 and levels 1,2,2,1 give 1{2,3},4. Node 2 is closed with next
            // relative index 3, and nodes 3 and 1 are closed with 4.
            path.addElement(nodes[i]);
        }
        // Nodes still open at the end get end as their next relative index.
        for (int i = 1; i < path.size(); i++) {
            ((IndexedMutableTreeNode) path.elementAt(i)).setNextRelativeIndex(end);
        }
        return nodes;
    }

    /**
     * Finds the 1-based number of the column with the specified name.
     *
     * @throws IllegalStateException - if the name is not set or no column has it.
     */
    protected int findColumn(ResultSetMetaData md, String name) throws SQLException {
        // A null name skips the loop and throws. Names match the column name, not the label, and
        // case is ignored.
        for (int i = 1; name != null && i <= md.getColumnCount(); i++) {
            if (name.equalsIgnoreCase(md.getColumnName(i))) {
                return i;
            }
        }
        throw new IllegalStateException(RB.getStringResource(RB_KEY, "columnNotFound.ex.txt") + " " + name);
    }

    /**
     * Converts a level or index value to an int.
     */
    private static int toInt(Object value) {
        if (value instanceof Number) {
            // Fractional numbers are truncated, so 3.9 becomes 3.
            return ((Number) value).intValue();
        }
        // Other values are parsed as text, so " 12 " becomes 12. Null becomes "null" and throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(value).trim());
    }

    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    public boolean isLeaf(Object node) {
        // A node whose children were not read is never a leaf, so the view keeps it expandable.
        return ((TreeNode) node).getChildCount() == 0
            && (!(node instanceof IndexedMutableTreeNode) || ((IndexedMutableTreeNode) node).isChildrenRead());
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent == null || !(child instanceof TreeNode)) {
            // -1 is the TreeModel answer for a pair that is not parent and child.
            return -1;
        }
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    /**
     * Changes the text of the node at the end of the path, unless the adapter
     * is read-only.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Read-only is true by default, so edits are dropped until it is turned off. Only the node
        // changes; nothing is written to the database.
        if (readOnly) {
            return;
        }
        IndexedMutableTreeNode node = (IndexedMutableTreeNode) path.getLastPathComponent();
        node.setUserObject(newValue);
        TreeNode parent = node.getParent();
        // The root has no parent, so its event carries just its path and no child indices.
        TreeModelEvent e = parent == null ? new TreeModelEvent(this, path)
            : new TreeModelEvent(this, path.getParentPath(), new int[] {parent.getIndex(node)}, new Object[] {node});
        Object[] listeners = listenerList.getListeners(TreeModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((TreeModelListener) listeners[i]).treeNodesChanged(e);
        }
    }

    /**
     * Tells the listeners that the tree changed, once it has been read. The
     * display settings apply to nodes read after the change.
     */
    protected void fireModelEvent() {
        // No listener can have shown a tree that was never read, so there is nothing to report.
        if (root == null) {
            return;
        }
        TreeModelEvent e = new TreeModelEvent(this, new Object[] {root});
        Object[] listeners = listenerList.getListeners(TreeModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((TreeModelListener) listeners[i]).treeStructureChanged(e);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    public String getLevelColumnName() {
        return levelColumnName;
    }

    /**
     * Sets the name of the column holding the level of a row.
     */
    public void setLevelColumnName(String levelColumnName) {
        this.levelColumnName = levelColumnName;
    }

    public String getIndexColumnName() {
        return indexColumnName;
    }

    /**
     * Sets the name of the column holding the index of a row.
     */
    public void setIndexColumnName(String indexColumnName) {
        this.indexColumnName = indexColumnName;
    }

    public String getTextColumnName() {
        return textColumnName;
    }

    /**
     * Sets the name of the column holding the text of a node; without it the
     * nodes have no text.
     */
    public void setTextColumnName(String textColumnName) {
        this.textColumnName = textColumnName;
    }

    public int getInitialLevelsRead() {
        return initialLevelsRead;
    }

    /**
     * Sets how many levels the result set holds; 0 or less means all.
     */
    public void setInitialLevelsRead(int initialLevelsRead) {
        this.initialLevelsRead = initialLevelsRead;
    }

    protected String levelColumnName;

    protected String indexColumnName;

    protected String textColumnName;

    protected int initialLevelsRead;

    /** The root node; null until the result set is read. */
    protected IndexedMutableTreeNode root;

    protected EventListenerList listenerList = new EventListenerList();
}
