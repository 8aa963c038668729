package com.ralnoro.actionprovider;

import java.util.Hashtable;

/**
 * The context in which a command is offered: named attributes such as
 * "model", "tupleElement", "tupleElements" and "uniqueLevelName". The caller
 * fills it and hands it to isSupported or getCommandStatus.
 */
public class ActionSupportFilter
{
  /**
   * Hashtable holds no null values, which is why setAttribute removes the name instead of storing
   * null.
   */
  private Hashtable attributes = new Hashtable();

  /**
   * Returns the attribute with the given name, or null if it is not set.
   */
  public Object getAttribute(String name)
  {
    return attributes.get(name);
  }

  /**
   * Sets the attribute with the given name. A null value removes it.
   */
  public void setAttribute(String name, Object value)
  {
    // After a null is set, getAttribute cannot tell it from a name that was never set.
    if (value == null)
      attributes.remove(name);
    else
      attributes.put(name, value);
  }
}
