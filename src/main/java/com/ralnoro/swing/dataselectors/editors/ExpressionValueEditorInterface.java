package com.ralnoro.swing.dataselectors.editors;

/**
 * Edits an expression value of a filter test.
 */
public interface ExpressionValueEditorInterface extends EditorInterface
{
	/**
	 * The type is an int whose meaning is left to each editor.
	 */
	public void setExpressionType(int type);
	public void setExpression(Object expression);
	public Object getExpression();
}
