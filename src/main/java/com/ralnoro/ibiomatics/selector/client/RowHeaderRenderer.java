package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Row-number column of a table, drawn like a row header, never as selected.
 */
class RowHeaderRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Selection and focus are passed as false, so the cell never takes selection colours.
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBackground(UIManager.getColor("TableHeader.background"));
        return this;
    }

    /**
     * Draws the row marked (highlighted, bold) or plain.
     */
    void mark(JTable table, boolean marked) {
        // This changes shared renderer state that lasts until the next call.
        // getTableCellRendererComponent resets the background but not the font.
        setBackground(marked ? CatalogMemberEditor.HIGHLIGHT : UIManager.getColor("TableHeader.background"));
        setFont(table.getFont().deriveFont(marked ? Font.BOLD : Font.PLAIN));
    }
}
