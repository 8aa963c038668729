/*
 * Combo box model whose size and elements are read live from the chooser's currentLookInList, so
 * updating that list changes what the drop-down shows.
 */
package com.ralnoro.ibiomatics.selector.client;

import javax.swing.DefaultComboBoxModel;

/**
 * Model for the LookIn drop down list
 */
class ItemChooserLookInModel extends DefaultComboBoxModel {
	private final ItemChooser itemChooser;

	ItemChooserLookInModel(ItemChooser itemChooser) {
		this.itemChooser = itemChooser;
	}

	public int getSize() {
		return itemChooser.currentLookInList.size();
	}

	public Object getElementAt(int index) {
		return itemChooser.currentLookInList.get(index);
	}

}
