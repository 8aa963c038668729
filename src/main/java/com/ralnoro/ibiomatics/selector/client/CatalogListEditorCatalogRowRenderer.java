/*
 * Row-header renderer for the catalog list that marks each row whose catalog holds the currently
 * selected member.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;

/**
 * Row-number column of the catalog list: marks the catalogs that hold the selected member.
 */
class CatalogListEditorCatalogRowRenderer extends RowHeaderRenderer {
    private final CatalogListEditor editor;

    CatalogListEditorCatalogRowRenderer(CatalogListEditor editor) {
        this.editor = editor;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The row is marked only when catsContainingEntry is set, catList has the row, and that
        // row's ALLOC value is in the set; otherwise it is left unmarked.
        mark(table, editor.catsContainingEntry != null && row < editor.catList.size()
                && editor.catsContainingEntry.contains(((Hashtable)editor.catList.get(row)).get("ALLOC")));
        // The renderer itself is the component, already set up by super and mark.
        return this;
    }
}
