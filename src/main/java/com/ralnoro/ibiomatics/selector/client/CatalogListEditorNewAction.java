package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * New button: opens the catalog editor on a new, empty catalog.
 */
class CatalogListEditorNewAction extends AbstractAction {
    private final CatalogListEditor editor;

    CatalogListEditorNewAction(CatalogListEditor editor, String name) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        // true starts from an empty catalog; the Edit button passes false for the selected one.
        editor.editCatalog(true);
    }
}
