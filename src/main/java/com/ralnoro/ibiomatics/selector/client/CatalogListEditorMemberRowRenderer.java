package com.ralnoro.ibiomatics.selector.client;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Row-number column of the member table: marks the members of the selected catalog.
 */
class CatalogListEditorMemberRowRenderer extends RowHeaderRenderer {
    private final CatalogListEditor editor;

    CatalogListEditorMemberRowRenderer(CatalogListEditor editor) {
        this.editor = editor;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        boolean inCatalog = false;
        // Rows beyond catContentList stay unmarked.
        if (row < editor.catContentList.size()) {
            String[] member = (String[])editor.catContentList.get(row);
            // Compared by name and type: the two lists may come from different server calls.
            for (int i = 0; !inCatalog && i < editor.selectedCatalogContentList.size(); i++) {
                String[] other = (String[])editor.selectedCatalogContentList.get(i);
                // Member {M, T} is marked only when the selected catalog lists M with type T; the
                // same name with another type is not marked.
                inCatalog = member[0].equals(other[0]) && member[1].equals(other[1]);
            }
        }
        mark(table, inCatalog);
        return this;
    }
}
