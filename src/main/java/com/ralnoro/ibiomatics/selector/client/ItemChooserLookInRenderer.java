/*
 * Draws each look-in entry as an indented icon plus a display name, taking depth, icons and names
 * from the ItemChooser and its SelectorController. The root entry shows the domain description, or
 * in relative mode its own display name.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Cell renderer for rendering items in the LookIn drop down list
 */
class ItemChooserLookInRenderer extends DefaultListCellRenderer {
	private final ItemChooser itemChooser;

	ItemChooserLookInRenderer(ItemChooser itemChooser) {
		this.itemChooser = itemChooser;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// This first call with "" yields a blank component, which is returned as is when
		// currentLookInList is empty.
		Component myComp = super.getListCellRendererComponent(list, "", index,
				isSelected, cellHasFocus);

		ItemChooser.IndentIcon ii = itemChooser.new IndentIcon();
		// Index 0, and the -1 a combo box passes for its closed display, keep the default depth.
		if (index > 0 && index < itemChooser.currentLookInIndentList.size()) {
			ii.depth = ((Integer) itemChooser.currentLookInIndentList.get(index))
					.intValue();
		}

		// Each call to the superclass clears the icon for a non-Icon value, so ii is applied only
		// after the final call.
		if (itemChooser.currentLookInList.size() != 0) {

			if (((FileInfo) value).getPath().equals(itemChooser.root)) {
				if (itemChooser.isRelative == false) {
					ii.icon = itemChooser.compIcon;
					myComp = super.getListCellRendererComponent(list,
							itemChooser.domainDescription, index, isSelected,
							cellHasFocus);
				} else {
					if (itemChooser.restrictToRelativeRoot) {
						ii.icon = itemChooser.selectorController
								.getFileInfoIcon((FileInfo) value);
					} else {

						ii.icon = itemChooser.compIcon;
					}
					myComp = super
							.getListCellRendererComponent(
									list,
									itemChooser.selectorController
											.getFileInfoDispayName((FileInfo) value),
									index, isSelected, cellHasFocus);
				}
			} else {
				ii.icon = itemChooser.selectorController
						.getFileInfoIcon((FileInfo) value);
				myComp = super
						.getListCellRendererComponent(
								list,
								itemChooser.selectorController
										.getFileInfoDispayName((FileInfo) value),
								index, isSelected, cellHasFocus);
			}

			// always call setIcon on the returned component
			((JLabel) myComp).setIcon(ii);
		}
		return myComp;
	}
}
