package com.ralnoro.swing.dataselectors.editors;

/**
 * An editor dialog that shows a value and tells whether it was accepted.
 */
public interface EditorInterface
{
	public void showEditor(Object userData);
	public boolean isEditOK();
}
