package com.ralnoro.ibiomatics.selector.client;

/**
 * Down button: moves the selected catalog one place down in the search order.
 */
class CatalogListEditorClosure8 extends CatalogListEditorClosure7 {
    CatalogListEditorClosure8(CatalogListEditor editor, String name) {
        super(editor, name, 1);
    }
}
