package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the member table, drawn like a row header.
 */
class CatalogEditorMemberRowRenderer extends RowHeaderRenderer {
    /**
     * The editor is not kept; the row header look comes from RowHeaderRenderer.
     */
    CatalogEditorMemberRowRenderer(CatalogEditor catalogEditor) {
    }
}
