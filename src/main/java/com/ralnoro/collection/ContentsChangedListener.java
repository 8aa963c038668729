package com.ralnoro.collection;

import java.util.EventListener;

/**
 * Is told when the contents of a ContentsChangedSource change.
 */
public interface ContentsChangedListener extends EventListener {

    /**
     * The event's getSource() is the object whose contents changed.
     */
    public void contentsChanged(ContentsChangedEvent event);
}
