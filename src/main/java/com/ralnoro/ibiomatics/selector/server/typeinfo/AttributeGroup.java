package com.ralnoro.ibiomatics.selector.server.typeinfo;

import java.util.ArrayList;

/**
 * A named group of attributes: a tab of the properties dialog, or a group inside one.
 * The layout "contentInOneLine" puts the members of the group on one line.
 */
public class AttributeGroup extends Attribute {

	private ArrayList attrs = new ArrayList();
	private String layout = null;

	public AttributeGroup(String name, String label, String layout) {
		// A group always has control "group", 0 columns, 1 row and 1 selected, and is neither
		// read-only nor required.
		super(name, label, "group", 0, 1, 1, false, false);
		// A null layout is stored as "", so getLayout never returns null.
		this.layout = layout == null ? "" : layout;
	}

	/**
	 * Returns the list of member attributes, in order; add members to it.
	 */
	public ArrayList getAttrs() {
		// This is the live list, not a copy, so members added by callers become part of this
		// group.
		return attrs;
	}

	public String getLayout() {
		return layout;
	}

	public boolean getIsGroup() {
		return true;
	}
}
