/*
 * Tells the general pane not to use the current data when the select-data control fires.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenViewDialogSelectDataListener implements ActionListener
{
	private final OpenViewDialog.GeneralPane generalPane;
	OpenViewDialogSelectDataListener(final OpenViewDialog.GeneralPane generalPane)
	{
		this.generalPane = generalPane;
	}

	public void actionPerformed(final ActionEvent e) { generalPane.setUseCurrentData(false); }
}
