package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the export status table, drawn like a row header.
 */
class SelectorExporterStatusRowRenderer extends RowHeaderRenderer {
    /**
     * The exporter is not kept; all drawing is done by RowHeaderRenderer.
     */
    SelectorExporterStatusRowRenderer(SelectorExporter exporter) {
    }
}
