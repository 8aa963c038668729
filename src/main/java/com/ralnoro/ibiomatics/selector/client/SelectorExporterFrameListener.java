package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the exporter when the frame built by showDialog is closed.
 */
class SelectorExporterFrameListener extends WindowAdapter {
    private final SelectorExporter exporter;

    SelectorExporterFrameListener(SelectorExporter exporter) {
        this.exporter = exporter;
    }

    public void windowClosed(WindowEvent e) {
        // Cleared before close, so nothing later tries to dispose the frame again.
        exporter.dlgMain = null;
        exporter.close();
    }
}
