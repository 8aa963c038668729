package com.ralnoro.expressions.visuals;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a function tree: the root or a category. A category holds one leaf per
 * {@link FunctionFormat}, whose user object is that format.
 */
public class FunctionNode extends DefaultMutableTreeNode
{
  private String name;
  private String displayName;
  private String description;
  private String toolTip;

  public FunctionNode(String name, String displayName, String description, String toolTip)
  {
    // The user object is the name, but toString below returns the display name, so the tree shows
    // the display name.
    super(name);
    this.name = name;
    this.displayName = displayName;
    this.description = description;
    this.toolTip = toolTip;
  }

  /**
   * Adds a function to this category as a leaf.
   */
  public void addFunctionToCategory(FunctionFormat format)
  {
    // allowsChildren is false, so the leaf refuses any child (add throws) and is shown as a leaf.
    add(new DefaultMutableTreeNode(format, false));
  }

  public String getName()
  {
    return name;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getDescription()
  {
    return description;
  }

  public String getToolTip()
  {
    return toolTip;
  }

  public String toString()
  {
    return displayName;
  }
}
