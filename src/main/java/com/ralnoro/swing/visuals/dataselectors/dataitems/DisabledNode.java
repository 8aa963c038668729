package com.ralnoro.swing.visuals.dataselectors.dataitems;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that can be shown disabled, so that it cannot be picked.
 */
public class DisabledNode extends DefaultMutableTreeNode
{
  /**
   * Nodes start enabled. This class only stores the flag; it does not stop selection itself.
   */
  private boolean enabled = true;

  public DisabledNode(Object userObject)
  {
    super(userObject);
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
