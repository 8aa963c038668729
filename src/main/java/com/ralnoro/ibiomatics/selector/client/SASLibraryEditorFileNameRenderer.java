/*
 * Renders a table cell holding a FileInfo as text made by
 * SelectorController.parseFileHashForDisplay with the format string "%N", and leaves the colours,
 * selection and focus drawing to DefaultTableCellRenderer.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SASLibraryEditorFileNameRenderer extends DefaultTableCellRenderer {
    private final SASLibraryEditor.ListTable listTable;

    SASLibraryEditorFileNameRenderer(SASLibraryEditor.ListTable listTable) {
        this.listTable = listTable;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cell is read again from the table at this row and column instead of using the value
        // argument, and it must be a FileInfo or the cast throws ClassCastException.
        FileInfo file = (FileInfo)table.getValueAt(row, column);
        value = SelectorController.parseFileHashForDisplay(file, "%N");
        Component ret = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return ret;
    }
}
