package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each convert-to type of the combo box with its label, e.g. "CSV - Comma separated values".
 */
class SelectorExporterTypeRenderer extends DefaultListCellRenderer {
    private final SelectorExporter exporter;

    SelectorExporterTypeRenderer(SelectorExporter exporter) {
        this.exporter = exporter;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        Object text = value;
        if (value != null) {
            // The label comes from the same TABLE category list the combo was filled from; a type
            // without a label shows its id only.
            Hashtable labels = exporter.selectorController.getFileListFromTypes(new String[]{"TABLE"});
            Object label = labels != null ? labels.get(value) : null;
            // A label equal to the id is not repeated, so the cell never shows "CSV - CSV".
            if (label != null && !label.equals(value)) {
                text = value + " - " + label;
            }
        }
        // A null value stays null, which the default renderer draws as empty text.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
