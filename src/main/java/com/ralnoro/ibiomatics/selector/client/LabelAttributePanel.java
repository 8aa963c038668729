package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import javax.swing.JLabel;

/**
 * Read-only panel showing the value as text.
 */
public class LabelAttributePanel extends AttributePanel {

	private JLabel label = null;

	public LabelAttributePanel(Attribute attr, Object propertyValue) {
		super(attr);

		// A null propertyValue throws here.
		label = new JLabel(propertyValue.toString());

		add(label);

	}

	/**
	 * A label is never editable, so the stored editable flag stays false.
	 */
	public void setEditable(boolean isEditable) {
		// Does nothing because setEditable doesn't make sense for a label
	}

}
