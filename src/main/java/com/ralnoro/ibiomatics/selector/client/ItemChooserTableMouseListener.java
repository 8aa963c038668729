/*
 * Mouse handler for the chooser's table view that works like the list handler but is keyed by
 * table row. A double click on a container navigates into it and reloads the view. A single click
 * first selects the same row in itemList, then fills fileNameField and fileNameWhenMultiSelect
 * according to the selection mode, and refreshes the version combo. Unlike the list handler, a
 * double click leaves fileNameWhenMultiSelect unchanged, and a single-clicked container is given
 * as displaypath joined to its name.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.FilePathEncoder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles single and double clicking on items in the Items/Containers table
 */
class ItemChooserTableMouseListener extends MouseAdapter {
	private final ItemChooser itemChooser;

	ItemChooserTableMouseListener(ItemChooser itemChooser) {
		this.itemChooser = itemChooser;
	}

	public void mouseClicked(MouseEvent e) {
		int index = itemChooser.itemListTable.rowAtPoint(e.getPoint());
		if (index == -1)
			return; // click on a blank spot
		boolean isContainer = itemChooser.nodeInfo[index].isContainer();
		if (e.getClickCount() == 2) {
			if (isContainer) {
				itemChooser.currentPath = itemChooser.nodeInfo[index].getPath(); // full
																				// path
				if (itemChooser.dialogMode.equalsIgnoreCase("open")) {
					itemChooser.fileNameField.setText(""); // clear out name
															// since we entered
															// a folder

					if (itemChooser.itemsOrContainers
							.equalsIgnoreCase("containers")) {
						itemChooser.fileNameField
								.setText(itemChooser.currentPath);
					} else if (itemChooser.itemsOrContainers
							.equalsIgnoreCase("both")) {
						itemChooser.fileNameField
								.setText(FilePathEncoder
										.decode(itemChooser.nodeInfo[index].getName()));
					}
				}

				// The look-in listener is detached during the rebuild so these programmatic
				// changes don't trigger it.
				itemChooser.cboLookInList
						.removeItemListener(itemChooser.lookInListListener);
				itemChooser.cboLookInList.removeAllItems();
				itemChooser.cboLookInList.addItem(itemChooser.nodeInfo[index]);
				itemChooser.cboLookInList
						.setSelectedItem(itemChooser.nodeInfo[index]);
				itemChooser.cboLookInList
						.addItemListener(itemChooser.lookInListListener);

				itemChooser.displaypath = itemChooser.nodeInfo[index].getPath();

				itemChooser.setItemListFromListOrTable(itemChooser.currentPath);
			}
		} else if (e.getClickCount() == 1) {
			// This keeps itemList's selection on the clicked row before any names are built.
			itemChooser.itemList.setSelectedIndex(index); // select no matter
															// what if we are
															// clicking on the
															// table.

			if ((!isContainer && ("CONTAINERS"
					.equalsIgnoreCase(itemChooser.itemsOrContainers)))
					|| (isContainer && "ITEMS"
							.equalsIgnoreCase(itemChooser.itemsOrContainers))) {
				// don't copy a name into fileNameField when an item is
				// clicked and only containers are selectable, or when a
				// container is clicked and only items are selectable
			} else if (isContainer
					&& ("CONTAINERS"
							.equalsIgnoreCase(itemChooser.itemsOrContainers))) {
				if ((e.isControlDown() || e.isShiftDown())
						&& itemChooser.selectMultiple) {
					itemChooser.fileNameWhenMultiSelect = itemChooser
							.getMultiSelectedNames(true);
					itemChooser.fileNameField
							.setText(FilePathEncoder
									.decode(itemChooser.fileNameWhenMultiSelect));
				} else {
					// For example, displaypath "/proj" with name "run1" gives "/proj/run1". The
					// field decodes the path with decodePath, while fileNameWhenMultiSelect keeps
					// displaypath as stored and adds no quotes.
					itemChooser.fileNameField
							.setText(FilePathEncoder
									.decodePath(itemChooser.displaypath)
									+ "/"
									+ FilePathEncoder
											.decode(itemChooser.nodeInfo[index]
													.getName()));
					itemChooser.fileNameWhenMultiSelect = itemChooser.displaypath
							+ "/"
							+ FilePathEncoder
									.decode(itemChooser.nodeInfo[index]
											.getName());
				}

			} else {
				if ((e.isControlDown() || e.isShiftDown())
						&& itemChooser.selectMultiple) {
					itemChooser.fileNameWhenMultiSelect = itemChooser
							.getMultiSelectedNames(false);
					itemChooser.fileNameField
							.setText(FilePathEncoder
									.decode(itemChooser.fileNameWhenMultiSelect));
				} else {
					itemChooser.fileNameField
							.setText(FilePathEncoder
									.decode(itemChooser.nodeInfo[index].getName()));
					// Items use the quoted form with a trailing space, so run1 becomes "run1"
					// followed by a space.
					itemChooser.fileNameWhenMultiSelect = "\""
							+ FilePathEncoder.decode(itemChooser.nodeInfo[index]
									.getName()) + "\" ";
				}
			}

			// Runs after every single click, even when nothing was copied.
			itemChooser.setupVersionComboBox();
		}
	}
}
