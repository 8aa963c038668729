/*
 * Reacts to an approved view choice in the dialog's view selector by storing the chosen FileInfo,
 * copying it to the server, and taking the view type from its upper-cased extension. It then asks
 * the controller for the view's transform and referenced files. When data selection is on, it
 * loads those files into the selected-files table, or empties the table if there are none.
 * Clearing the choice resets the table, type and transform, and domain tab access is refreshed in
 * both cases.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OpenViewDialogViewSelectionListener extends SelectionEventAdapter
{
	private final OpenViewDialog.GeneralPane generalPane;
	private final OpenViewDialog dialog;

	OpenViewDialogViewSelectionListener(final OpenViewDialog.GeneralPane generalPane,
			final OpenViewDialog dialog)
	{
		this.generalPane = generalPane;
		this.dialog = dialog;
	}

	public void filesSelected(final SelectionEvent e) {
		// Any return code other than approve leaves the dialog's state as it was.
		if (e.getReturnCode() == JFileChooser.APPROVE_OPTION) {
			generalPane.dialog.currentSelectedViewFileInfo =
				generalPane.dialog.viewSelection.getSelectedFileInfo();
			if (generalPane.dialog.currentSelectedViewFileInfo != null) {
				try	{
					// An upload failure only warns, so the type and referenced files are still
					// read for the view.
					this.generalPane.dialog.selectorController.putFilesOnServer(
							new FileInfo[] {generalPane.dialog.currentSelectedViewFileInfo}, null);
				} catch (final Exception ex) {
					JOptionPane.showMessageDialog(
						generalPane.dialog, "The view or one or more of the referenced files "
							+ "could not be put on the server.", "Warning",
						JOptionPane.WARNING_MESSAGE);
				}
				// set to the view type and transform
				generalPane.dialog.currentViewType =
					generalPane.dialog.currentSelectedViewFileInfo.getExtension().toUpperCase();

				// get the referenced files
				final Hashtable ret = generalPane.dialog.selectorController.
					getTableViewDataFiles(generalPane.dialog.currentSelectedViewFileInfo);
				// A null result from the controller leaves both the transform and the file list
				// null.
				generalPane.dialog.currentViewTransform = (String)
					(ret != null ? ret.get("transform") : null);
				final FileInfo[] list = (FileInfo[])
					(ret != null ? ret.get("files") : null);
				if (list != null && list.length > 0) {
					// Referenced files replace the table only when data selection is on, and this
					// also clears the modified flag.
					if (generalPane.dialog.rdoSelectData.isSelected()) {
						final List vals = new ArrayList();
						for (int i = 0; i < list.length; i++) {
							vals.add(new Object[] {list[i]});
						}
						generalPane.dialog.selectedFilesTable.setDataArray(
							(Object[][])vals.toArray(new Object[0][]));
						generalPane.dialog.referencedFilesModified = false;
					}
				} else if (generalPane.dialog.rdoSelectData.isSelected()) {
					// With data selection on, a view with no referenced files empties the table, so
					// files from an earlier view do not linger.
					generalPane.dialog.selectedFilesTable.setDataArray(new Object[0][]);
					generalPane.dialog.referencedFilesModified = false;
				}
				if ("CDVXML".equalsIgnoreCase(generalPane.dialog.currentViewType)) {
					generalPane.dialog.populateDomainList();
				}
			} else { // no view file selected
				// With no view chosen, the table, type and transform are cleared together so that
				// none of them still describes an earlier view.
				generalPane.dialog.selectedFilesTable.setDataArray(new Object[0][]);
				generalPane.dialog.referencedFilesModified = false;
				generalPane.dialog.currentViewType = null;
				generalPane.dialog.currentViewTransform = null;
			}
			generalPane.dialog.setDomainTabAccess();
		}
	}
}
