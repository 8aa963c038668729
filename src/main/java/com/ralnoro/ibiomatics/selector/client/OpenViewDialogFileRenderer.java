/*
 * Shows each FileInfo cell as formatted text by passing the file through
 * SelectorController.parseFileHashForDisplay and handing that text to the default renderer.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders each file as a readable description
 */
class OpenViewDialogFileRenderer extends DefaultTableCellRenderer
{
	private final OpenViewDialog.ListTable listTable;

	OpenViewDialogFileRenderer(final OpenViewDialog.ListTable listTable)
	{
		this.listTable = listTable;
	}
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The cell is read back from the table, so it must hold a FileInfo or the cast throws.
		final FileInfo file = (FileInfo)table.getValueAt(row, column);
		value = SelectorController.parseFileHashForDisplay(file, "%N-%V(%P) from %S");
		final	Component ret = super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
		return ret;
	}
}
