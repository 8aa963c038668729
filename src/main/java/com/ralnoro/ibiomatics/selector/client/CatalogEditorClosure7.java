package com.ralnoro.ibiomatics.selector.client;

/**
 * Copy button: asks for the name and label of a copy of the selected member.
 */
class CatalogEditorClosure7 extends CatalogEditorClosure6 {
    CatalogEditorClosure7(CatalogEditor catalogEditor, String name) {
        super(catalogEditor, name, "C");
    }
}
