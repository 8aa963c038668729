package com.ralnoro.entities;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree model over the attribute groups of an entity; each node is a
 * DefaultMutableTreeNode whose user object is an AttributeGroupInterface.
 *
 * @see EntityUtil#getAttributeGroupsTreeModel
 */
public class EntityTreeModel extends DefaultTreeModel {

   /**
    * Takes any TreeNode; the attribute-group layout comes from whoever builds the root.
    */
   public EntityTreeModel(TreeNode root) {
      super(root);
   }
}
