/*
 * Rebuilds the chooser's look-in list from currentPath each time the drop-down is about to open,
 * so it matches the latest navigation. Hiding or cancelling the popup does nothing.
 */
package com.ralnoro.ibiomatics.selector.client;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listener for the look in combo box popup list
 */
class ItemChooserLookInPopupListener implements PopupMenuListener {
    private final ItemChooser itemChooser;

    ItemChooserLookInPopupListener(ItemChooser itemChooser){
        this.itemChooser = itemChooser;
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
    	
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e){
        itemChooser.setLookInList(itemChooser.currentPath);
        
    }

    public void popupMenuCanceled(PopupMenuEvent e){
    	
    }
}
