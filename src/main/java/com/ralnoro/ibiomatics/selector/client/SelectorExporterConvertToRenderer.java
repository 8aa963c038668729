package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Convert-To column: greyed out in rows whose source type cannot be converted.
 */
class SelectorExporterConvertToRenderer extends DefaultTableCellRenderer {
    private final SelectorExporter exporter;

    SelectorExporterConvertToRenderer(SelectorExporter exporter) {
        this.exporter = exporter;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component ret = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The renderer is shared by all rows, so the state is set on every call.
        ret.setEnabled(table.isCellEditable(row, column));
        return ret;
    }
}
