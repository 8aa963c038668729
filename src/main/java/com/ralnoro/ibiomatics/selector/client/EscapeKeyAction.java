package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the dialog when the Esc key is pressed.
 */
class EscapeKeyAction extends AbstractAction
{
	private final ProcessTimeTracker tracker;

	EscapeKeyAction(final ProcessTimeTracker tracker) {
		this.tracker = tracker;
	}
	public void actionPerformed(final ActionEvent event) {
		this.tracker.dispose();
	}	 
}
