/*
 * Swing action labelled with the given title that keeps a reference to the explorer; its
 * actionPerformed body is empty, so triggering it changes nothing.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OptionsAction extends AbstractAction
{
	private final SelectorExplorer explorer;

	OptionsAction(SelectorExplorer explorer, String title)
	{
		super(title);
		this.explorer = explorer;
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}
