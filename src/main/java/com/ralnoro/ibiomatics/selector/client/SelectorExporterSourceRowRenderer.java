package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the source table, drawn like a row header.
 */
class SelectorExporterSourceRowRenderer extends RowHeaderRenderer {
    /**
     * The exporter is not kept; all drawing is done by RowHeaderRenderer.
     */
    SelectorExporterSourceRowRenderer(SelectorExporter exporter) {
    }
}
