package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Row-number column of the export status table, drawn like a row header.
 */
class SelectorExporterClosure13 extends DefaultTableCellRenderer {
    private final SelectorExporter exporter;

    SelectorExporterClosure13(SelectorExporter exporter) {
        this.exporter = exporter;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBackground(UIManager.getColor("TableHeader.background"));
        return this;
    }
}
