package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Select all button: checks every file of the table.
 */
class SelectorFilterChooserClosure5 extends AbstractAction {
    private final SelectorFilterChooser filterChooser;

    SelectorFilterChooserClosure5(SelectorFilterChooser filterChooser, String name) {
        super(name);
        this.filterChooser = filterChooser;
    }

    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < filterChooser.isFileSelectedList.size(); i++) {
            filterChooser.isFileSelectedList.set(i, Boolean.TRUE);
        }
        filterChooser.filterTableModel.fireTableDataChanged();
    }
}
