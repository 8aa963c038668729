/*
 * Shows each combo entry by the "filterLabel" value of its Hashtable; any other value is shown as
 * it is.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each filter of the combo box by its "filterLabel".
 */
class SelectorFilterChooserFilterRenderer extends DefaultListCellRenderer {
    private final SelectorFilterChooser filterChooser;

    SelectorFilterChooserFilterRenderer(SelectorFilterChooser filterChooser) {
        this.filterChooser = filterChooser;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        Object label = value instanceof Hashtable ? ((Hashtable)value).get("filterLabel") : value;
        // A Hashtable without "filterLabel", or a null entry, is shown as empty text.
        return super.getListCellRendererComponent(list, label != null ? label : "", index, isSelected, cellHasFocus);
    }
}
