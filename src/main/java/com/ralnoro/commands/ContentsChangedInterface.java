package com.ralnoro.commands;

import java.util.HashMap;

/**
 * A command that can change the contents of its model, and tells what it
 * changed.
 */
public interface ContentsChangedInterface
{
  /**
   * Returns true if the last run of the command changed the model.
   */
  public boolean isContentsChanged();

  /**
   * Returns the information about the change (for instance "ROW_COLUMN" to
   * "INITIALIZE"), or null when nothing changed.
   */
  public HashMap getEventInfo();

  /**
   * Returns the source of the change, usually the model.
   */
  public Object getEventSource();

  /**
   * Sets the source of the change.
   */
  public void setEventSource(Object eventSource);
}
