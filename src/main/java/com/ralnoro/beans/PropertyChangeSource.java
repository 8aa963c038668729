package com.ralnoro.beans;

import java.beans.PropertyChangeListener;

/**
 * An object that fires property change events.
 */
public interface PropertyChangeSource {
  public void addPropertyChangeListener(PropertyChangeListener listener);
  public void removePropertyChangeListener(PropertyChangeListener listener);
}
