package com.ralnoro.ibiomatics.selector.client;

/**
 * Row-number column of the source table, drawn like a row header.
 */
class SelectorExporterClosure11 extends RowHeaderRenderer {
    SelectorExporterClosure11(SelectorExporter exporter) {
    }
}
