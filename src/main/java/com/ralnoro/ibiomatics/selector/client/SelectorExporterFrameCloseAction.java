package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the exporter's own frame (the one built by showDialog).
 */
class SelectorExporterFrameCloseAction extends AbstractAction {
    private final SelectorExporter exporter;

    SelectorExporterFrameCloseAction(SelectorExporter exporter, String name) {
        super(name);
        this.exporter = exporter;
    }

    public void actionPerformed(ActionEvent e) {
        // Disposing the frame fires windowClosed, where the exporter is closed.
        if (exporter.dlgMain != null) {
            // dlgMain is cleared in windowClosed, so a click after the frame is gone does nothing.
            exporter.dlgMain.dispose();
        }
    }
}
