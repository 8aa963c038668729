/*
 * Draws each system entry, a Map, as the text of its "LABEL" entry together with the chooser's
 * system icon.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class SelectorItemChooserSystemRenderer extends DefaultListCellRenderer {
    private final boolean inclLocal;
    private final SelectorItemChooser chooser;

    SelectorItemChooserSystemRenderer(SelectorItemChooser chooser, boolean inclLocal) {
        this.chooser = chooser;
        this.inclLocal = inclLocal;
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        Component myComp = super.getListCellRendererComponent(list,
                value != null ? ((Map)value).get("LABEL") : "",
                index, isSelected, cellHasFocus);
        // Index -1 is the combo-box display cell. The superclass clears the icon for non-Icon
        // values, so with inclLocal set that cell shows no icon.
        if (index >= 0 || !inclLocal) setIcon(chooser.systemIcon);
        return myComp;
    }
}
