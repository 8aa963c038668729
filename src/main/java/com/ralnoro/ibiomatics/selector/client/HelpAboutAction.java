/*
 * Swing action that shows an About box parented to the explorer window. The box's title and text
 * are looked up by key under the explorer's main resource tag.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

class HelpAboutAction extends AbstractAction
{
	private final SelectorExplorer explorer;

	HelpAboutAction(SelectorExplorer explorer, String title)
	{
		super(title);
		this.explorer = explorer;
	}

	//Show a simple About box.
	public void actionPerformed(ActionEvent e)
	{
		//Create and set up the window.
		String title = RB.getStringResource(SelectorExplorer.MAIN_RESOURCE_TAG, "msgAboutDialogTitle.txt");
		String text =  RB.getStringResource(SelectorExplorer.MAIN_RESOURCE_TAG, "msgAboutDialogText.txt");
		// PLAIN_MESSAGE shows the text with no icon. The pane is final so the anonymous listener
		// below can reach it.
		final JOptionPane jp = new JOptionPane(text, JOptionPane.PLAIN_MESSAGE);
		JDialog jd = jp.createDialog(explorer, title);
		jd.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				boolean shiftPressed = (e.isShiftDown());
				boolean ctrlPressed = (e.isControlDown());
				// Only a double click with both Shift and Ctrl held repaints the pane; other
				// clicks do nothing.
				if (e.getClickCount() == 2 && shiftPressed && ctrlPressed)
				{
					jp.repaint();
				}

			}
		});
		// The dialog from createDialog is modal, so this returns only after the user closes it.
		jd.show();
	}
}
