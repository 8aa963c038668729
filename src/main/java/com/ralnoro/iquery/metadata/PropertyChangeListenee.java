package com.ralnoro.iquery.metadata;

import java.beans.PropertyChangeListener;

/**
 * Defines the public methods of every metadata object that fires
 * property change events to registered listeners.
 *
 */
public interface PropertyChangeListenee
{
   /**
    * Registers a listener for the property changes of this object.
    * @param listener the listener to add
    */
   public void addListener(PropertyChangeListener listener);

   /**
    * Removes a listener registered with addListener.
    * @param listener the listener to remove
    */
   public void removeListener(PropertyChangeListener listener);
}
