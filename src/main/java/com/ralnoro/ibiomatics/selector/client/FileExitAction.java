/*
 * Swing action that saves the applet's position and size to user preferences, closes the applet's
 * exporter and then its controller, and ends the JVM.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;

/**
 * Exits the application
 */
class FileExitAction extends AbstractAction {
	private final SelectorExporterApplet applet;

    FileExitAction(SelectorExporterApplet applet) {
        this.applet = applet;
    } 

    
    /** 
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
		// Save window location and size.
		Preferences selPrefs = Preferences.userNodeForPackage(SelectorExporterApplet.class).node(SelectorExporterApplet.MAIN_RESOURCE_TAG);
		// Stored as "x,y" text, so a window at 100,50 saves "100,50".
		selPrefs.put("MAIN_FRAME_LOCATION", new StringBuffer().append(String.valueOf(applet.getX())).append(",").append(String.valueOf(applet.getY())).toString());
		selPrefs.put("MAIN_FRAME_SIZE", new StringBuffer().append(String.valueOf(applet.getWidth())).append(",").append(String.valueOf(applet.getHeight())).toString());
		
        try {
			// The exporter is closed before the controller; if closing the exporter throws, the
			// controller is not closed.
			if (applet.selectorExporter != null) {
				applet.selectorExporter.close();
				applet.selectorExporter = null;
			}
			if (applet.selectorController != null) {
				applet.selectorController.close();
				applet.selectorController = null;
			}

		} catch (Exception e2) {
			SelectorExporterApplet.logger.error("", e2);

		}
	    // Reached even when closing fails, because the exception is logged and swallowed above.
	    System.exit(0);
    }
}
