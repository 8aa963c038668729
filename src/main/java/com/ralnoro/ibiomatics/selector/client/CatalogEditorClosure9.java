package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the member table, drawn like a row header.
 */
class CatalogEditorClosure9 extends RowHeaderRenderer {
    CatalogEditorClosure9(CatalogEditor catalogEditor) {
    }
}
