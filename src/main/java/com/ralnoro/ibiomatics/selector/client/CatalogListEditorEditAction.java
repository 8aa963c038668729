package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

/**
 * Edit button: opens the catalog editor on the selected catalog.
 */
class CatalogListEditorEditAction extends AbstractAction {
    private final CatalogListEditor editor;

    CatalogListEditorEditAction(CatalogListEditor editor, String name) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        int row = editor.parmsTable.getSelectedRow();
        // No selection, or a row past catList, does nothing.
        if (row < 0 || row >= editor.catList.size()) {
            return;
        }
        // The selection listener sets currentCat only for mouse selections; the row decides here.
        editor.currentCat = (String)((Hashtable)editor.catList.get(row)).get("ALLOC");
        // false opens the existing catalog; the New button passes true.
        editor.editCatalog(false);
    }
}
