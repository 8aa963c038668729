package com.ralnoro.swing.dataselectors.editors;

/**
 * An editor dialog.
 */
public interface EditorInterface
{
}
