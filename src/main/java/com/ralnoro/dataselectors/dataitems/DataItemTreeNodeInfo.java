package com.ralnoro.dataselectors.dataitems;

/**
 * What a node of a data item tree shows: the item's ID, name and label, its
 * description and category, the images for the enabled and disabled state,
 * and whether it is enabled and expanded.
 */
public class DataItemTreeNodeInfo
{
  private String id;
  private String name;
  private String label;
  private String itemDescription;
  private String category;
  private String defaultImage;
  private String disabledImage;
  /**
   * Id, name and label have no setters, so they are fixed at construction. The description,
   * category and both images start null until set.
   */
  private boolean enabled;
  private boolean expanded;

  /**
   * Info of an enabled, collapsed node.
   */
  public DataItemTreeNodeInfo(String id, String name, String label)
  {
    // Id, name and label are stored as given.
    this(id, name, label, true, false);
  }

  public DataItemTreeNodeInfo(String id, String name, String label, boolean enabled, boolean expanded)
  {
    this.id = id;
    this.name = name;
    this.label = label;
    this.enabled = enabled;
    this.expanded = expanded;
  }

  public void setItemDescription(String itemDescription)
  {
    this.itemDescription = itemDescription;
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public void setDefaultImage(String defaultImage)
  {
    this.defaultImage = defaultImage;
  }

  public void setDisabledImage(String disabledImage)
  {
    this.disabledImage = disabledImage;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  /**
   * Returns the label, which a tree shows for the node.
   */
  public String toString()
  {
    // Only the label is shown; id and name are not. A null label returns null, which a JTree shows
    // as empty text.
    return label;
  }
}
