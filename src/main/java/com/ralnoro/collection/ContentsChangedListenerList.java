package com.ralnoro.collection;

import java.util.Vector;

/**
 * The listeners of a ContentsChangedSource, in the order they were added.
 */
public class ContentsChangedListenerList {

    private Vector listeners = new Vector();

    /**
     * Adds a listener; a listener already in the list is not added again.
     */
    public synchronized void add(ContentsChangedListener listener) {
        // Null is ignored. contains compares with equals, so a listener equal to one already
        // present is skipped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void remove(ContentsChangedListener listener) {
        // Removing a listener that is not in the list does nothing.
        listeners.removeElement(listener);
    }

    /**
     * Returns the number of listeners.
     */
    public synchronized int count() {
        return listeners.size();
    }

    /**
     * Returns a copy of the listeners, so that changes during delivery do not
     * affect it.
     */
    public synchronized ContentsChangedListener[] getListeners() {
        // The size and the copy are taken under one lock, so the array never mixes two states of
        // the list.
        ContentsChangedListener[] result = new ContentsChangedListener[listeners.size()];
        listeners.copyInto(result);
        return result;
    }
}
