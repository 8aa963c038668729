package com.ralnoro.expressions.visuals;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A node of a data source tree in an expression editor: a data source, a folder, a column, a data
 * item, a cube part or a member.
 */
public interface DataSourceNodeInterface extends TreeNode
{
  /** Returns the name of the node. */
  public String getName();

  /** Returns the description of the node. */
  public String getDescription();

  /** Returns the tool tip of the node, or null when it has none. */
  public String getToolTip();

  /** Returns the icon of the node in its expanded or collapsed state. */
  public Icon getImageIcon(boolean expanded);
}
