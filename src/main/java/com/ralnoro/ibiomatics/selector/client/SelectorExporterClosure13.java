package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the export status table, drawn like a row header.
 */
class SelectorExporterClosure13 extends RowHeaderRenderer {
    SelectorExporterClosure13(SelectorExporter exporter) {
    }
}
