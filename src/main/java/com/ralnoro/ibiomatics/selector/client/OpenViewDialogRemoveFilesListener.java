/*
 * Deletes the selected rows from the dialog's file table, marks the referenced files as modified,
 * and clears the view type when neither files nor a view remain.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

/**
 * Removes the selected files from the table
 *
 */
class OpenViewDialogRemoveFilesListener implements ActionListener
{
	private final OpenViewDialog.ListTable listTable;

	OpenViewDialogRemoveFilesListener(final OpenViewDialog.ListTable listTable)
	{
		this.listTable = listTable;
	}

	public void actionPerformed(final ActionEvent e) {
		final int[] selRows = this.listTable.table.getSelectedRows();
		// Rows are removed from the highest index down; with rows 1 and 3 selected, removing 1
		// first would shift row 3 to index 2.
		for (int i = selRows.length-1; i >= 0; i--) {
			((DefaultTableModel)this.listTable.table.getModel()).
				removeRow(selRows[i]);
			this.listTable.dialog.referencedFilesModified = true;
		}
		// With no file references and no selected view, the type is cleared so the next added file
		// can set it again.
		if (this.listTable.dialog.getFileReferences() == null && this.listTable.dialog.currentSelectedViewFileInfo == null) {
			this.listTable.dialog.currentViewType = null;
		}
		this.listTable.dialog.setDomainTabAccess();
	}
}
