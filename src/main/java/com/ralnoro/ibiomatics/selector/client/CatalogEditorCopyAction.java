package com.ralnoro.ibiomatics.selector.client;

/**
 * Copy button: asks for the name and label of a copy of the selected member.
 */
class CatalogEditorCopyAction extends CatalogEditorRenameAction {
    CatalogEditorCopyAction(CatalogEditor catalogEditor, String name) {
        // Uses the Rename pane, but action C makes its OK listener copy the member instead.
        super(catalogEditor, name, "C");
    }
}
