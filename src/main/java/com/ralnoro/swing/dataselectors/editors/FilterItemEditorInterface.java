package com.ralnoro.swing.dataselectors.editors;

import com.ralnoro.dataselectors.filters.FilterValueInterface;

/**
 * Edits the expression a filter test is made on.
 */
public interface FilterItemEditorInterface extends EditorInterface
{
	/**
	 * The setter takes a FilterValueInterface, but the getter returns a plain Object.
	 */
	public void setFilterItemData(FilterValueInterface data);
	public Object getFilterItemData();
}
