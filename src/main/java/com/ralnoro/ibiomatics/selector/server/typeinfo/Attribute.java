package com.ralnoro.ibiomatics.selector.server.typeinfo;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One property of an item's type definition, with the control that edits it
 * (for example "text", "textarea", "checkbox", "dropdown", "table" or "hidden").
 */
public class Attribute implements Serializable {

	private String name = null;
	private String control = null;
	/**
	 * Labels keyed by locale name; the key "" holds the label for any other locale.
	 */
	private Hashtable labels = new Hashtable();
	private int columns = 0;
	private int rows = 1;
	private int numSelected = 1;
	private boolean readOnly = false;
	private boolean required = false;

	public Attribute(String name, String label, String control, int columns, int rows, int numSelected, boolean readOnly, boolean required) {
		this.name = name;
		this.control = control;
		this.columns = columns;
		this.rows = rows;
		this.numSelected = numSelected;
		this.readOnly = readOnly;
		this.required = required;
		labels.put("", label == null ? name : label);
	}

	/**
	 * Sets the label shown for a locale such as "fr" or "fr_CA".
	 */
	public void setLabel(String locale, String label) {
		labels.put(locale, label);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the label for the locale, else for its language, else the default label.
	 */
	public String getLabel(String locale) {
		String ret = null;
		if (locale != null) {
			ret = (String) labels.get(locale);
			int ii = locale.indexOf('_');
			if (ret == null && ii > 0)
				ret = (String) labels.get(locale.substring(0, ii));
		}
		if (ret == null)
			ret = (String) labels.get("");
		return ret;
	}

	public String getControl() {
		return control;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Returns how many values may be selected at once (dropdown controls).
	 */
	public int getNumSelected() {
		return numSelected;
	}

	public boolean getIsGroup() {
		return false;
	}

	public boolean getIsReadOnly() {
		return readOnly;
	}

	public boolean getIsRequired() {
		return required;
	}
}
