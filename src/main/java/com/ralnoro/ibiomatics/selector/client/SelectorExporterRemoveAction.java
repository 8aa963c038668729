package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Remove button: removes the selected rows from the table.
 */
class SelectorExporterRemoveAction extends AbstractAction {
    private final SelectorExporter exporter;

    SelectorExporterRemoveAction(SelectorExporter exporter, String name) {
        super(name);
        this.exporter = exporter;
    }

    public void actionPerformed(ActionEvent e) {
        // An edit in progress would otherwise be written into whichever row takes its place.
        if (exporter.parmsTable.isEditing()) {
            exporter.parmsTable.getCellEditor().cancelCellEditing();
        }
        // Row indexes are used as inputFiles indexes directly, so the table's rows must follow
        // that list's order.
        int[] rows = exporter.parmsTable.getSelectedRows();
        // From the highest index down, so each removal leaves the lower indexes valid.
        for (int i = rows.length - 1; i >= 0; i--) {
            exporter.inputFiles.remove(rows[i]);
        }
        // One full refresh covers several removed rows, adjacent or not.
        exporter.parmsTableModel.fireTableDataChanged();
    }
}
