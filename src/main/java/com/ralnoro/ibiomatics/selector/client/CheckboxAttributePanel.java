/*
 * Shows a boolean attribute as a check box that starts disabled, marks the panel dirty on each
 * toggle and reports its state as "true" or "false".
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class CheckboxAttributePanel extends AttributePanel {
	private JCheckBox checkBox = null;

	public CheckboxAttributePanel(Attribute attr, Object propertyValue) {
		super(attr);

		boolean selected = false;
		// Any other text, such as "yes" or "1", leaves the box unchecked, whatever its case.
		if (propertyValue.toString().equalsIgnoreCase("true")) {
			selected = true;
		}

		checkBox = new JCheckBox();
		checkBox.setSelected(selected);
		checkBox.setEnabled(false);

		checkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setDirty(true);
			}
		});

		add(checkBox);

	}

	public void setEditable(boolean isEditable) {
		super.setEditable(isEditable);
		if (attr.getIsReadOnly()) {
			isEditable = false;
		}

		checkBox.setEnabled(isEditable);

	}

	public String getValue() {
		String propertyValue = "false";

		if (checkBox.isSelected()) {
			propertyValue = "true";
		}

		return (propertyValue);
	}

}
