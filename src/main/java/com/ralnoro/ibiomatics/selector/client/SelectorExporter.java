/*
 * Builds a Swing panel that lists source files in a table, lets the user set each file's target
 * type and destination name, pick a destination container, and then export (copy) the files
 * through the SelectorController. The constructor reads options from the args map and lays out the
 * table, the Add/Remove buttons, the destination chooser and the Export/Close buttons. It then
 * loads the initial files and authenticates them. The shared inputFiles list of InputFile rows is
 * the state every part uses: the table model reads and edits it, the Export handler marks each row
 * for copy or records why not, and doExport copies on a background thread and shows each row's
 * status in a second table. buildTypeList must run before initializeTable, because the type
 * column's editor is the combo box it builds.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.Application;
import com.ralnoro.ibiomatics.framework.client.MultiButtonDialog;
import com.ralnoro.ibiomatics.framework.client.ProcessTimeTracker;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectorExporter  extends JPanel
{
    /**
     * Resolves the class once through loadClass and caches it in selectorExporterClass, so the
     * value is the fully qualified class name. The logger and the resource key prefix are both
     * derived from it, so it must be initialized before them, which its textual position ensures.
     */
    static final String CLASS_NAME =
        (SelectorExporter.selectorExporterClass == null ?
            (SelectorExporter.selectorExporterClass = loadClass(
            "com.ralnoro.ibiomatics.selector.client.SelectorExporter"))
            : SelectorExporter.selectorExporterClass).getName();

    /**
     * Prefix for resource keys.
     * It gets the class name (without package)
     * and adds a '.' to produce for this class 'SelectorExporter.'
     */
    private static final String MAIN_RESOURCE_TAG =
    new StringBuffer().append(
        CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1))
        .append(".").toString();

    /**
     * Standard logger
     */
    private final static Log logger =
        LogFactory.getLog(CLASS_NAME);
    
	/**
	 * Supplied by the caller; every file lookup, authentication, cursor change and copy in this
	 * panel goes through it.
	 */
	SelectorController selectorController = null;
    /**
     * Initial FileInfo list taken from the args entry initialFileInfos; it is only used to seed
     * inputFiles in the constructor.
     */
    private List fileIDs = null;

    /**
     * Parameter Table
     */
    JTable parmsTable = null;
    /**
     * This first instance is built during field initialization, before the constructor body runs,
     * and initializeTable replaces it with a fresh model.
     */
    ParameterTableModel parmsTableModel = new ParameterTableModel(this);

    private JScrollPane tableScrollPane = null;

    /**
     * Attribute Panel Sub-panes
     */
    private javax.swing.JPanel modifyButtonsPanel = null;
    private javax.swing.JPanel controlButtonPanel = null;
    private javax.swing.JButton btnAdd = null;
    private javax.swing.JButton btnRemove = null;


    /**
     * Drop-down of target types filled by buildTypeList. It serves as the editor for column 5, and
     * setValueAt reads its selection. It stays null if buildTypeList fails.
     */
    private javax.swing.JComboBox cboTypes = null;

    /**
     *  Destination chooser and buttons
     */
    private SelectorChooserField scfDestination = null;
    
    private javax.swing.JButton btnOK = null;
    private javax.swing.JButton btnCancel = null;

    /**
     * Six hex digits from args, e.g. 00FF00, used as the background of the three panels; any other
     * length is ignored.
     */
    private String colorMask = null;
    /**
     * Display pattern for source files, replaced by the args entry fileParseFormat when that is
     * present; it is only used for the debug lines in doSourceFiles.
     */
    private String fileParseFormat = "%N from %S(%P)";
    /**
     * One InputFile per table row, shared by both table models, the Export handler and the export
     * thread; a row index equals its list index.
     */
    List inputFiles = new ArrayList();

    /**
     * Frame created by showDialog to host this panel; null until then.
     */
    JFrame dlgMain = null;
    private Map args = null;

    /**
     * Expects args to hold optional colorMask and fileParseFormat strings, an initialFileInfos
     * Hashtable and a parentPath FileInfo. args itself must not be null, since get is called on it
     * directly.
     */
    public SelectorExporter(Map args, SelectorController sc)
    {
    	this.args = args;
    	this.selectorController = sc;
        colorMask = (String)args.get("colorMask");
        if ( null != args.get("fileParseFormat") ) {
            fileParseFormat = (String)args.get("fileParseFormat");
        }

    	this.setLayout(new java.awt.BorderLayout());
		// Must precede initializeTable, which installs cboTypes as the column 5 editor.
		buildTypeList();
	    
	    javax.swing.JPanel mainPanel = new javax.swing.JPanel();
        // One GridBagLayout instance serves mainPanel, modifyButtonsPanel and controlButtonPanel.
        // This works because setConstraints stores a copy of the constraints per component, which
        // also lets gbc be reused and overwritten for each component.
        java.awt.GridBagLayout gridBag = new java.awt.GridBagLayout();
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        mainPanel.setLayout(gridBag);
	    
	    javax.swing.JLabel label = new javax.swing.JLabel("Source:");
	    gbc.weightx = 0;
	    gbc.weighty = 0.0;
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.insets = new java.awt.Insets(2,2,2,2);
	    gbc.anchor = java.awt.GridBagConstraints.EAST;
	    gridBag.setConstraints(label, gbc);
	    mainPanel.add(label);

		parmsTable = new JTable();
		parmsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Re-evaluates the Remove action whenever the row selection changes.
		parmsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
		    public void valueChanged(ListSelectionEvent e) {
		        setActions();
		    }
		});
		// Commits an in-progress cell edit when the table loses focus, so a type or destination
		// name being edited is stored in inputFiles before the Export button is clicked.
		parmsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Sets the initial state: with no selection yet, Remove starts disabled.
		setActions();

		// Create the scroll pane and add the table to it.
		tableScrollPane = new JScrollPane(parmsTable);
		// With AUTO_RESIZE_OFF the columns keep their preferred widths, and the pane scrolls
		// horizontally when together they exceed the visible width.
		tableScrollPane.setPreferredSize(new java.awt.Dimension(600, 200));
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gridBag.setConstraints(tableScrollPane, gbc);
		mainPanel.add(tableScrollPane);

		// Spans both grid columns of row 1, beneath the label and the table.
		modifyButtonsPanel = new javax.swing.JPanel();
		modifyButtonsPanel.setLayout(gridBag);
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gridBag.setConstraints(modifyButtonsPanel, gbc);
		mainPanel.add(modifyButtonsPanel);

		// The buttons are built from the shared action objects, so setActions enables or disables
		// these buttons by toggling the actions.
		btnAdd = new JButton(rowAddAction);
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gridBag.setConstraints(btnAdd, gbc);
		modifyButtonsPanel.add(btnAdd);

		btnRemove = new JButton(rowRemoveAction);
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gridBag.setConstraints(btnRemove, gbc);
		modifyButtonsPanel.add(btnRemove);


	      // Needs parmsTable and cboTypes to exist; installs the model and the renderers for
	      // columns 0 and 5.
	      initializeTable();
	      
		// Configures the destination chooser to pick a single container in save mode, without an
		// all-files filter; sourceApplication is the class name plus _DEST.
		Hashtable props = new Hashtable();
		props.put("itemsOrContainers", "containers");
		props.put("selectMultiple", "false");
		props.put("dialogMode", "save");
		props.put("sourceApplication", new StringBuffer().append(CLASS_NAME).append("_DEST").toString());
		props.put("includeAllFilter", "false");
		// Create destination chooser control
		scfDestination = new SelectorChooserField(props, "Dest.:", selectorController);
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);
		gbc.anchor = java.awt.GridBagConstraints.EAST;
		gridBag.setConstraints(scfDestination, gbc);
		mainPanel.add(scfDestination);

		controlButtonPanel = new javax.swing.JPanel();
		controlButtonPanel.setLayout(gridBag);
		// Stretches the button panel horizontally; the buttons added to it reset fill to NONE.
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gridBag.setConstraints(controlButtonPanel, gbc);
		mainPanel.add(controlButtonPanel);

		// Export handler: needs at least one input file and a chosen destination container. For
		// each row it builds the destination FileInfo from the container and the row's destName,
		// decides whether to copy, and stores that decision or a status message on the row;
		// doExport then does the copies. An exception escaping the loop shows an error dialog, and
		// the finally block always restores the cursor.
		btnOK = new JButton(RB.getStringResource(MAIN_RESOURCE_TAG, "exportButton.txt"));
		btnOK.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent e) {
		    	selectorController.showWaitCursor();
		    	try {
		        if ((inputFiles != null) && (inputFiles.size() > 0) && (scfDestination.getSelectedFileInfo() != null)) {
		        	// Prompt state is kept across rows: askReplace turns false after a 'to All'
		        	// answer or Cancel, and selectedValue then carries the earlier answer to later
		        	// rows. Example with three existing files answered Yes to All: the first row
		        	// prompts, the next two skip the dialog and reuse Yes to All, so all three are
		        	// copied.
		        	boolean replaceIfDestFileExists = false;
		            boolean askReplaceIfDestFileExists = true;
		            boolean cancelOperation = false;
		            String selectedValue = "Cancel";
			        for (int i = 0; i < inputFiles.size(); i++) {
			        	InputFile inf = (InputFile)inputFiles.get(i);
						// A new destination FileInfo is made per row from the selected container,
						// with the container's path as parent and the row's destName as name.
						FileInfo destContainer = scfDestination.getSelectedFileInfo();
						FileInfo destFile = new FileInfo(destContainer);
						destFile.setParent(destContainer.getPath());
						destFile.setName(inf.destName);
						destFile.setItemType("Item");
				        try {
			        		boolean doCopy = true;
			        		boolean fileExists = selectorController.fileInfoExists(destFile);
			        		boolean isVersioned = false;
			        		// An existing destination whose source is DOMAIN is looked up again;
			        		// if that entry reports isVersioned, no overwrite prompt is shown and
			        		// the copy goes ahead.
			        		if ( fileExists && "DOMAIN".equals(destFile.getSource()) ){
			        			FileInfo tmpFileInfo = selectorController.getFileInfo(destFile.getSystem(), destFile.getPath());
			        			isVersioned = tmpFileInfo != null && tmpFileInfo.isVersioned();
			        		}
			        		if ( fileExists && ! isVersioned ) {
			        			if (askReplaceIfDestFileExists) {
			        				// Each pair holds the localized button text and the value that
			        				// the branches below test with startsWith and endsWith.
			        				String[][] possibleValues = new String[][]{
			        						new String[]{Utils.getCommonStringResource("Yes.txt"), "Yes"},
			        						new String[]{Utils.getCommonStringResource("YesToAll.txt"), "Yes to All"},
			        						new String[]{Utils.getCommonStringResource("No.txt"), "No"},
			        						new String[]{Utils.getCommonStringResource("NoToAll.txt"), "No to All"},
			        						new String[]{Utils.getCommonStringResource("Cancel.txt"), "Cancel"}
			        				};
			        				selectedValue = MultiButtonDialog.showDialog(
			        						JOptionPane.getFrameForComponent(SelectorExporter.this),
						                    "Overwrite file " + destFile.getName() + "?",
						                    "File Exists",
						                    2,
			        						possibleValues,
						                    2);
			        			}
				        		// Yes and Yes to All both start with Yes, and No and No to All
				        		// both start with No. Anything else, including Cancel, cancels the
				        		// rest of the run.
				        		if ( selectedValue.startsWith("Yes")) {
				        			doCopy = true;
				        		} else if ( selectedValue.startsWith("No")) {
				        			inf.status = 
				        				RB.getStringResource(
				        						MAIN_RESOURCE_TAG,
				        						"destExistsUserCancelled.txt");
				        			doCopy = false;
				        		} else {
				        			// Cancel also stops prompting, and because selectedValue keeps
				        			// Cancel, every later existing file lands here again.
				        			doCopy = false;
				        			cancelOperation = true;
				        			askReplaceIfDestFileExists = false;
				        		}
				        		// if YesToAll or NoToAll, don't prompt again
				        		if ( selectedValue.endsWith(" to All")) {
				        			askReplaceIfDestFileExists = false;
				        		}
			        		}
			        		// After a Cancel this flag stays true, so every remaining row,
			        		// existing or not, is marked with the user-cancelled text and not
			        		// copied. Rows decided before the Cancel keep their decision.
			        		if ( cancelOperation ) {
			        			inf.status = 
			        				RB.getStringResource(MAIN_RESOURCE_TAG,
			        				"userCancelled.txt");
			        		}
			        		// Clearing status means the status table shows its success text for
			        		// this row unless the copy later fails.
			        		if ( doCopy && ! cancelOperation ) {
			        			inf.status = null;
			        			inf.doCopy = true;
			        			inf.destFileInfo = destFile;
			        		} else {
			        			inf.doCopy = false;
			        		}
				        } catch(Exception copyEx) {
				            // A check that throws leaves the exception's message as status, or the
				            // unknown-error text when the message is null. It also sets error, so
				            // the final dialog uses a warning icon.
				            inf.status = copyEx.getMessage();
				            if ( inf.status == null ) { inf.status = 
				                RB.getStringResource(MAIN_RESOURCE_TAG,
				                "unknownError.txt"); }
				            inf.error = true;
				        }
			        	inputFiles.set(i, inf);
			        }
			        // Runs even if every row was skipped or cancelled; the export thread then only
			        // reports statuses.
			        doExport();
            	} else {
            		// display warning that source and dest are not set
				    JOptionPane.showMessageDialog(
				    		SelectorExporter.this, "Please select source and destination locations.",
				            "Incomplete Selections",
				        JOptionPane.INFORMATION_MESSAGE);
            	}
            } catch(Exception ex) {
		        // Reached for failures outside the per-row try, such as reading the selected
		        // destination or starting the export.
		        JOptionPane.showMessageDialog(SelectorExporter.this,
	                    "An error occurred exporting the selected file.",
	                    "Error", JOptionPane.ERROR_MESSAGE);
    	        ex.printStackTrace();
		        return;
		    } finally {
		    	selectorController.showNormalCursor();
		    }
		    }
		});
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);;
		gbc.anchor = java.awt.GridBagConstraints.CENTER;
		gridBag.setConstraints(btnOK, gbc);
		controlButtonPanel.add(btnOK);

		// Close button; its action is actionFileExit.
		btnCancel = new JButton(Utils.getCommonStringResource("Close.txt"));
		btnCancel.addActionListener(actionFileExit);
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new java.awt.Insets(2,2,2,2);;
		gbc.anchor = java.awt.GridBagConstraints.CENTER;
		gridBag.setConstraints(btnCancel, gbc);
		controlButtonPanel.add(btnCancel);

		// Set color mask, if applicable
		if((colorMask != null) && (colorMask.length() == 6)) {
		    try {
			java.awt.Color colorMaskColor = null;
			int rgb = Integer.decode("0x" + colorMask).intValue();
			colorMaskColor = new java.awt.Color(rgb);
			mainPanel.setBackground(colorMaskColor);
			modifyButtonsPanel.setBackground(colorMaskColor);
			controlButtonPanel.setBackground(colorMaskColor);

		    } catch (NumberFormatException ex) {
			// if this occurs, just ignore colorMask parm
			logger.debug("Caught NumberFormatException trying to set color "
				     + colorMask);
		    }
		}

	    add(mainPanel, BorderLayout.CENTER);

		// Copies the initial FileInfos into inputFiles, skipping any that equals one already
		// added, so two equal entries yield one row.
		fileIDs = Application.getFileInfoMapAsList((Hashtable)args.get("initialFileInfos"));
	        if (fileIDs != null && fileIDs.size() > 0) {
			inputFiles.clear();
			for (int i = 0; i < fileIDs.size(); i++) {
				FileInfo item = (FileInfo)fileIDs.get(i);
				boolean inList = false;
				for ( int j = 0; j < inputFiles.size(); j++) {
					if ( ((InputFile)inputFiles.get(j)).fileInfo.equals(item) ) {
						inList = true;
						break;
					}
				}
				if ( ! inList) {
					inputFiles.add(new InputFile(item));
				}
			}

	        }
		
		// Authenticates the loaded sources and refreshes the table.
		doSourceFiles();
		
		// Preselects parentPath from args as the destination container after authenticating to it.
		setDestinationContainer((FileInfo)args.get("parentPath"));

    }

	
    
    /**
     * Holds the most recent export thread; each Export click starts a new one.
     */
    private Thread exportThread = null;
    /**
     * This function creates Export thread and starts it
     */
    private void doExport() {

	// The copy loop runs on its own thread. Add, Remove, Export and the destination chooser are
	// disabled for its duration and re-enabled only after the result dialog closes.
	exportThread = new Thread(new Runnable() { 
		public void run() {
			btnAdd.setEnabled(false);
			btnRemove.setEnabled(false);
			btnOK.setEnabled(false);
			scfDestination.setEnabled(false);
			// Progress window sized to the number of rows and shown from its own thread. Each row
			// posts a two-line message with its 1-based position, e.g. '2 of 5'.
			final ProcessTimeTracker exportTimeTracker = new ProcessTimeTracker(
					SelectorExporter.this,
					RB.getStringResource(MAIN_RESOURCE_TAG, "ProcessTimeTracker.windowTitle.txt"),
					inputFiles.size(),
					false);
			exportTimeTracker.setLocationRelativeTo(SelectorExporter.this);

			Thread progressThread = new Thread(new Runnable() {
				public void run() {
					exportTimeTracker.setVisible();
				}
			}, "exportThread->ProgressDialog");
			progressThread.start();
			boolean errorOccurred = false;
			for ( int i = 0; i < inputFiles.size(); i++ ) {
				InputFile inf = (InputFile)inputFiles.get(i);
				exportTimeTracker.addStatusMsg(new String[]{
						"Processing item: " + inf.fileInfo.getName(),
						(i+1) + " of " + inputFiles.size()
				}, i+1);
				// Only rows marked by the Export handler are copied. The target type is passed
				// lower-cased, e.g. CSV becomes csv, or null when the row has none.
				if ( inf.doCopy ) {
                    try {
                        // The comparator is cleared on the source before it is passed to
                        // copyFiles. A file without an extension has no type and is copied as
                        // it is.
                        inf.fileInfo.setFileComparator(null);
                        selectorController.copyFiles(
                            inf.fileInfo, inf.destFileInfo, 
                            inf.convertToType == null ? null : inf.convertToType.toLowerCase(), true );
                    } catch(Exception copyEx) {
                        // A failed copy stores its message, or the unknown-error text, as the row
                        // status and marks the run as having errors.
                        inf.status = copyEx.getMessage();
                        if ( inf.status == null ) { inf.status = 
                            RB.getStringResource(MAIN_RESOURCE_TAG, "unknownError.txt");
                        }
                        errorOccurred = true;
                    }
                    inputFiles.set(i, inf);
				}
				// Rows that failed during the Export handler's checks also turn the result into a
				// warning.
				if ( inf.error ) {
					errorOccurred = true;
				}
			}
            if ( exportTimeTracker != null ) {
            	// Waits until the thread that showed the progress window has finished before
            	// hiding the window.
            	while ( progressThread.isAlive()) { Thread.yield(); }
                exportTimeTracker.setInVisible();
            }
            // The result dialog shows the status table built from the same inputFiles, with a
            // warning icon when any row failed. It blocks this thread until dismissed, so the
            // controls below are re-enabled only afterwards.
            JOptionPane.showMessageDialog(SelectorExporter.this,
                    buildStatusTable(),
                RB.getStringResource(MAIN_RESOURCE_TAG, "LoadComplete.txt"),
                (errorOccurred ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE));
            btnAdd.setEnabled(true);
			btnRemove.setEnabled(true);
			btnOK.setEnabled(true);
			scfDestination.setEnabled(true);

	        }}, "exportThread");
	exportThread.start();
    }

    /**
     * Mutable per-row state: the source file, the target type and destination name the user can
     * edit, and the outcome fields (destFileInfo, doCopy, status, error) that the Export handler
     * and the export thread fill in.
     */
    class InputFile{
        public InputFile(FileInfo fileInfo, String convertToType, String destName, String status) {
            this.fileInfo = fileInfo; this.convertToType = convertToType;
            this.destName = destName; this.status = status;
        }
        /**
         * Defaults the target type to the source's upper-cased extension and the destination name
         * to the source name formatted with %N.
         */
        public InputFile(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
            this.convertToType = getInputType(fileInfo);
            this.destName = getInputName(fileInfo);
            this.status = null;
        }
        public FileInfo fileInfo;
        public FileInfo destFileInfo;
        public String convertToType;
        public String destName;
        public String status;
        public boolean doCopy = false;
        public boolean error = false;
    }

    /**
     * Fills cboTypes with the type names from getFileListFromTypes for TABLE, keeping only those
     * whose entry in the controller's file info table has CONVERSIONTYPE other than NONE and
     * CONVERTTO equal to Y, ignoring case. Key order follows the Hashtable enumeration. Any
     * failure, such as a key missing from the file info table, is logged and leaves cboTypes null.
     */
    private void buildTypeList() {
        try {
            java.util.Hashtable fileTypes = selectorController.getFileListFromTypes(new String[]{"TABLE"});
            java.util.Hashtable fileHash = selectorController.getFileInfo();
            java.util.List typeList = new ArrayList();
            
            Enumeration i = fileTypes.keys();
            while(i.hasMoreElements()) {
                String key = (String)i.nextElement();
                String value = (String)fileTypes.get(key);
                Hashtable fileInfo = (Hashtable)fileHash.get(key);
                // IF file type supports conversion AND can be converted to
                if ((!"NONE".equalsIgnoreCase((String)fileInfo.get("CONVERSIONTYPE")))
                    && ("Y".equalsIgnoreCase((String)fileInfo.get("CONVERTTO")))) {
                    typeList.add(key);
                }
            }

            String types[] = (String[])typeList.toArray(new String[0]);
		cboTypes = new javax.swing.JComboBox(types);
		cboTypes.setRenderer(new SelectorExporterTypeRenderer(this));
        } catch (Exception ex) {
        	logger.error("Error getting list of possible convert to types.", ex);
        	ex.printStackTrace();
        }
    }
    
    /**
     * This method checks the list of input files and sets up data to populate the table.
     */
    final void doSourceFiles() {
        try {
        // An empty list skips both loops, but the cursor is still reset in finally and the table
        // is still refreshed.
        if (inputFiles != null && inputFiles.size() > 0) {
            selectorController.showWaitCursor();
		    // Force authenticate files for reading
			for (int i = 0; i < inputFiles.size(); i++) {
				// Forces authentication for each source, passing this panel's frame as the parent
				// for any prompt.
				InputFile inf = (InputFile)inputFiles.get(i);
		    	selectorController.authenticateToDomain(inf.fileInfo, 
		    			JOptionPane.getFrameForComponent(SelectorExporter.this), true);
	        }
	        
		    // The display string is built per file only for the debug log. fileParseFormat is
		    // never null here, because the constructor assigns it only a non-null value, so the
		    // parsed format always replaces the name/system/path default.
		    String selItems = "";
		    for (int i = 0; i < inputFiles.size(); i++) {
			FileInfo file = ((InputFile)inputFiles.get(i)).fileInfo;
			logger.debug("file[" +i+"] = " + file + " put on server.");
			String dispFile = file.getName() 
			    + " from " + file.getSystem() + " (" + file.getPath() + ")";
			if ( fileParseFormat != null ) {
				dispFile = SelectorController.parseFileHashForDisplay(file, fileParseFormat);
			}
			logger.debug("Add input file " + dispFile + " to list");
		    }
	        }
        } catch (Exception ex) {
        	logger.error("", ex);
        	JOptionPane.showMessageDialog(this,
		    "An error occurred selecting the source file.", "Warning", JOptionPane.WARNING_MESSAGE);
        	ex.printStackTrace();
        } finally {
        	selectorController.showNormalCursor();
        }
        // Runs outside the try, so the table reflects inputFiles even after an error.
        parmsTableModel.fireTableDataChanged();
    }

    /**
     * Called from the constructor with the args entry parentPath; authentication is forced, as it
     * is for the sources.
     */
    private void setDestinationContainer(FileInfo fileInfo) {
    	selectorController.authenticateToDomain(fileInfo, 
    			JOptionPane.getFrameForComponent(SelectorExporter.this), true);
    	scfDestination.setFileInfo(fileInfo);
    }
    
    /**
     * True when the source's upper-cased extension is among getConvertFromTypes; a file with no
     * extension is tested as the empty string. This decides whether column 5 can be edited.
     */
    private boolean isInputConvertable(FileInfo fileInfo) {
    	boolean ret = false;
    	String type = getInputType(fileInfo);
    	type = type != null ? type.toUpperCase() : "";
    	List convTypes = java.util.Arrays.asList(selectorController.getConvertFromTypes());
    	if ( convTypes.contains(type) ) {
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * Returns null for a null FileInfo or a missing extension; otherwise the extension
     * upper-cased, so txt and TXT compare equal.
     */
    private String getInputType(FileInfo fileInfo) {
    	String ret = null;
    	if ( fileInfo != null ) {
    		ret = fileInfo.getExtension();
    		if ( ret != null ) {
    			ret = ret.toUpperCase();
    		}
    	}
    	return ret;
    }
    
    /**
     * Uses the same formatting as the Name column, so a new row's destination name starts as the
     * name the table shows.
     */
    private String getInputName(FileInfo fileInfo) {
		return SelectorController.parseFileHashForDisplay(fileInfo,
	    "%N");
    }

    /**
     * Table model for attributes.
     */
    static class ParameterTableModel extends AbstractTableModel {
        /**
         * List of available columns
         */
        public String columnNames[];

        /**
         * True for the result table of buildStatusTable, which replaces the type columns with a
         * status column.
         */
        private boolean showStatus;
        private final SelectorExporter exporter;

        /**
         * Constructor of the class
         * @param exporter exporter whose input files the table shows
         */
        public ParameterTableModel(SelectorExporter exporter) {
        	this(exporter, false);
        }
        
        /**
         * Two column sets: seven columns (#, name, version, location, type, convert-to type,
         * destination name) for editing, or five ending in status for the result view. Column
         * indices elsewhere rely on these orders.
         */
        public ParameterTableModel(SelectorExporter exporter, boolean showStatus) {
            super();
            this.exporter = exporter;
            columnNames = new String[0];
            this.showStatus = false;
            
            this.showStatus = showStatus;
            if ( showStatus ) {
            	this.columnNames = new String[]{"#", 
            			RB.getStringResource("FileInfo.itemNameLabel.txt"),
            			RB.getStringResource("FileInfo.itemVersionLabel.txt"),
            			RB.getStringResource("FileInfo.itemLocationLabel.txt"),
            			RB.getStringResource("FileInfo.itemStatusLabel.txt")};
            } else {
            	this.columnNames = new String[]{"#",
                        RB.getStringResource("FileInfo.itemNameLabel.txt"),
                        RB.getStringResource("FileInfo.itemVersionLabel.txt"),
                        RB.getStringResource("FileInfo.itemLocationLabel.txt"),
                        RB.getStringResource("FileInfo.itemTypeLabel.txt"),
                        RB.getStringResource("FileInfo.itemConvertToTypeLabel.txt"),
                        RB.getStringResource("FileInfo.itemDestNameLabel.txt")};
            }
        }

        /**
         * Get table column count
         * @return table column count
         */
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Get column name
         * @param columnIndex column index
         * @return column name
         */
        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        /**
         * Get table row count
         * @return table row count
         */
        public int getRowCount() {
            // Rows are read live from the exporter's list, so fireTableDataChanged is needed after
            // that list changes.
            return exporter.inputFiles.size();
        }

        /**
         * Column 0 is the 1-based row number, and columns 1 to 3 format the source with %N, %V and
         * %P. Column 4 is the status or the source type, depending on showStatus. Columns 5 and 6
         * are the row's target type and its trimmed destination name; other columns yield null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            switch(columnIndex) {
            case 0:
            	ret = new Integer(rowIndex + 1);
            	break;
            case 1:
            	FileInfo file = ((InputFile)exporter.inputFiles.get(rowIndex)).fileInfo;
            	ret = SelectorController.parseFileHashForDisplay(file, "%N");
                break;
	        case 2:
	        	file = ((InputFile)exporter.inputFiles.get(rowIndex)).fileInfo;
	        	ret = SelectorController.parseFileHashForDisplay(file, "%V");
	            break;
	        case 3:
	        	file = ((InputFile)exporter.inputFiles.get(rowIndex)).fileInfo;
	        	ret = SelectorController.parseFileHashForDisplay(file, "%P");
	            break;
            case 4:
            	if (showStatus) {
            		ret = ((InputFile)exporter.inputFiles.get(rowIndex)).status;
            		if ( ret == null ) {
            			// A row queued for copy without any recorded error keeps a null status.
            			ret = "Export successful.";
            		}
            	} else {
            		ret = exporter.getInputType(((InputFile)exporter.inputFiles.get(rowIndex)).fileInfo);
            	}
                break;
            case 5:
            	ret = ((InputFile)exporter.inputFiles.get(rowIndex)).convertToType;
                break;
            case 6:
            	ret = ((InputFile)exporter.inputFiles.get(rowIndex)).destName;
            	if (ret != null) {
            		ret = ((String)ret).trim();
            	}

                break;
            default:
                break;
            }
            return ret;
        }

        /**
         * Columns 0 to 4 are read-only, column 5 is editable only for convertible sources, and
         * column 6 and above are editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            boolean ret = true;
            
            if ( columnIndex < 5 ) {
            	ret = false;
            }
            if ( columnIndex == 5 ) {
            	ret = exporter.isInputConvertable(((InputFile)exporter.inputFiles.get(rowIndex)).fileInfo);
            }

            return ret;
        }

		/**
		 * Set new value in table
		 * @param aValue new value in table
		 * @param rowIndex row index in table
		 * @param columnIndex column index in table
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			logger.debug("Trying to set " + aValue + " at " + rowIndex + ", " + columnIndex);
			Hashtable ht = null;
			InputFile inf = (InputFile)exporter.inputFiles.get(rowIndex);
			switch (columnIndex) {
			case 5:
				// The new type is read from cboTypes, which is also the column 5 editor, not from
				// aValue. The destination name's last extension is swapped: report.txt with CSV
				// becomes report.csv, report becomes report.csv, and .profile, whose dot is at
				// index 0, becomes .profile.csv. A blank name stays unchanged.
				String tmp = (String)exporter.cboTypes.getSelectedItem();
				inf.convertToType = tmp;
				if (inf.destName != null && inf.destName.trim().length() > 0) {
					int indx = inf.destName.lastIndexOf('.');
					if (indx > 0) {
						inf.destName = inf.destName.substring(0, indx);
					}
					inf.destName = inf.destName + "." + tmp.toLowerCase();
				}
				// Repaints the whole row, because the destination name in column 6 may have
				// changed too.
				fireTableRowsUpdated(rowIndex, rowIndex);
				break;
			case 6:
				// Names are trimmed on entry; null stays null.
				inf.destName = aValue != null ? ((String)aValue).trim() : null;
				break;
			}
			exporter.inputFiles.set(rowIndex, inf);
		}



    }

    /**
     * Hosts this panel in a new frame whose title is set through Application.setMainTitle, sized
     * to fit and centered on screen. Closing the frame disposes it, and the frame listener is
     * given this panel.
     */
    public void showDialog() {
	    new SelectorExporterFrameCloseAction(this, "Close");

		dlgMain = new JFrame(); 
		Application.setMainTitle(dlgMain, 
				RB.getStringResource("SelectorExporterApplet.app.main.title.txt"));
		dlgMain.getContentPane().setLayout(new BorderLayout());
		dlgMain.getContentPane().add(this);
		dlgMain.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dlgMain.pack();
		dlgMain.setLocationRelativeTo(null);
		dlgMain.addWindowListener(new SelectorExporterFrameListener(this));

		dlgMain.show();
    }
    public void close() {
    }
    
    /**
     * Replaces the model and configures columns 0, 5 and 6 by index, which matches the
     * seven-column editing layout; cboTypes must already exist for the column 5 editor.
     */
    public void initializeTable() {
		parmsTableModel = new ParameterTableModel(this);
		parmsTable.setModel(parmsTableModel);

		TableColumn c = parmsTable.getColumnModel().getColumn(0);
		DefaultTableCellRenderer myRend = new SelectorExporterSourceRowRenderer(this);
		myRend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		c.setPreferredWidth(20);
		c.setCellRenderer(myRend);
		
		c = parmsTable.getColumnModel().getColumn(5);
		c.setCellEditor(new DefaultCellEditor(cboTypes));
		myRend = new SelectorExporterConvertToRenderer(this);
		c.setCellRenderer(myRend);

		c.setPreferredWidth(120);
		c = parmsTable.getColumnModel().getColumn(6);
		c.setPreferredWidth(300);

		parmsTable.clearSelection();

        
    }
    
	/**
	 * Builds the result table in a fresh scroll pane, using a status-mode model over the same
	 * inputFiles so it shows each row's final status. Column 4 is the status column, widened to
	 * 400.
	 */
	private JScrollPane buildStatusTable() {
		ParameterTableModel statusModel = new ParameterTableModel(this, true);
		JTable statusTable = new JTable();
		statusTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		statusTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Create the scroll pane and add the table to it.
		JScrollPane statusScrollPane = new JScrollPane(statusTable);
		statusScrollPane.setPreferredSize(new java.awt.Dimension(550, 200));
		statusTable.setModel(statusModel);

		TableColumn c = statusTable.getColumnModel().getColumn(0);
		DefaultTableCellRenderer myRend = new SelectorExporterStatusRowRenderer(this);
		myRend.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		c.setPreferredWidth(20);
		c.setCellRenderer(myRend);
		
		c = statusTable.getColumnModel().getColumn(4);
		c.setPreferredWidth(400);

		statusTable.clearSelection();
		return statusScrollPane;
	}

    /**
     * Action that adds input files to the table.
     */
    private AbstractAction rowAddAction =
	new SelectorExporterAddAction(this, Utils.getCommonStringResource("Add.txt"));


    /**
     * Action that removes the selected rows from the table.
     */
    private AbstractAction rowRemoveAction =
	new SelectorExporterRemoveAction(this, Utils.getCommonStringResource("Remove.txt"));



    /**
     * Add is always enabled; Remove only while at least one row is selected.
     */
    private void setActions() {
        rowAddAction.setEnabled(true);
        if (parmsTable.getSelectedRowCount() == 0) {
			rowRemoveAction.setEnabled(false);
    	} else {
			rowRemoveAction.setEnabled(true);
    	}
    }

    static Class selectorExporterClass;
    /**
     * Wraps Class.forName; a missing class becomes a NoClassDefFoundError carrying the exception's
     * message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Action for the Close button
     */
    private AbstractAction actionFileExit = new SelectorExporterCloseAction(this);



}
