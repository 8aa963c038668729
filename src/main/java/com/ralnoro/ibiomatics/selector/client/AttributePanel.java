/*
 * Base Swing panel for one attribute editor. The constructor lays out an optional required star,
 * the attribute's label for the default locale and a colon, and subclasses append their own
 * control after them. A dirty flag records user edits, and an editable flag records the requested
 * edit mode. getValue returns "" here and is overridden by panels that hold a value.
 * MyDocumentListener lets text-based subclasses mark the panel dirty on any document change.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;

import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AttributePanel extends JPanel {

	private boolean isDirty = false;
	protected boolean isEditable = false;
	protected boolean isRequired = false;

	protected Attribute attr = null;

	private JLabel label = null;
	private JLabel colonLabel = null;
	private JLabel requiredStar = null;

	public AttributePanel() {
	}

	/**
	 * A null attr leaves the panel empty, with no labels added.
	 */
	public AttributePanel(Attribute attr) {

		if (attr != null) {

			this.attr = attr;
			isRequired = attr.getIsRequired();

			if (isRequired && !attr.getIsGroup()) { // groups get no required
													// marker
				requiredStar = new JLabel("*"); // add * by the label if
												// required
				add(requiredStar);
			}

			label = new JLabel(attr.getLabel(Locale.getDefault().toString()));
			add(label);

			// Hidden controls and groups get no colon, which is why hideLabel checks colonLabel
			// for null.
			if (!attr.getControl().equals("hidden") && !attr.getIsGroup()) {
				colonLabel = new JLabel(":");
				add(colonLabel);
			}

		}
	}

	public boolean isDirty() {
		return (isDirty);
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public boolean isEditable() {
		return (isEditable);
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public void hideLabel() {
		label.setVisible(false);

		if (colonLabel != null) {
			colonLabel.setVisible(false);
		}

		if (requiredStar != null) {
			requiredStar.setVisible(false);
		}
	}

	public String getName() {
		return (attr.getName());
	}

	public String getValue() {
		return ("");
	}

	/**
	 * Every kind of document change sets the flag, including changedUpdate, which reports
	 * attribute-only changes. Only setDirty(false) clears it again.
	 */
	protected class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			setDirty(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setDirty(true);
		}

		public void changedUpdate(DocumentEvent e) {
			setDirty(true);
		}
	}

	public boolean isRequired() {

		return isRequired;
	}

}
