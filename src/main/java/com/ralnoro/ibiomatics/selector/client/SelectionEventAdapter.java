/*
 * Provides empty versions of all three SelectionEventListener callbacks, so a subclass overrides
 * only the ones it needs.
 */
package com.ralnoro.ibiomatics.selector.client;

public class SelectionEventAdapter implements SelectionEventListener {
    
    public void filesSelected(SelectionEvent event) {
    }
    
    public void domainChanged(SelectionEvent event) {
    }
    
    public void filterSelected(SelectionEvent event) {
    }
    
} // SelectionEventAdapter
