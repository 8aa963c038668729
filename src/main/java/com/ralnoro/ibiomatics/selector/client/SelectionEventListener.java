package com.ralnoro.ibiomatics.selector.client;

import java.util.EventListener;

/**
 * An event listener for SelectionEvent notifications.
 */
public interface SelectionEventListener extends EventListener {
    
    /**
     * Listeners read getReturnCode to tell an OK selection from a cancel.
     */
    public void filesSelected(SelectionEvent event);
    public void domainChanged(SelectionEvent event);
    public void filterSelected(SelectionEvent event);
    
    // End of SelectionEventListener
}
