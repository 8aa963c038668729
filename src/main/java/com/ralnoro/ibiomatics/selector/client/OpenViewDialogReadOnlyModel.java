/*
 * Keeps the contents of the dialog's file table from being edited in place, so rows change only
 * through the add and remove listeners.
 */
package com.ralnoro.ibiomatics.selector.client;

import javax.swing.table.DefaultTableModel;

/**
 * Read only table model to prevent user from modifying items
 *
 */
class OpenViewDialogReadOnlyModel extends DefaultTableModel
{
	private final OpenViewDialog.ListTable listTable;

	OpenViewDialogReadOnlyModel(final OpenViewDialog.ListTable listTable,
			final Object [][] rowData, final Object [] columnNames)
	{
		super(rowData, columnNames);
		this.listTable = listTable;
	}
	/**
	 * Every cell reports as non-editable, whatever the row or column.
	 */
	public boolean isCellEditable(int rowIndex, int vColIndex) { return false; }
}
