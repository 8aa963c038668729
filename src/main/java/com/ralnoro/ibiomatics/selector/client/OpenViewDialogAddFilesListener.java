/*
 * Handles the add-files button of the open-view dialog by asking a SelectorItemChooser for files,
 * copying them to the server, and appending each one as a row of the dialog's list table. The
 * chooser's filters depend on the dialog's currentViewType: CDVXML or cdvViewsOnly allows only
 * STUDY types, any other set type allows TABLE types plus SAS libraries, and a null type offers
 * both groups. If no type was set yet, the first added file sets it, and the dialog's domain list,
 * modified flag and domain tab access are then refreshed. Any exception is logged and shown in a
 * message box.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Opens up the file chooser to allow the user to specify the tables
 * to be used during transformation
 *
 */
class OpenViewDialogAddFilesListener implements ActionListener
{
	private final OpenViewDialog.ListTable listTable;
	private final boolean cdvViewsOnly;
	private final OpenViewDialog dialog;

	OpenViewDialogAddFilesListener(final OpenViewDialog.ListTable listTable,
			final boolean cdvViewsOnly, final OpenViewDialog dialog)
	{
		this.listTable = listTable;
		this.cdvViewsOnly = cdvViewsOnly;
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent e) {
		try {
			final Hashtable props = new Hashtable();
			props.put("dialogMode", "open");
			props.put("itemsOrContainers", "items");
			props.put("selectMultiple", "true");
			props.put("sourceApplication",
				OpenViewDialog.CLASS_NAME + "_OPEN");
			Hashtable fileTypes = null;
			final Hashtable filterHash = new Hashtable();
			String label = null;
			// A null view type means nothing fixes the kind of input yet, so the else branch
			// offers both table and study filters.
			if (this.listTable.dialog.currentViewType != null) {
				fileTypes = this.listTable.dialog.selectorController.
					getFileListFromTypes("CDVXML".equalsIgnoreCase(this.listTable.dialog.currentViewType) ||
						this.cdvViewsOnly ? new String[] {"STUDY"} : new String[] {"TABLE"});
				if (!"CDVXML".equalsIgnoreCase(this.listTable.dialog.currentViewType) &&
						!this.cdvViewsOnly) {
					label = (String)this.listTable.dialog.selectorController.
						getCategoryList().get("TABLE");
					props.put("includeSASLibs", "true");
				} else {
					label = (String)this.listTable.dialog.selectorController.
						getCategoryList().get("STUDY");
				}
				// Each category label maps to every extension key of the chosen types, giving one
				// combined filter for the whole category.
				filterHash.put(label, (String[])Collections.list(fileTypes.keys()).
					toArray(new String[0]));
			} else {
				fileTypes = this.listTable.dialog.selectorController.
					getFileListFromTypes(new String[] {"TABLE"});
				label = (String)this.listTable.dialog.selectorController.
					getCategoryList().get("TABLE");
				filterHash.put(label, (String[])Collections.list(fileTypes.keys()).
					toArray(new String[0]));
				final Hashtable fileTypesTmp = this.listTable.dialog.selectorController.
					getFileListFromTypes(new String[] {"STUDY"});
				label = (String)this.listTable.dialog.selectorController.
					getCategoryList().get("STUDY");
				filterHash.put(label, (String[])Collections.list(fileTypesTmp.keys()).
					toArray(new String[0]));
				props.put("includeSASLibs", "true");
			}
			String key = null;
			String value = null;
			// One extra filter per file type is added, keyed by the type's value and holding just
			// its own key; in the null branch this covers only the TABLE types.
			for (Enumeration i = fileTypes.keys(); i.hasMoreElements();) {
				key = (String)i.nextElement();
				value = (String)fileTypes.get(key);
				filterHash.put(value, new String[] {key});
			}
			// label holds the last category assigned, so with no view type the default filter is
			// the STUDY one.
			props.put("defaultFilter", label);
			props.put("filterHash", filterHash);
			props.put("includeAllFilter", "false");
			final SelectorItemChooser sp = new SelectorItemChooser(props,
				this.listTable.dialog.selectorController);
			Hashtable inputFiles = sp.showDialog(this.listTable.dialog);
			// A cancelled or empty choice adds no rows, but the domain tab access below is still
			// refreshed.
			if (inputFiles != null && inputFiles.size() > 0) {
				try {
					// If the upload throws, inputFiles keeps the chooser's result, so the rows are
					// still added after the warning.
					inputFiles = this.listTable.dialog.selectorController.
						putFilesOnServer(inputFiles, null);
				} catch (final Exception ex) {
					JOptionPane.showMessageDialog(this.listTable.dialog,
						"The referenced files could not be put on the server.",
						"Warning", JOptionPane.WARNING_MESSAGE);
				}

				FileInfo file = null;
				for (Enumeration els = inputFiles.elements(); els.hasMoreElements();) {
					file = (FileInfo)els.nextElement();
					// Only the first file decides the type: an SDFXML extension gives CDVXML, any
					// other gives TBVXML.
					if (this.listTable.dialog.currentViewType == null) {
						this.listTable.dialog.currentViewType =
							"SDFXML".equalsIgnoreCase(file.getExtension()) ? "CDVXML" : "TBVXML";
					}
					((DefaultTableModel)this.listTable.table.getModel()).addRow(
						new Object[] {file});
				}
				if ("CDVXML".equalsIgnoreCase(this.listTable.dialog.currentViewType)) {
					this.listTable.dialog.populateDomainList();
				}
				this.listTable.dialog.referencedFilesModified = true;
			}
			this.listTable.dialog.setDomainTabAccess();
		} catch (final Exception ex) {
			OpenViewDialog.logger.error("Opening file", ex);
			JOptionPane.showMessageDialog(this.listTable.dialog,
				"Error opening file\n" + ex);
		}
	}
}
