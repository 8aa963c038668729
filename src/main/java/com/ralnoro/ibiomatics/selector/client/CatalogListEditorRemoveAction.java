package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Remove button: takes the selected catalog out of the search path.
 */
class CatalogListEditorRemoveAction extends AbstractAction {
    private final CatalogListEditor editor;

    CatalogListEditorRemoveAction(CatalogListEditor editor, String name) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        int row = editor.parmsTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        // The table row is used as the inputFiles index, so the table rows follow that list's
        // order.
        editor.inputFiles.remove(row);
        // The member marks belonged to the old list.
        editor.currentCat = null;
        // Cleared before the rebuild, because they refer to catalogs of the old list.
        editor.catsContainingEntry = null;
        editor.selectedCatalogContentList.clear();
        editor.initializeCatalogList(true);
        editor.parmsTableModel.fireTableDataChanged();
    }
}
