package com.ralnoro.ibiomatics.selector.client;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Close button: closes the window that holds the exporter the same way its close box does, so the
 * main frame saves its bounds and exits, and the frame of showDialog is disposed.
 */
class SelectorExporterCloseAction extends AbstractAction {
    private final SelectorExporter exporter;

    SelectorExporterCloseAction(SelectorExporter exporter) {
        this.exporter = exporter;
    }

    public void actionPerformed(ActionEvent e) {
        // With no window ancestor the exporter is not in a window, and only the showDialog frame,
        // if any, is disposed.
        Window window = SwingUtilities.getWindowAncestor(exporter);
        if (window != null) {
            // A WINDOW_CLOSING event runs the window's own closing listeners, which a plain
            // dispose would skip.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        } else if (exporter.dlgMain != null) {
            exporter.dlgMain.dispose();
        }
    }
}
