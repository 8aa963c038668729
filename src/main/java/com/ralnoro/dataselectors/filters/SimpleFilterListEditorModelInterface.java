/*
 * Lets an editor pick a test by its cursor index, read or replace it, add new tests, and commit
 * the edited list back to the source it came from.
 */
package com.ralnoro.dataselectors.filters;

/**
 * Edits a list of filter tests, one selected at a time.
 */
public interface SimpleFilterListEditorModelInterface
{
	public FilterLogicListInterface getFilterLogicList();
	public FilterItemListInterface getDataSource();
	public FilterLogicTestNodeInterface getSelection();
	public void setSelection(FilterLogicTestNodeInterface value);
	public boolean addSelection(FilterLogicTestNodeInterface value);
	public int getSelectionCursor();
	public void setSelectionCursor(int index);
	public int getSelectionCount();
	public boolean commitChanges();
	public Object getRootFilterObject();
}
