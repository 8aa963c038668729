/*
 * A modal dialog for browsing and changing the contents of SAS libraries. The user picks a library
 * from a combo box, and the table below lists its files with each file's date and its manifest
 * source record. Users with edit rights can add files through the item chooser, which copies them
 * to the library's server path and then updates the manifest once, or they can delete the selected
 * rows. GeneralPane creates the combo and the table into the editor's package-private fields, so
 * it must run before initializeValues. The combo's listener sets currentLibrary, which
 * populateFileList and both button handlers then read.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.framework.client.MultiButtonDialog;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.server.SASLibrarySpec;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SASLibraryEditor extends JDialog {

	/**
	 * Fully qualified class name, used for the logger and as the prefix of the chooser's
	 * sourceApplication value.
	 */
	static final String CLASS_NAME = SASLibraryEditor.class.getName();

	/**
	 * Takes the text after the last dot and appends a dot, giving "SASLibraryEditor.".
	 */
	private static final String MAIN_RESOURCE_TAG = new StringBuffer().append(
			CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1)).append('.')
			.toString();

	static final Log logger = LogFactory.getLog(CLASS_NAME);

	/**
	 * All server access goes through this controller: library specs, file lists, copies, deletes
	 * and manifest updates.
	 */
	SelectorController selectorController;

	private GeneralPane generalPane = null;

	private JButton btnClose = new JButton(Utils.getCommonStringResource("Close.txt"));

	/**
	 * Created and wired by GeneralPane, which is why it is package-private rather than built here.
	 */
	JComboBox cboLibraries = null;

	/**
	 * Also assigned by GeneralPane; its Add/Remove panel is shown only for editable libraries.
	 */
	ListTable selectedFilesTable = null;

	private DefaultTableModel selectedFilesTableModel = null;

	/**
	 * Read once at construction and ANDed with the selected library's own editable flag whenever
	 * the selection changes.
	 */
	boolean userCanEditSASLibraries = false;

	/**
	 * Reloaded from the controller on every initializeValues call, so each showDialog sees the
	 * current server state.
	 */
	private SASLibrarySpec[] libraries = null;

	/**
	 * Set by the combo listener and null when the combo is empty; populateFileList and both table
	 * buttons act on this library.
	 */
	SASLibrarySpec currentLibrary = null;

	/**
	 * GeneralPane must exist before initializeValues, because that call uses cboLibraries and
	 * populateFileList uses selectedFilesTable; setSize after pack replaces the packed size with a
	 * fixed 700x350.
	 */
	public SASLibraryEditor(Component parent, SelectorController selCon) {
		super(JOptionPane.getFrameForComponent(parent));

		setTitle(RB.getStringResource("SASLibraryEditor.", "title.txt"));
		selectorController = selCon;

		userCanEditSASLibraries = selectorController
				.userCanEditSASLibraries();

		setModal(true);

		// Closing from the window frame disposes the dialog, while the Close button only hides it.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				SASLibraryEditor.this.dispose();
			}
		});

		Container contPane = getContentPane();

		contPane.setLayout(new BorderLayout());

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(btnClose);
		buttonPane.add(Box.createHorizontalGlue());

		ActionListener doItListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Compares the action command because one listener object could serve several
				// buttons; only "Close" is registered here.
				if (ae.getActionCommand().equals("Close")) {
					SASLibraryEditor.this.hide();
				}
			}
		};

		btnClose.setActionCommand("Close");
		btnClose.addActionListener(doItListener);

		generalPane = new GeneralPane(this);

		contPane.add(generalPane, BorderLayout.CENTER);
		contPane.add(buttonPane, BorderLayout.SOUTH);

		pack();
		initializeValues();
		setSize(700, 350);
	}

	/**
	 * Reloads the library list before each display, centres on the screen (null reference
	 * component) and, being modal, blocks until hidden or closed.
	 */
	public void showDialog() {
		initializeValues();
		setLocationRelativeTo(null);
		super.show();
	}

	/*
	 * Set all displayed values/components to the programmed defaults.
	 */
	public void initializeValues() {
		// A null result is treated as an empty array, so the combo model is always valid.
		libraries = selectorController.getSASLibrarySpecs(false);
		cboLibraries.setModel(new DefaultComboBoxModel<SASLibrarySpec>(
				(libraries != null) ? libraries : new SASLibrarySpec[0]));
		// Selecting index 0 fires the combo's action listener, which sets currentLibrary and
		// button visibility and fills the table; the empty branch clears currentLibrary so the
		// following call shows no rows.
		if (cboLibraries.getItemCount() > 0)
			cboLibraries.setSelectedIndex(0);
		else
			currentLibrary = null;

		populateFileList();
	}

	/**
	 * Builds one row per library file: the FileInfo itself in column 0 (rendered and later used by
	 * Remove), its date, and its source description from the manifest.
	 */
	final void populateFileList() {
		if (currentLibrary != null) {
			FileInfo[] files = selectorController
					.getLibraryFileInfoList(currentLibrary);
			// The manifest maps file names to FileInfo records of where each file came from; a
			// null return or a null map becomes an empty map, so every row then shows the
			// placeholder.
			LinkedHashMap manifestMap = null;

			CodedMessageReturnValue cmrv = selectorController
					.getLibraryManifest(currentLibrary);

			if (cmrv != null) {
				manifestMap = (LinkedHashMap) cmrv.getReturnValues();
			}

			if (manifestMap == null)
				manifestMap = new LinkedHashMap(0);

			if (files != null && files.length > 0) {
				List vals = new ArrayList();

				for (int i = 0; i < files.length; i++) {
					// Used when the manifest has no entry under this file's exact name.
					String sourceInfo = "<NO RECORD IN MANIFEST>";
					FileInfo sourceFileInfo = (FileInfo) manifestMap
							.get(files[i].getName());

					if (sourceFileInfo != null) {
						// The pattern's % codes are expanded by parseFileHashForDisplay from the
						// manifest record, giving one descriptive string for the Source column.
						sourceInfo = SelectorController
								.parseFileHashForDisplay(sourceFileInfo,
										"%N-%V(%P) %D from %S");
					}

					vals.add(new Object[] { files[i],
							SelectorController.parseFileHashForDisplay(files[i],
									"%D"), sourceInfo });
				}
				selectedFilesTable.setDataArray((Object[][]) vals
						.toArray(new Object[0][]));
			} else {
				// A null or empty file list and a null currentLibrary both produce an empty table
				// rather than leaving old rows in place.
				selectedFilesTable.setDataArray(new Object[0][]);
			}
		} else
			selectedFilesTable.setDataArray(new Object[0][]);
	}

	/**
	 * A titled panel holding a read-only three-column table and an Add/Remove button bar; the
	 * button bar can be hidden as a whole through setEditable.
	 */
	static class ListTable extends JPanel {
		JTable table;

		private JScrollPane tableScroll;

		private JPanel panButtons;

		private JButton btnAdd;

		private JButton btnRemove;

		private Object[][] values;

		private String[] colNames;

		/**
		 * Back-reference used by the button handlers to reach the controller, the current library
		 * and the refresh method.
		 */
		final SASLibraryEditor editor;

		public ListTable(SASLibraryEditor editor, String label, String[] names) {
			super();

			this.editor = editor;

			table = null;

			tableScroll = null;
			panButtons = new JPanel();

			btnAdd = new JButton("Add");
			btnRemove = new JButton("Remove");

			values = new Object[0][];

			colNames = new String[0];

			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(), label,
					TitledBorder.LEFT,
					TitledBorder.TOP));

			// Must be set before setDataArray, which builds the model from these names and then
			// configures columns 0 to 2, so at least three names are needed.
			colNames = names;

			table = new JTable();
			table.setPreferredScrollableViewportSize(new Dimension(400, 75));

			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			// With auto-resize off, the preferred widths set in setDataArray (200, 100, 500) are
			// kept and the scroll pane scrolls horizontally instead of squeezing columns.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			// Runs before the scroll pane exists so the table already has its model, widths and
			// renderers when wrapped.
			setDataArray(values);

			tableScroll = new JScrollPane(table);

			add(tableScroll, BorderLayout.CENTER);

			// Add a "Add" button at the bottom of this JTable Panel.
			btnAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Builds the chooser properties; the file filters depend on the library's
					// autocall mode, and each filter maps a label to an array of type keys.
					try {
						Hashtable props = new Hashtable();

						props.put("dialogMode", "open");
						props.put("itemsOrContainers", "items");
						props.put("selectMultiple", "true");
						props
								.put(
										"sourceApplication",
										new StringBuffer().append(
												SASLibraryEditor.CLASS_NAME)
												.append(
														"_OPEN")
												.toString());

						Hashtable fileTypes = null;
						Hashtable filterHash = new Hashtable();

						String label = null;

						// In this mode the chooser gets three category filters (tables, catalogs,
						// SAS programs) plus one filter per table type added below, with the table
						// category as default.
						if (SASLibrarySpec.AUTOCALL_MODE_NO == editor.currentLibrary
								.getAutocallMode()) {
							fileTypes = editor.selectorController
									.getFileListFromTypes(new String[] { "TABLE" });
							label = (String) editor.selectorController
									.getCategoryList().get("TABLE");
							filterHash.put(label, Collections
									.list(fileTypes.keys()).toArray(
											new String[0]));

							// The catalog and program types are held in a temporary table so that
							// fileTypes keeps only the table types for the per-type loop below.
							Hashtable fileTypesTmp = editor.selectorController
									.getFileListFromTypes(new String[] { "CATALOG" });
							label = (String) editor.selectorController
									.getCategoryList().get("CATALOG");
							filterHash
									.put(label, Collections.list(
											fileTypesTmp.keys()).toArray(
											new String[0]));
							fileTypesTmp = editor.selectorController
									.getFileListFromTypes(new String[] { "SASPGMS" });
							label = (String) editor.selectorController
									.getCategoryList().get("SASPGMS");
							filterHash
									.put(label, Collections.list(
											fileTypesTmp.keys()).toArray(
											new String[0]));
							// The tables, whose types also get single filters below, are the
							// default filter of a data library.
							label = (String) editor.selectorController
									.getCategoryList().get("TABLE");

							props.put("includeAllFilter",
									"true");
						} else if (SASLibrarySpec.AUTOCALL_MODE_YES == editor.currentLibrary
								.getAutocallMode()) {
							// Autocall libraries get only the SAS program category; the per-type
							// loop below is skipped for this mode, so this is the single specific
							// filter.
							fileTypes = editor.selectorController
									.getFileListFromTypes(new String[] { "SASPGMS" });
							label = (String) editor.selectorController
									.getCategoryList().get("SASPGMS");
							filterHash.put(label, Collections
									.list(fileTypes.keys()).toArray(
											new String[0]));

							props.put("includeAllFilter",
									"true");
						} else {
							// Any other mode offers only catalogs, with their per-type filters and
							// no "all files" filter.
							fileTypes = editor.selectorController
									.getFileListFromTypes(new String[] { "CATALOG" });
							label = (String) editor.selectorController
									.getCategoryList().get("CATALOG");
							filterHash.put(label, Collections
									.list(fileTypes.keys()).toArray(
											new String[0]));

							props.put("includeAllFilter",
									"false");
						}

						// fileTypes maps a type key to its display label, so each type gets its
						// own filter named by its label and holding that one key.
						if (SASLibrarySpec.AUTOCALL_MODE_YES != editor.currentLibrary
								.getAutocallMode()) {
							Enumeration i = fileTypes.keys();

							while (i.hasMoreElements()) {
								String key = (String) i.nextElement();
								String value = (String) fileTypes.get(key);

								filterHash.put(value, new String[] { key });
							}
						}
						// The default filter is whichever category label was assigned last in the
						// branch above.
						props.put("defaultFilter", label);
						props.put("filterHash", filterHash);

						SelectorItemChooser sp = new SelectorItemChooser(
								props, editor.selectorController);

						// Returns the chosen files as FileInfo values; null or empty means the
						// user chose nothing and no copy or manifest update happens.
						Hashtable inputFiles = sp
								.showDialog(editor);

						if (inputFiles != null && inputFiles.size() > 0) {
							try {
								LinkedHashMap fileMapping = new LinkedHashMap();
								CodedMessageReturnValue cmrv = null;

								List allMessageList = new ArrayList();

								boolean errorOccurred = false;
								boolean replaceIfDestFileExists = false;
								boolean askReplaceIfDestFileExists = true;
								boolean cancelOperation = false;

								// Kept across loop iterations: after "Yes to All" or "No to All"
								// no more questions are asked and this stored answer is reused for
								// every later existing file.
								String selectedValue = "Cancel";

								for (Enumeration els = inputFiles.elements(); els
										.hasMoreElements();) {
									FileInfo srcFile = (FileInfo) els
											.nextElement();

									try {
										cmrv = null;

										boolean doCopy = true;

										// Check for and handle overwrite
										// conditions.
										boolean fileExists = editor.selectorController
												.serverFileExists(new StringBuffer()
														.append(
																editor.currentLibrary
																		.getServerPath())
														.append("/").append(
																srcFile
																		.getName()
																		.toLowerCase())
														.toString());

										if (fileExists) {
											if (askReplaceIfDestFileExists) {
												String[][] possibleValues = new String[][] {
														{ "Yes", "Yes" },
														{ "Yes to All",
																"Yes to All" },
														{ "No", "No" },
														{ "No to All", "No to All" },
														{ "Cancel", "Cancel" } };

												// The last argument picks the default button by
												// index, here "No" (index 2).
												selectedValue = MultiButtonDialog
														.showDialog(
																JOptionPane
																		.getFrameForComponent(editor),
																new StringBuffer()
																		.append(
																				"Overwrite file ")
																		.append(
																				srcFile
																						.getName()
																						.toLowerCase())
																		.append(
																				"?")
																		.toString(),
																"File Exists",
																JOptionPane.WARNING_MESSAGE,
																possibleValues,
																2);
											}

											// Matches both "Yes" and "Yes to All"; the "No" branch
											// likewise covers both "No" answers and records a skip
											// message for this file.
											if (selectedValue.startsWith("Yes")) {
												doCopy = true;
											} else if (selectedValue
													.startsWith("No")) {
												cmrv = new CodedMessageReturnValue(
														new CodedMessage(
																6,
																3,
																new StringBuffer()
																		.append(
																				srcFile
																						.getName())
																		.append(
																				" (")
																		.append(
																				srcFile
																						.getName()
																						.toLowerCase())
																		.append(
																				")")
																		.toString()));

												doCopy = false;
											} else {
												// Cancel stops all further copying: cancelOperation
												// stays true for the rest of the loop, so every
												// remaining file, whether it exists or not, gets a
												// cancel message and is not copied.
												doCopy = false;
												cancelOperation = true;

												askReplaceIfDestFileExists = false; // No
																					// need
																					// to
																					// ask
																					// again
												// if the operation is cancelled.
											}

											// Either "to All" answer turns off further prompts so
											// the same choice applies to later files.
											if (selectedValue
													.endsWith(" to All")) {
												askReplaceIfDestFileExists = false;
											}
										}

										if (cancelOperation) {
											cmrv = new CodedMessageReturnValue(
													new CodedMessage(
															5,
															3,
															new StringBuffer()
																	.append(
																			srcFile
																					.getName())
																	.append(
																			" (")
																	.append(
																			srcFile
																					.getName()
																					.toLowerCase())
																	.append(
																			")")
																	.toString()));
										}

										if (doCopy && !cancelOperation) {
											// The controller returns a two-element array: the
											// written path and the resulting FileInfo; only when
											// both are non-null does the file enter the manifest
											// mapping, keyed by its lower-cased name.
											cmrv = editor.selectorController
													.getFileAsType(
															srcFile,
															new StringBuffer()
																	.append(
																			editor.currentLibrary
																					.getServerPath())
																	.append("/")
																	.append(
																			srcFile
																					.getName()
																					.toLowerCase())
																	.toString(),
															null, true);

											if (cmrv != null) {
												String path = (String) ((Serializable[]) cmrv
														.getReturnValues())[0];
												FileInfo actualFile = (FileInfo) ((Serializable[]) cmrv
														.getReturnValues())[1];

												if (path != null
														&& actualFile != null) {
													fileMapping
															.put(
																	srcFile
																			.getName()
																			.toLowerCase(),
																	actualFile);
												}
											}
										}
									} catch (Exception ex) {
										cmrv = new CodedMessageReturnValue(
												new CodedMessage(
														20,
														4,
														srcFile.getName(),
														editor.currentLibrary
																.getServerPath(),
														ex.toString()));
									}

									if (cmrv != null) {
										CodedMessage[] msgs = cmrv
												.getCodedMessages();

										if (msgs != null && msgs.length > 0) {
											allMessageList.addAll(Arrays
													.asList(msgs));
										}
									}
								} // END: For each source file selected

								// The manifest is updated once after the loop with every
								// successful copy, even when the mapping is empty, and its
								// messages join the per-file ones.
								cmrv = editor.selectorController
										.updateLibraryManifest(
												editor.currentLibrary,
												fileMapping);

								if (cmrv != null) {
									CodedMessage[] msgs = cmrv
											.getCodedMessages();

									if (msgs != null && msgs.length > 0) {
										allMessageList.addAll(Arrays
												.asList(msgs));
									}
								}

								// Shows all collected messages at once, one summary per Add
								// action.
								CodedMessageHelper.showMessageDialog(editor,
										"Add Status", (CodedMessage[]) allMessageList
												.toArray(new CodedMessage[0]));
							} catch (Exception ex) {
								logger.error("Error adding files", ex);
								JOptionPane
										.showMessageDialog(
												editor,
												"The referenced files could not be put on the server or copied into the library.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
							}

							// Refreshes the table after the add attempt, including when the copy
							// block above failed.
							editor.populateFileList();
						}
					} catch (Exception ex) {
						// Also catches failures while building the chooser filters, such as a null
						// currentLibrary or type list.
						logger.error("Opening file", ex);
						JOptionPane.showMessageDialog(editor,
								new StringBuffer().append(
										"Error opening file\n").append(ex)
										.toString());
					}
				}
			});

			panButtons.add(btnAdd);

			// Add a "Remove" button at the bottom of this JTable
			// Panel.
			btnRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Zero is the YES_OPTION result; any other answer, or closing the dialog,
					// deletes nothing.
					if (0 == JOptionPane
							.showConfirmDialog(
									editor,
									"Are you sure you want to delete the selected files from the library?",
									"Delete", JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE)) {
						// first determine the selected files
						int selRows[] = table.getSelectedRows();

						boolean error = false;

						// Walks the selected rows from last to first and reads column 0, which
						// holds the FileInfo placed there by populateFileList; a failed delete is
						// logged and the loop continues.
						for (int i = selRows.length - 1; i >= 0; i--) {
							try {
								editor.selectorController
										.delete((FileInfo) ((DefaultTableModel) table
												.getModel()).getValueAt(
												selRows[i], 0));
							} catch (Exception ex) {
								error = true;
								logger.error("Error deleting file", ex);
							}
						}

						// Called with an empty mapping after deletions, so the manifest is updated
						// without adding any entries, and its messages are shown as the remove
						// status.
						CodedMessageReturnValue cmrv = editor.selectorController
								.updateLibraryManifest(editor.currentLibrary,
										new LinkedHashMap(1));

						CodedMessageHelper.showMessageDialog(editor,
								"Remove Status", cmrv.getCodedMessages());

						// Refreshes before the warning so the table already shows which files
						// remain.
						editor.populateFileList();

						if (error) {
							JOptionPane
									.showMessageDialog(
											editor,
											"One or more of the selected files could not be removed from the library.",
											"Warning",
											JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			});

			panButtons.add(btnRemove);

			add(panButtons, BorderLayout.SOUTH);
		}

		/**
		 * Passes the enabled state on to the table, its scroll pane and both buttons.
		 */
		public void setEnabled(boolean enable) {
			table.setEnabled(enable);

			tableScroll.setEnabled(enable);

			btnAdd.setEnabled(enable);
			btnRemove.setEnabled(enable);
		}

		/**
		 * Hides or shows the whole Add/Remove bar; the combo listener calls this on each selection
		 * change.
		 */
		public void setEditable(boolean editable) {
			panButtons.setVisible(editable);
		}

		/**
		 * Replaces the whole model with one whose cells are never editable; the new model rebuilds
		 * the table's columns, which is why the widths and renderers are set again on every call.
		 */
		public void setDataArray(Object[][] data) {
			values = data;
			table.setModel(new DefaultTableModel(values, colNames) {
				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			});

			TableColumn c = table.getColumnModel().getColumn(0);
			c.setPreferredWidth(200);
			// Column 0 holds FileInfo objects, so it needs this renderer to display them; column 2
			// gets the tooltip renderer for its long source text.
			DefaultTableCellRenderer myRend = new SASLibraryEditorFileNameRenderer(this);

			c.setCellRenderer(myRend);
			c = table.getColumnModel().getColumn(1);
			c.setPreferredWidth(100);
			c = table.getColumnModel().getColumn(2);
			c.setPreferredWidth(500);

			myRend = new SASLibraryEditorToolTipRenderer(this);

			c.setCellRenderer(myRend);
		}

		/**
		 * Copies each row of the model's data vector into an Object array; with no rows it returns
		 * null rather than an empty array.
		 */
		public Object[][] getDataArray() {
			List rows = new ArrayList();
			Vector data = ((DefaultTableModel) table.getModel())
					.getDataVector();

			if (data != null && data.size() > 0) {
				for (Enumeration e = data.elements(); e.hasMoreElements();) {
					Vector row = (Vector) e.nextElement();

					rows.add(row.toArray(new Object[0]));
				}

				return (Object[][]) rows.toArray(new Object[0][]);
			} else
				return (Object[][]) null;
		}
	}

	/**
	 * Lays out the library combo above the file table in one grid column, creating both components
	 * into the editor's fields.
	 */
	static class GeneralPane extends JPanel {

		final SASLibraryEditor editor;

		public GeneralPane(final SASLibraryEditor editor) {
			this.editor = editor;

			GridBagLayout gridBag = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;

			setLayout(gridBag);

			editor.cboLibraries = new JComboBox();
			// Each selection updates currentLibrary, decides whether the Add/Remove bar is visible
			// and reloads the table; the table is assigned later in this constructor, and no
			// selection happens before initializeValues runs.
			editor.cboLibraries.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editor.currentLibrary = (SASLibrarySpec) editor.cboLibraries
							.getSelectedItem();

					editor.selectedFilesTable
							.setEditable(editor.userCanEditSASLibraries
									&& editor.currentLibrary != null
									&& editor.currentLibrary.getEditable());

					editor.populateFileList();
				}
			});
			// Shows each library as its label followed by its libref in parentheses, e.g. "Study
			// Data (STUDY)"; other values pass through unchanged.
			editor.cboLibraries.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Object ret = value;

					if (value instanceof SASLibrarySpec) {
						ret = new StringBuffer().append(
								((SASLibrarySpec) value).getLabel()).append(
								" (").append(
								((SASLibrarySpec) value).getLibref()).append(
								")").toString();
					}

					return super.getListCellRendererComponent(list, ret, index,
							isSelected, cellHasFocus);
				}
			});
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(2, 2, 2, 2);
			gbc.anchor = GridBagConstraints.WEST;
			gridBag.setConstraints(editor.cboLibraries, gbc);
			add(editor.cboLibraries);

			editor.selectedFilesTable = new ListTable(editor, "Library Contents",
					new String[] { "Filename", "Date", "Source" });
			gbc.weightx = 1.0;
			// Only the table row gets vertical weight, so extra height goes to the table while the
			// combo keeps its preferred height.
			gbc.weighty = 1.0;
			gbc.gridx = 1;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.insets = new Insets(2, 2, 2, 2);
			gbc.anchor = GridBagConstraints.WEST;
			gridBag.setConstraints(editor.selectedFilesTable, gbc);
			add(editor.selectedFilesTable);
		}
	}
}
