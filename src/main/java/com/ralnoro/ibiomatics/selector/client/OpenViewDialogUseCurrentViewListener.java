/*
 * Tells the general pane to use the current view when the use-current-view control fires.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenViewDialogUseCurrentViewListener implements ActionListener
{
	private final OpenViewDialog.GeneralPane generalPane;
	OpenViewDialogUseCurrentViewListener(final OpenViewDialog.GeneralPane generalPane)
	{
		this.generalPane = generalPane;
	}

	public void actionPerformed(final ActionEvent e) { generalPane.setUseCurrentView(true); }
}
