/*
 * Tells the general pane to use the current data when the use-current-data control fires.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenViewDialogUseCurrentDataListener implements ActionListener
{
	private final OpenViewDialog.GeneralPane generalPane;
	OpenViewDialogUseCurrentDataListener(final OpenViewDialog.GeneralPane generalPane)
	{
		this.generalPane = generalPane;
	}

	public void actionPerformed(final ActionEvent e) { generalPane.setUseCurrentData(true); }
}
