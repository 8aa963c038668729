/*
 * Extends the simple filter list editor model with a logic tree that joins the tests, an OLAP
 * flag, a validity check for each test, cancel, a slot for application data, and setters for the
 * editors of expression values, filter items, qualifiers and prompt values.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.swing.dataselectors.editors.ExpressionValueEditorInterface;
import com.ralnoro.swing.dataselectors.editors.FilterItemEditorInterface;
import com.ralnoro.swing.dataselectors.editors.PromptValueEditorInterface;
import com.ralnoro.swing.dataselectors.editors.QualifiersEditorInterface;

/**
 * Edits a filter as a list of tests joined by a logic tree.
 */
public interface AdvancedFilterModelInterface extends SimpleFilterListEditorModelInterface
{
	public SimpleFilterLogicTreeInterface getSelectionTree();
	public boolean isOLAP();
	/**
	 * Returns a result for a single test, and may throw FilterException instead of returning
	 * false.
	 */
	public boolean isValidFilter(FilterLogicTestNodeInterface testNode) throws FilterException;
	public void cancel();
	public Object getApplicationData();
	public void setApplicationData(Object data);
	public void setExpressionValueEditor(ExpressionValueEditorInterface editor);
	public void setFilterItemEditor(FilterItemEditorInterface editor);
	public void setFilterQualifierEditor(QualifiersEditorInterface editor);
	public void setPromptValueEditor(PromptValueEditorInterface editor);
}
