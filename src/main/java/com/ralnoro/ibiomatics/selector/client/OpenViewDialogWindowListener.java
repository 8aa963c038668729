/*
 * Disposes the dialog when its window is closing, instead of merely hiding it.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes the dialog when its window is closed
 *
 */
class OpenViewDialogWindowListener extends WindowAdapter
{
	private final OpenViewDialog dialog;

	OpenViewDialogWindowListener(final OpenViewDialog dialog) { this.dialog = dialog; }

	public void windowClosing(final WindowEvent e) {
		this.dialog.dispose();
	}
}
