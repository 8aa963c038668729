/*
 * Swing action, labelled with the given title, that hides the explorer's main dialog when
 * triggered.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction
{
	private final SelectorExplorer explorer;

	CloseAction(SelectorExplorer explorer, String title)
	{
		super(title);
		this.explorer = explorer;
	}

	public void actionPerformed(ActionEvent e)
	{
		explorer.dlgMain.hide();
	}
}
