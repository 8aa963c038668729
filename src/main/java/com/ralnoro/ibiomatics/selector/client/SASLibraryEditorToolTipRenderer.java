/*
 * Renders a table cell as plain text and sets the cell's tooltip to that same text, so a value cut
 * off by a narrow column can still be read in full by hovering.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SASLibraryEditorToolTipRenderer extends DefaultTableCellRenderer {
    private final SASLibraryEditor.ListTable listTable;

    SASLibraryEditorToolTipRenderer(SASLibraryEditor.ListTable listTable) {
        this.listTable = listTable;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent ret = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The value must be a String or null, or the cast throws; a null value gives a null
        // tooltip, which turns the tooltip off for that cell.
        ret.setToolTipText((String)value);
        return ret;
    }
}
