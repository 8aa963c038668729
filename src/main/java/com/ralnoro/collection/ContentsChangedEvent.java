package com.ralnoro.collection;

import java.util.EventObject;

/**
 * Tells that the contents of its source have changed.
 */
public class ContentsChangedEvent extends EventObject {

    /**
     * @param source the object whose contents changed
     */
    public ContentsChangedEvent(Object source) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }
}
