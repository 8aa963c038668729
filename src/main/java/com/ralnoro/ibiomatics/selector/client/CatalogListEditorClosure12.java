package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the catalog status table, drawn like a row header.
 */
class CatalogListEditorClosure12 extends RowHeaderRenderer {
    CatalogListEditorClosure12(CatalogListEditor editor) {
    }
}
