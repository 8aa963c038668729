package com.ralnoro.ibiomatics.selector.server.typeinfo;

import java.io.Serializable;

/**
 * One property of an item's type definition, with the control that edits it
 * (for example "text", "textarea", "checkbox", "dropdown", "table" or "hidden").
 */
public class Attribute implements Serializable {

	private String name = null;
	private String control = null;
	private String label = null;
	private int columns = 0;
	private int rows = 1;
	private int numSelected = 1;
	private boolean readOnly = false;
	private boolean required = false;

	/**
	 * The parameter order (name, label, control) differs from the field order, so check it when
	 * calling.
	 */
	public Attribute(String name, String label, String control, int columns, int rows, int numSelected, boolean readOnly, boolean required) {
		this.name = name;
		this.control = control;
		this.columns = columns;
		this.rows = rows;
		this.numSelected = numSelected;
		this.readOnly = readOnly;
		this.required = required;
		// A null label falls back to the name, so getLabel returns null only when the name is null
		// too.
		this.label = label == null ? name : label;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the label; the type definitions hold one label for every locale.
	 */
	public String getLabel(String locale) {
		return label;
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

	/**
	 * Only AttributeGroup overrides this to return true.
	 */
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
