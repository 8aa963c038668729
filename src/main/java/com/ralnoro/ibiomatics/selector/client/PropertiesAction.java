/*
 * Swing action that shows a Name/Value table for the first node selected in the explorer's main
 * tree. If that node is not top-level, its user object is read as a FileInfo to fill rows for
 * name, parent path and version.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

class PropertiesAction extends AbstractAction
{
	private final SelectorExplorer explorer;

	PropertiesAction(SelectorExplorer explorer, String title)
	{
		super(title);
		this.explorer = explorer;
	}

	public void actionPerformed(ActionEvent e)
	{
		TreePath[] paths = explorer.mainTree.getSelectionPaths();
		// getSelectionPaths returns null when nothing is selected, so no dialog appears then.
		if (paths != null)
		{
			// Only the first selected path is used; other selected nodes are ignored.
			int i = 0;
			ExplorerTreeNode tn = (ExplorerTreeNode) paths[i].getLastPathComponent();
			String title = "Properties for ";
			FileInfo finfo = null;
			if (!tn.isTopLevelNode())
			{
				finfo = (FileInfo) tn.getUserObject();
				title += finfo.getName();
			}
			// top-level system nodes carry no file information
			if (finfo == null)
			{
				return;
			}
			String[][] nameValuePairs =
			{
				{ "Name", finfo.getName() },
				{ "Path", finfo.getParent() },
				{ "Version", finfo.getVersion() }
			};
			// The scroll pane is what makes the table's column headers visible.
			JOptionPane.showMessageDialog(explorer, new JScrollPane(new JTable(nameValuePairs,new String[] { "Name", "Value" })), title, JOptionPane.PLAIN_MESSAGE);
		}
	}
}
