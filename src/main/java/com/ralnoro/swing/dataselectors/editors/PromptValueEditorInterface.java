package com.ralnoro.swing.dataselectors.editors;

/**
 * Edits a prompted value of a filter test.
 */
public interface PromptValueEditorInterface extends EditorInterface
{
	public void setPromptType(int type);
	/**
	 * Prompt data is an Object, so each editor decides its class.
	 */
	public void setPromptData(Object data);
	public Object getPromptData();
}
