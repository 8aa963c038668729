package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Select all button: checks every file of the table. Its subclass SelectorFilterChooserUnselectAllAction
 * is the Unselect all button.
 */
class SelectorFilterChooserSelectAllAction extends AbstractAction {
    private final SelectorFilterChooser filterChooser;
    /**
     * The check every file gets.
     */
    private final Boolean selected;

    SelectorFilterChooserSelectAllAction(SelectorFilterChooser filterChooser, String name) {
        this(filterChooser, name, Boolean.TRUE);
    }

    SelectorFilterChooserSelectAllAction(SelectorFilterChooser filterChooser, String name, Boolean selected) {
        super(name);
        this.filterChooser = filterChooser;
        this.selected = selected;
    }

    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < filterChooser.isFileSelectedList.size(); i++) {
            // Entries are set in place, so the list's size, and with it the row count, stays the
            // same.
            filterChooser.isFileSelectedList.set(i, selected);
        }
        // One refresh after the loop repaints every check box.
        filterChooser.filterTableModel.fireTableDataChanged();
    }
}
