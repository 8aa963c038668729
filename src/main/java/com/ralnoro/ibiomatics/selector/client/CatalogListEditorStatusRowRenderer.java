package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the catalog status table, drawn like a row header.
 */
class CatalogListEditorStatusRowRenderer extends RowHeaderRenderer {
    CatalogListEditorStatusRowRenderer(CatalogListEditor editor) {
    }
}
