/*
 * Shows an attribute's allowed values either as a combo box or as a list, chosen from the
 * attribute's selection count and row count. The control starts disabled. setEditable enables it
 * unless the attribute is read-only, and any selection change marks the panel dirty.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DropdownAttributePanel extends AttributePanel {
	private JComboBox comboBox = null;
	private JList list = null;

	public DropdownAttributePanel(Attribute attr, Object propertyValue,
			List dropDownValues) {

		super(attr);

		Object[] usableValues = dropDownValues.toArray();

		// For example, numSelected 1 with rows 1 gives a combo box, 1 with 5 a single-select list,
		// and 3 with 5 a multi-select list. A count of 3 with rows 1 matches no branch, so no
		// control is added and getValue returns "".
		if ((attr.getNumSelected() == 1) && (attr.getRows() == 1)) {

			comboBox = new JComboBox(usableValues);
			comboBox.setPreferredSize(new Dimension(200, 20));
			comboBox.setSelectedItem(propertyValue);

			comboBox.setEditable(false);
			comboBox.setEnabled(false);

			add(comboBox);

		} else if ((attr.getNumSelected() == 1) && (attr.getRows() > 1)) {

			list = new JList(usableValues);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setMinimumSize(new Dimension(200, 220));
			// setSelectedValue selects only the entry equal to propertyValue and scrolls to it,
			// and a value not in the list leaves nothing selected.
			list.setSelectedValue(propertyValue, true);

			list.setEnabled(false);

			add(list);
		}

		else if ((attr.getNumSelected() > 1) && (attr.getRows() > 1)) {

			list = new JList(usableValues);
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			list.setMinimumSize(new Dimension(200, 220));
			// Even in multi-select mode, only the one matching entry starts out selected.
			list.setSelectedValue(propertyValue, true);

			list.setEnabled(false);

			add(list);
		}

		// A new selection marks the panel changed, as an edit does in the text panels.
		if (comboBox != null) {
			comboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					setDirty(true);
				}
			});
		} else if (list != null) {
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					setDirty(true);
				}
			});
		}
	}

	public void setEditable(boolean isEditable) {
		super.setEditable(isEditable);
		if (attr.getIsReadOnly()) {
			isEditable = false;
		}

		if (comboBox != null) {
			comboBox.setEnabled(isEditable);
		} else if (list != null) {
			list.setEnabled(isEditable);
		}
	}

	/**
	 * In multi-select mode only the first selected value is returned; an empty list selection
	 * returns "".
	 */
	public String getValue() {
		String propertyValue = "";

		if (comboBox != null) {
			propertyValue = comboBox.getSelectedItem().toString();

		} else if (list != null) {
			Object selected = list.getSelectedValue();
			if (selected != null) {
				propertyValue = selected.toString();
			}
		}
		return (propertyValue);
	}

}
