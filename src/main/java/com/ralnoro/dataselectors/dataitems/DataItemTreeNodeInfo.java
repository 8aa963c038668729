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
  private boolean enabled;
  private boolean expanded;

  /**
   * Info of an enabled, collapsed node.
   */
  public DataItemTreeNodeInfo(String id, String name, String label)
  {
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

  public String getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getLabel()
  {
    return label;
  }

  public String getItemDescription()
  {
    return itemDescription;
  }

  public void setItemDescription(String itemDescription)
  {
    this.itemDescription = itemDescription;
  }

  public String getCategory()
  {
    return category;
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public String getDefaultImage()
  {
    return defaultImage;
  }

  public void setDefaultImage(String defaultImage)
  {
    this.defaultImage = defaultImage;
  }

  public String getDisabledImage()
  {
    return disabledImage;
  }

  public void setDisabledImage(String disabledImage)
  {
    this.disabledImage = disabledImage;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public boolean isExpanded()
  {
    return expanded;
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
    return label;
  }
}
