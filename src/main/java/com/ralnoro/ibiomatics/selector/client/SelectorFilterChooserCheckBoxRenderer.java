/*
 * Reuses one JCheckBox for every cell of the Selected column. Its check, enabled state and
 * background are set on each call, so no state is left over from the previous cell.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the Selected column as check boxes, greyed out while the marks cannot be changed
 * ("All Files" chosen).
 */
class SelectorFilterChooserCheckBoxRenderer extends DefaultTableCellRenderer {
    private final SelectorFilterChooser filterChooser;
    private final JCheckBox checkBox = new JCheckBox();

    SelectorFilterChooserCheckBoxRenderer(SelectorFilterChooser filterChooser) {
        this.filterChooser = filterChooser;
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // A null or non-Boolean value shows as unchecked.
        checkBox.setSelected(Boolean.TRUE.equals(value));
        // The enabled state follows the table model's isCellEditable for that cell.
        checkBox.setEnabled(table.isCellEditable(row, column));
        checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return checkBox;
    }
}
