package com.ralnoro.ibiomatics.selector.client;

/**
 * Down button: moves the selected catalog one place down in the search order.
 */
class CatalogListEditorDownAction extends CatalogListEditorUpAction {
    CatalogListEditorDownAction(CatalogListEditor editor, String name) {
        // Step 1 reuses the Up logic to move the catalog one place down.
        super(editor, name, 1);
    }
}
