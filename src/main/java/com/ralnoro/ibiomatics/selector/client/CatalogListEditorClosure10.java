package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Row-number column of the catalog list: marks the catalogs that hold the selected member.
 */
class CatalogListEditorClosure10 extends DefaultTableCellRenderer {
    private final CatalogListEditor editor;

    CatalogListEditorClosure10(CatalogListEditor editor) {
        this.editor = editor;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        boolean holdsMember = editor.catsContainingEntry != null && row < editor.catList.size()
                && editor.catsContainingEntry.contains(((Hashtable)editor.catList.get(row)).get("ALLOC"));
        setBackground(holdsMember ? CatalogMemberEditor.HIGHLIGHT : UIManager.getColor("TableHeader.background"));
        setFont(table.getFont().deriveFont(holdsMember ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
