/*
 * Mouse handler for the chooser's item and container list that reads and writes ItemChooser fields
 * directly. A double click on a container navigates into it: it updates currentPath, displaypath
 * and the look-in combo, then reloads the view. A single click copies the clicked name or path
 * into fileNameField and fileNameWhenMultiSelect according to the selection mode, then refreshes
 * the version combo. nodeInfo must be indexed by the same rows as itemList.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.FilePathEncoder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles single and double clicking on items in the Items/Containers list
 */
class ItemChooserListMouseListener extends MouseAdapter {
	private final ItemChooser itemChooser;

	ItemChooserListMouseListener(ItemChooser itemChooser) {
		this.itemChooser = itemChooser;
	}

	public void mouseClicked(MouseEvent e) {
		int index = itemChooser.itemList.locationToIndex(e.getPoint());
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
							.equalsIgnoreCase("containers"))
						itemChooser.fileNameField
								.setText(itemChooser.currentPath);
				}

				// The look-in listener is detached while the combo is rebuilt, so these
				// programmatic changes don't trigger it, and is reattached afterwards.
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
			// clear any multi-select names
			itemChooser.fileNameWhenMultiSelect = "";
		} else if (e.getClickCount() == 1) {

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
				// With Ctrl or Shift held and multiple selection on, all selected names are
				// gathered through getMultiSelectedNames. Otherwise only the clicked entry is
				// used.
				if ((e.isControlDown() || e.isShiftDown())
						&& itemChooser.selectMultiple) {
					itemChooser.fileNameWhenMultiSelect = itemChooser
							.getMultiSelectedNames(true);
					itemChooser.fileNameField
							.setText(FilePathEncoder
									.decode(itemChooser.fileNameWhenMultiSelect));
				} else {
					itemChooser.fileNameField
							.setText(itemChooser.nodeInfo[index].getPath());
					// Stored as a quoted value plus a trailing space, so a path /a/b becomes
					// "/a/b" followed by a space. Containers keep the full path undecoded, while
					// items use the decoded name.
					itemChooser.fileNameWhenMultiSelect = "\""
							+ itemChooser.nodeInfo[index].getPath() + "\" ";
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
					itemChooser.fileNameWhenMultiSelect = "\""
							+ FilePathEncoder.decode(itemChooser.nodeInfo[index]
									.getName()) + "\" ";
				}
			}

			// Runs after every single click, including those that copy nothing.
			itemChooser.setupVersionComboBox();
		}
	}
}
