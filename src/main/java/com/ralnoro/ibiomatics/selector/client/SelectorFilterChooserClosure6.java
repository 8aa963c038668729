package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Unselect all button: unchecks every file of the table.
 */
class SelectorFilterChooserClosure6 extends AbstractAction {
    private final SelectorFilterChooser filterChooser;

    SelectorFilterChooserClosure6(SelectorFilterChooser filterChooser, String name) {
        super(name);
        this.filterChooser = filterChooser;
    }

    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < filterChooser.isFileSelectedList.size(); i++) {
            filterChooser.isFileSelectedList.set(i, Boolean.FALSE);
        }
        filterChooser.filterTableModel.fireTableDataChanged();
    }
}
