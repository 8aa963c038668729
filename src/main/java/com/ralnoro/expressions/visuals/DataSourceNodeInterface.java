package com.ralnoro.expressions.visuals;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A node of a data source tree in an expression editor: a data source, a folder, a column, a data
 * item, a cube part or a member, with the text the editor shows and inserts for it.
 */
public interface DataSourceNodeInterface extends TreeNode
{
  /** Returns the name of the node. */
  public String getName();

  /** Returns the text shown for the node. */
  public String getDisplayName();

  /** Returns the description of the node. */
  public String getDescription();

  /** Returns the tool tip of the node, or null when it has none. */
  public String getToolTip();

  /** Returns the icon of the node in its expanded or collapsed state. */
  public Icon getImageIcon(boolean expanded);

  /** Returns the name of the image of the node in its expanded or collapsed state. */
  public String getImageName(boolean expanded);

  /** Returns the text inserted into an expression for the node, or null for the root. */
  public String getInsertName();

  /** Returns the source of the node's distinct values, or null when it has none. */
  public DistinctValuesInterface getDistinctValuesInterface();

  /** Returns the source of the node's raw data values, or null when it has none. */
  public DataValuesInterface getDataValuesInterface();

  /** Returns the source of the node's formatted values, or null when it has none. */
  public FormattedValuesInterface getFormattedValuesInterface();
}
