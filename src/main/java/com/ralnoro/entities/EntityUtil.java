package com.ralnoro.entities;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Helpers shared by the entity classes.
 */
public class EntityUtil {

   /**
    * Returns a new empty map for descriptor mappings. It accepts a null key,
    * which the descriptors use for the default locale or context.
    */
   public static Map newMap() {
      // A HashMap, because it permits the null key; it is not synchronized.
      return new HashMap();
   }

   /**
    * Returns a tree of the given attribute group and its subgroups. The root
    * node holds the group itself; each child node holds one subgroup.
    *
    * @param group the group at the root of the tree
    * @param searchSubgroups true to include the subgroups of subgroups at any
    * depth, false for the direct subgroups only
    */
   public static EntityTreeModel getAttributeGroupsTreeModel(AttributeGroupInterface group,
                                                             boolean searchSubgroups) {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(group);
      addSubgroups(root, group, searchSubgroups);
      return new EntityTreeModel(root);
   }

   private static void addSubgroups(DefaultMutableTreeNode node, AttributeGroupInterface group,
                                    boolean searchSubgroups) {
      AttributeGroupInterface[] groups = group.getAttributeGroups();
      // A null subgroup array counts as no subgroups; children keep the array order.
      for (int i = 0; groups != null && i < groups.length; i++) {
         DefaultMutableTreeNode child = new DefaultMutableTreeNode(groups[i]);
         node.add(child);
         // With searchSubgroups, groups must not contain themselves at any depth, or the recursion
         // never ends.
         if (searchSubgroups) {
            addSubgroups(child, groups[i], true);
         }
      }
   }
}
