/*
 * Builds Swing tree structures from lists of business-model DataItem objects for a data-item
 * selector. getTreeModel builds the tree of available items: every item becomes a leaf
 * DisabledNode that is enabled only when it is also in availableItems. When grouping is on, leaves
 * are gathered under Hierarchies, Levels and Measures branches that are created lazily, with
 * labels taken from localized resources. getSelectedModelNode builds one role node holding the
 * selected items as enabled leaves, and marks it expanded when its name matches the selected role.
 * Both methods pass each node through the optional TransformInterface via _transformNode, which
 * can swap in a DefaultMutableTreeNode subclass and yields null when the transform fails or
 * returns another type.
 */
package com.ralnoro.dataselectors.dataitems;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.swing.visuals.dataselectors.dataitems.DisabledNode;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * <p>Title: BusinessModelTreeModelFactory</p>
 *
 * <p>Description: This is a utility class that generates <code>TreeModel</code> and
 * subordinate <code>TreeNode</code> objects from a list of
 * <code>com.ralnoro.iquery.metadata.business.DataItem</code>. A <code>TransformInterface</code>
 * object is used for converting <code>DefaultMutableTreeNode</code> objects to a type
 * specific subclass of <code>DefaultMutableTreeNode</code>.</p>
 *
 */
public class BusinessModelTreeModelFactory
{

    /**
     * Category tags written onto leaf infos with setCategory; the displayed branch labels come
     * from the resource lookups instead.
     */
    public static final String HIERARCHIES = "Hierarchies";

    public static final String LEVELS = "Levels";

    public static final String MEASURES = "Measures";

    public static final String DIMENSIONS = "Dimensions";

    public static final String COLUMNS = "Columns";

    /**
     * Prefix passed as the first argument to RB.getStringResource together with each branch label
     * key.
     */
    public static final String RB_KEY = "BusinessModelTreeModelFactory.";

    /**
     * Creates a tree model for the specified data items using the configured
     * <code>TransformInterface</code> to generate node objects in the model
     *
     * @param allItems
     *            a <code>List</code> of <code>DataItem</code> objects
     * @param availableItems
     *            a <code>List</code> of <code>DataItem</code> objects which are
     *            displayed as enabled nodes in the returned tree model
     * @param transform
     *            a <code>TransformInterface</code> object that is used to
     *            construct <code>DefaultMutableTreeNode</code> objects and
     *            subclasses
     * @param groupitems
     *            if true, group leaves into major categories
     * @param locale
     *            the locale used for the category branch labels
     * @return The tree model
     */
    public static TreeModel getTreeModel(List allItems, List availableItems, TransformInterface transform,
            boolean groupitems, Locale locale)
    {
        DataItemTreeNodeInfo rootinfo = new DataItemTreeNodeInfo("rootnode", "rootnode", "rootnode");
        DefaultMutableTreeNode availableRootNode = new DisabledNode(rootinfo);
        // With a null transform, _transformNode hands back the same DisabledNode, so the root is
        // still a DisabledNode.
        availableRootNode = _transformNode(transform, (DisabledNode) availableRootNode);
        DefaultMutableTreeNode hierarchiesNode = null;
        DefaultMutableTreeNode levelsNode = null;
        DefaultMutableTreeNode measuresNode = null;
        DisabledNode columnsNode = null;
        DisabledNode dimensionsNode = null;
        // allItems must be non-null; its size is read once and the items are visited in list
        // order.
        int numitems = allItems.size();
        for (int i = 0; i < numitems; i++)
        {
            DataItem thisitem = (DataItem) allItems.get(i);
            String thisid = null;
            try
            {
                // If getID throws, the stack trace is printed and the leaf is still built with a
                // null ID.
                thisid = thisitem.getID();
            }
            catch (InvalidIDException e)
            {
                e.printStackTrace();
            }
            boolean itemenabled = true;
            // Items missing from availableItems (matched with equals) stay in the tree but are
            // marked disabled rather than left out.
            if (availableItems.contains(thisitem) != true)
            {
                itemenabled = false;
            }
            DataItemTreeNodeInfo iteminfo = new DataItemTreeNodeInfo(thisid, thisitem.getLabel(), thisitem.getLabel());
            iteminfo.setEnabled(itemenabled);
            // These dimension icons are the fallback; the structure branches below overwrite them.
            // For example, a measure item with groupitems false keeps OLAPDimension.gif.
            iteminfo.setDefaultImage("OLAPDimension.gif");
            iteminfo.setDisabledImage("OLAPDimension_disabled.gif");
            iteminfo.setItemDescription(thisitem.getDescription());
            String category = null;
            StructureOfDataItem sodi = thisitem.getStructure();
            String sodistring = sodi.toString();
            DefaultMutableTreeNode addToNode = null;
            if (groupitems)
            {
                // Hierarchy and dimension items share the one Hierarchies branch; only their icons
                // and category tags differ.
                if (sodi.equals(StructureOfDataItem.STRUCTURE_HIERARCHY)
                        || sodi.equals(StructureOfDataItem.STRUCTURE_DIMENSION))
                {
                    // Branches are created on first use, so a list with no levels produces no
                    // Levels branch at all.
                    if (hierarchiesNode == null)
                    {
                        hierarchiesNode = _newBranch(transform, RB.getStringResource(RB_KEY, "hierarchiesLabel.txt",
                                locale));
                    }
                    addToNode = hierarchiesNode;
                    if (sodi.equals(StructureOfDataItem.STRUCTURE_HIERARCHY))
                    {
                        iteminfo.setDefaultImage("OLAPHierarchy.gif");
                        iteminfo.setDisabledImage("OLAPHierarchy_disabled.gif");
                        iteminfo.setCategory(HIERARCHIES);
                    }
                    else if (sodi.equals(StructureOfDataItem.STRUCTURE_DIMENSION))
                    {
                        iteminfo.setDefaultImage("OLAPDimension.gif");
                        iteminfo.setDisabledImage("OLAPDimension_disabled.gif");
                        iteminfo.setCategory(DIMENSIONS);
                    }
                }
                else if (sodi.equals(StructureOfDataItem.STRUCTURE_LEVEL))
                {
                    if (levelsNode == null)
                    {
                        levelsNode = _newBranch(transform, RB.getStringResource(RB_KEY, "levelsLabel.txt", locale));
                    }
                    addToNode = levelsNode;
                    iteminfo.setDefaultImage("OLAPLevel.gif");
                    iteminfo.setDisabledImage("OLAPLevel_disabled.gif");
                    iteminfo.setCategory(LEVELS);
                }
                else if (sodi.equals(StructureOfDataItem.STRUCTURE_MEASURE))
                {
                    if (measuresNode == null)
                    {
                        measuresNode = _newBranch(transform, RB.getStringResource(RB_KEY, "measuresLabel.txt", locale));
                    }
                    addToNode = measuresNode;
                    iteminfo.setDefaultImage("OLAPMeasure.gif");
                    iteminfo.setDisabledImage("OLAPMeasure_disabled.gif");
                    iteminfo.setCategory(MEASURES);
                }
                else
                {
                    // Any other structure, columns included when grouping is on, leaves addToNode
                    // null, so the leaf is attached directly under the root.
                    System.err.println("UNKNOWN structure of data: " + sodistring);
                }
            }
            else
            {
                // Without grouping, every leaf goes under the root; only column items get their
                // own icon and category tag.
                if (sodi.equals(StructureOfDataItem.STRUCTURE_COLUMN))
                {
                    iteminfo.setDefaultImage("CategoryItemType.gif");
                    iteminfo.setDisabledImage("CategoryItemType_disabled.gif");
                    iteminfo.setCategory(COLUMNS);
                }
            }
            // The enabled flag is set on the node as well as on its info.
            DefaultMutableTreeNode newNode = new DisabledNode(iteminfo);
            ((DisabledNode) newNode).setEnabled(itemenabled);
            newNode.setAllowsChildren(false);
            if (transform != null)
            {
                newNode = _transformNode(transform, (DisabledNode) newNode);
                // A leaf whose transform fails is reported and skipped, and the loop moves on to
                // the next item.
                if (newNode == null)
                {
                    System.out.println("Error transforming leaf node");
                    continue;
                }
            }
            if (addToNode == null)
                addToNode = availableRootNode;
            addToNode.add(newNode);
        }
        // Branches are added after every loose leaf, in the fixed order Hierarchies, Levels,
        // Measures. A leaf with an unknown structure therefore sits above all branches.
        if (hierarchiesNode != null)
            availableRootNode.add(hierarchiesNode);
        if (levelsNode != null)
            availableRootNode.add(levelsNode);
        if (measuresNode != null)
            availableRootNode.add(measuresNode);
        DefaultTreeModel availableModel = new DefaultTreeModel(availableRootNode);
        return availableModel;
    }

    /**
     * A null input returns null, and a null transform returns the input unchanged. A
     * TransformException, or a result that is not a DefaultMutableTreeNode, gives null.
     */
    private static DefaultMutableTreeNode _transformNode(TransformInterface transform, DisabledNode oldNode)
    {
        if (oldNode == null)
            return null;
        Object node = oldNode;
        if (transform != null)
        {
            try
            {
                node = transform.transform(oldNode);
            }
            catch (TransformException e)
            {
                System.out.println("Error transforming node: " + oldNode);
                return null;
            }
        }
        if (node instanceof DefaultMutableTreeNode)
        {
            return (DefaultMutableTreeNode) node;
        }
        return null;
    }

    /**
     * Builds a branch through the five-argument DataItemTreeNodeInfo constructor, using the label
     * as all three strings, then passes it through the transform.
     */
    private static DefaultMutableTreeNode _newBranch(TransformInterface transform, String label)
    {
        DataItemTreeNodeInfo branchNodeInfo = new DataItemTreeNodeInfo(label, label, label, true, true);
        DisabledNode node = new DisabledNode(branchNodeInfo);
        return _transformNode(transform, node);
    }

    /**
     * Get the 'selected model' tree node that describes the selected data items
     * in a particular role
     *
     * @param roleLabel
     *            the label that is to be shown for this role
     * @param roleName
     *            the internal ID of the role
     * @param selectedItems
     *            the selected data items with this role
     * @param transform
     *            the transform that creates the nodes for the role and the
     *            selected leaf nodes
     * @param selectedRole
     *            if this is the role that is currently selected then it is
     *            returned expanded
     * @return the constructed model node
     */
    public static TreeNode getSelectedModelNode(String roleLabel, String roleName, List selectedItems,
            TransformInterface transform, String selectedRole)
    {
        // selectedItems must be non-null; leaves are added in its order.
        int numItems = selectedItems.size();
        DataItemTreeNodeInfo rootinfo = new DataItemTreeNodeInfo(roleName, roleLabel, roleLabel);
        // The match ignores case, and a null selectedRole never matches, since equalsIgnoreCase
        // returns false for null.
        if (roleName.equalsIgnoreCase(selectedRole))
        {
            rootinfo.setExpanded(true);
        }
        DefaultMutableTreeNode rolenode = new DisabledNode(rootinfo);
        rolenode.setAllowsChildren(true);
        if (transform != null)
        {
            rolenode = _transformNode(transform, (DisabledNode) rolenode);
        }
        for (int j = 0; j < numItems; j++)
        {
            DataItem thisitem = (DataItem) selectedItems.get(j);
            String thisid = null;
            try
            {
                thisid = thisitem.getID();
            }
            catch (InvalidIDException e)
            {
                e.printStackTrace();
            }
            DataItemTreeNodeInfo iteminfo = new DataItemTreeNodeInfo(thisid, thisitem.getLabel(), thisitem.getLabel());
            StructureOfDataItem sodi = thisitem.getStructure();
            String sodistring = sodi.toString();
            String category = null;
            // These literals equal the class constants. A structure matching none of the branches
            // leaves the category null and sets no icons.
            if (sodi.equals(StructureOfDataItem.STRUCTURE_HIERARCHY))
            {
                category = "Hierarchies";
                iteminfo.setDefaultImage("OLAPHierarchy.gif");
                iteminfo.setDisabledImage("OLAPHierarchy_disabled.gif");
            }
            else if (sodi.equals(StructureOfDataItem.STRUCTURE_DIMENSION))
            {
                category = "Hierarchies";
                iteminfo.setDefaultImage("OLAPDimension.gif");
                iteminfo.setDisabledImage("OLAPDimension_disabled.gif");
            }
            else if (sodi.equals(StructureOfDataItem.STRUCTURE_LEVEL))
            {
                category = "Levels";
                iteminfo.setDefaultImage("OLAPLevel.gif");
                iteminfo.setDisabledImage("OLAPLevel_disabled.gif");
            }
            else if (sodi.equals(StructureOfDataItem.STRUCTURE_MEASURE))
            {
                category = "Measures";
                iteminfo.setDefaultImage("OLAPMeasure.gif");
                iteminfo.setDisabledImage("OLAPMeasure_disabled.gif");
            }
            else if (sodi.equals(StructureOfDataItem.STRUCTURE_COLUMN))
            {
                category = "Columns";
                iteminfo.setDefaultImage("CategoryItemType.gif");
                iteminfo.setDisabledImage("CategoryItemType_disabled.gif");
            }
            iteminfo.setCategory(category);
            iteminfo.setItemDescription(thisitem.getDescription());
            // Selected leaves are always enabled, unlike getTreeModel, which checks membership in
            // an available list.
            iteminfo.setEnabled(true);
            DefaultMutableTreeNode newNode = new DisabledNode(iteminfo);
            newNode.setAllowsChildren(false);
            if (transform != null)
            {
                newNode = _transformNode(transform, (DisabledNode) newNode);
            }
            rolenode.add(newNode);
        }
        return rolenode;
    }
}
