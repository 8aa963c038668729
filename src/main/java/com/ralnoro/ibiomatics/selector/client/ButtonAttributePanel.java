/*
 * Shows an attribute as a single button whose text is the attribute label, with the usual label,
 * colon and star hidden so only the button appears. The button starts disabled until setEditable
 * enables it, and callers attach its behaviour through setActionListener.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ButtonAttributePanel extends AttributePanel {

	private JButton button = null;
	private SelectorController selectorController = null;

	private static final String CLASS_NAME = ButtonAttributePanel.class.getName();
	private static final Log logger = LogFactory.getLog(CLASS_NAME);

	public ButtonAttributePanel(Attribute attr, Object propertyValue,
			SelectorController selectorController) {

		super(attr);

		this.selectorController = selectorController;

		hideLabel();

		button = new JButton(attr.getLabel(Locale.getDefault().toString()));
		button.setEnabled(false);
		add(button);
	}

	/**
	 * The stored flag keeps the requested value, while a read-only attribute only forces the
	 * button off.
	 */
	public void setEditable(boolean isEditable) {
		super.setEditable(isEditable);
		if (attr.getIsReadOnly()) {
			isEditable = false;
		}
		button.setEnabled(isEditable);
	}

	public JButton getButton() {
		return (button);
	}

	public void setActionListener(ActionListener al) {
		button.addActionListener(al);
	}
}
