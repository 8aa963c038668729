/*
 * Builds a modal Swing dialog in which the user picks a view file and the data files to open it
 * with, or chooses to reuse the current view or the current data, and returns that choice as a
 * ViewAndDataSpec. The constructor places a GeneralPane in a "View" tab and a domain list in a
 * "Domains" tab, then seeds the controls from an optional spec through initializeValues.
 * GeneralPane and ListTable store the controls they build in the dialog's package-visible fields,
 * so those fields are state shared with the panes and with the separate listener classes.
 * showDialog seeds the controls again from the stored spec and blocks in show() until the OK or
 * Cancel handler hides the dialog. It then returns results, which is null after Cancel.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.sassession.serializable.TableView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OpenViewDialog extends JDialog {
	// for logging purposes
	static final String CLASS_NAME = OpenViewDialog.class.getName();
	
	/**
	 * Strips the package from the class name and appends a dot. For example,
	 * "com.ralnoro.ibiomatics.selector.client.OpenViewDialog" becomes "OpenViewDialog.", the
	 * prefix passed with each resource key.
	 */
	private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";
	
	// for logging purposes
	static final Log logger =  LogFactory.getLog(CLASS_NAME);
	
	SelectorController selectorController;
	private JTabbedPane tabbedPane = null;
	private GeneralPane generalPane = null;


	private JButton btnOK = new JButton(Utils.getCommonStringResource("Ok.txt"));
	private JButton btnCancel = new JButton(Utils.getCommonStringResource("Cancel.txt"));
	
	/**
	 * Chooser built by GeneralPane; initializeValues shows the seed spec's view file in it.
	 */
	SelectorChooserField viewSelection = null;
	private JRadioButton rdoSelectView = null;
	private JRadioButton rdoUseCurrentView = null;
	private JLabel lblUseCurrentView = null;
	
	JRadioButton rdoSelectData = null;
	private JRadioButton rdoUseCurrentData = null;
	private JLabel lblUseCurrentData = null;

	/**
	 * Table of chosen data files, built by GeneralPane; column 0 of each row holds the FileInfo
	 * that getFileReferences reads back.
	 */
	ListTable selectedFilesTable = null;
	private DefaultTableModel selectedFilesTableModel = null;
	private JList lstDomains = null;
	
	/**
	 * Derived in initializeValues from the first referenced file while still null; only "CDVXML"
	 * (ignoring case) enables the Domains tab and fills the domain list.
	 */
	String currentViewType = null; // CDVXML or TBVXML
	String currentViewTransform = null; //Could be any transform
	/**
	 * Together with currentViewTransform, this is copied into the result when OK is accepted;
	 * initializeValues sets both from the seed spec.
	 */
	FileInfo currentSelectedViewFileInfo = null;
	
	/**
	 * Passed unchanged into the result spec; initializeValues copies it from the seed spec.
	 */
	boolean referencedFilesModified = false;
	
	/**
	 *  This structure hold the results of the dialog.
	 */
	private ViewAndDataSpec results = null;
	
	/**
	 * Read by GeneralPane whenever it toggles modes, to decide whether the "use current" radios
	 * and labels may be enabled.
	 */
	private boolean currentViewAvailable = false;
	private boolean currentDataAvailable = false;
	
	/**
	 *  The specification used to initialize the dialog.
	 */
	private ViewAndDataSpec currentViewSpec = null;


	/**
	 * Delegates with no seed spec, so initializeValues leaves the controls at GeneralPane's
	 * defaults.
	 */
	public OpenViewDialog( Component parent, SelectorController selCon, boolean cdvViewsOnly, boolean currentViewAvailable, boolean currentDataAvailable) {
		this( parent, selCon, cdvViewsOnly, currentViewAvailable, currentDataAvailable, null);
	}


	/**
	 *  Constructor. Views only argument will 
	 *  cause only CDV views to be shown in view selector.
	 *  @param parent java.awt.Component
	 *  @param cdvViewsOnly boolean - 
	 */
	public OpenViewDialog( Component parent, SelectorController selCon, boolean cdvViewsOnly, boolean currentViewAvailable, boolean currentDataAvailable, ViewAndDataSpec currentViewSpec) {
		super(JOptionPane.getFrameForComponent(parent));
		setTitle(RB.getStringResource(MAIN_RESOURCE_TAG, "title.txt"));
		
		// Must be assigned before GeneralPane is built, because its constructor reads both flags
		// to enable the "use current" controls.
		this.currentViewAvailable = currentViewAvailable;
		this.currentDataAvailable = currentDataAvailable;
		
		selectorController = selCon;
		
		// Because the dialog is modal, show() in showDialog does not return until an OK or Cancel
		// handler calls hide().
		setModal(true);
		
		addWindowListener(new OpenViewDialogWindowListener(this));
		
		// fill the center
		Container contPane = getContentPane();
		contPane.setLayout(new BorderLayout());

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(btnOK);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(btnCancel);
		buttonPane.add(Box.createHorizontalGlue());
		
		// listen to the buttons' events
		ActionListener doItListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (ae.getActionCommand().equals("OK")) {
					FileInfo[] refs = getFileReferences();
					
					// With data taken from the table, OK is refused when no files are listed.
					// getFileReferences yields null for an empty table, so the null test covers
					// that case and the dialog stays open.
					if ((!rdoUseCurrentData.isSelected()) && ( (refs == null) || (refs.length == 0))) {
						JOptionPane.showMessageDialog(OpenViewDialog.this, "No input data has been selected.", "Cannot Open Empty View", JOptionPane.WARNING_MESSAGE);
					} else {
						// A null selection in the domain list gives a null default domain in the
						// result.
						results = new ViewAndDataSpec(
							currentSelectedViewFileInfo,
							currentViewTransform,
							refs,
							referencedFilesModified,
							rdoUseCurrentView.isSelected(),
							rdoUseCurrentData.isSelected(),
							(String)lstDomains.getSelectedValue()
						);
						// hide() ends the modal show() call, so showDialog returns the results
						// just stored.
						OpenViewDialog.this.hide();
					}
				} else {
					if (ae.getActionCommand().equals("Cancel")) {
						// Clearing results makes showDialog return null for Cancel.
						results = null;
						OpenViewDialog.this.hide();
					}
				}
			}
		};
		
		btnOK.setActionCommand("OK");
		btnOK.addActionListener(doItListener);
		
		btnCancel.setActionCommand("Cancel");
		btnCancel.addActionListener(doItListener);
		
		// Must come before initializeValues and before any OK click, because GeneralPane creates
		// viewSelection, selectedFilesTable and every radio button that those code paths use.
		generalPane = new GeneralPane( this, cdvViewsOnly );
		
		// Add domain list.
		JPanel domainPane = new JPanel(new BorderLayout());
		lstDomains = new JList();
		lstDomains.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(lstDomains);
		domainPane.add(scrollPane, BorderLayout.CENTER);

		// Add tab panel.
		tabbedPane = new JTabbedPane();
		tabbedPane.add(generalPane, "View");
		tabbedPane.add(domainPane, "Domains");
		// Index 1 is the Domains tab; it stays disabled until setDomainTabAccess sees a CDVXML
		// view type.
		tabbedPane.setEnabledAt(1, false);
		
		contPane.add(tabbedPane, BorderLayout.CENTER);
		contPane.add(buttonPane, BorderLayout.SOUTH);

		pack();
		// Stores the spec in currentViewSpec so showDialog can apply it again; a null spec leaves
		// the defaults untouched.
		initializeValues( currentViewSpec );

		// This fixed size replaces the size that pack() computed.
		setSize(500, 500);
	}


	
	  // Enable the domains tab only for CDVXML views.
	final void setDomainTabAccess() {
		// equalsIgnoreCase returns false for null, so an unknown view type keeps the tab disabled.
		tabbedPane.setEnabledAt(1, "CDVXML".equalsIgnoreCase(currentViewType));
	}
	

	final void populateDomainList() {
		// Get a list of domains and put on lstDomains.
		FileInfo[] refFiles = getFileReferences();
		// Domains are fetched for the files now in the table; a null answer installs an empty
		// model, so earlier entries do not remain.
		String[] domains = selectorController.getDomainListFromSDFXMLs(refFiles);
		lstDomains.setModel( ( domains != null ) ? new DefaultComboBoxModel(domains) : new DefaultComboBoxModel() );
	}
	

    public ViewAndDataSpec showDialog() {
	    // Reapplying the stored spec also resets results to null, so a result from an earlier OK
	    // is not returned by this call.
	    initializeValues( this.currentViewSpec );
	    // Center on screen.
	    setLocationRelativeTo( null );
        super.show();
	    return this.results ;
   }
	
	
	/**
	 * Always clears results and stores viewSpec for later showDialog calls; a null spec changes
	 * nothing else. Otherwise it copies the view, transform and modified flag into the dialog
	 * fields, then applies the use-current flags through GeneralPane. Finally it loads the file
	 * table and refreshes the domain list and tab state.
	 */
	public void initializeValues( ViewAndDataSpec viewSpec ) {
		results = null;
		currentViewSpec = viewSpec;
		
		if (  viewSpec != null ) {
			currentSelectedViewFileInfo = viewSpec.getViewFileInfo();
			currentViewTransform = viewSpec.getViewTransform();
			referencedFilesModified = viewSpec.getReferencedFilesModified();
			viewSelection.setFileInfo(currentSelectedViewFileInfo );
		
			// use current view and data
			generalPane.setUseCurrentView( viewSpec.getUseCurrentView() );
			generalPane.setUseCurrentData( viewSpec.getUseCurrentData() );
		
			// referenced files
			FileInfo[] files = viewSpec.getFileReferences();
			if ( ( files != null ) && ( files.length > 0 ) ) {
				List vals = new ArrayList();
				for ( int i = 0 ; i < files.length ; i++ ) {
					// Each file becomes a one-cell row, matching the table's single "Files"
					// column.
					vals.add( new Object[]{ files[i] } );      
					
					if ( currentViewType == null ) {
						// Only the first file decides, and only while the type is unset. For
						// example, an extension of "sdfxml" gives CDVXML; any other extension,
						// including null, gives TBVXML.
						currentViewType = ( "SDFXML".equalsIgnoreCase( files[i].getExtension() ) ) ? "CDVXML" : "TBVXML";
					}
				}
				// A null or empty file array skips this step, so the table keeps whatever rows it
				// already had.
				selectedFilesTable.setDataArray ( (Object[][])vals.toArray(new Object[0][]) );
			}
			
			if ( "CDVXML".equalsIgnoreCase( currentViewType ) ) {
				populateDomainList();
			}
    	
			setDomainTabAccess();
		}
	}




    /**
     * Collects column 0 of every table row into an array. It returns null rather than an empty
     * array when the table has no rows, because getDataArray returns null in that case.
     */
    public FileInfo[] getFileReferences()  {
		Object[][] data = selectedFilesTable.getDataArray();
        if ( data != null && data.length > 0 ) {
			List files = new ArrayList( data.length );
			for ( int j = 0 ; j < data.length ; j++) {
				// The cast relies on every row's first cell being a FileInfo, as initializeValues
				// places there.
				FileInfo fi = (FileInfo)data[j][0];
				files.add( fi );
			}
			return (FileInfo[])files.toArray(new FileInfo[0]);
        }
		return null;
    }
	


	/**
	 *  This class for storing or passing around a complete view and data
	 *  specification.
	 */
	public static class ViewAndDataSpec {
		// view
		private FileInfo viewFileInfo = null;
		private String viewTransform = null;
		
		// data
		private FileInfo[] fileReferences = null;
		private boolean referencedFilesModified = false;
		
		// hints
		private boolean useCurrentView = false;
		/**
		 * Filled from the dialog's "use current" radios; initializeValues passes them back to
		 * GeneralPane's setters.
		 */
		private boolean useCurrentData = false;
		
		/**
		 * Name selected in the Domains list, or null when none is selected.
		 */
		private String defaultDomain = null;
		
	
	
    public ViewAndDataSpec() {
	   super();
    }




    /**
     * Stores each argument as given; the array is held by reference, so later changes to it
     * through the caller show up here.
     */
    public ViewAndDataSpec(
		FileInfo viewFileInfo,
		String viewTransform, 
		FileInfo[] fileReferences,    
		boolean referencedFilesModified,
	    boolean useCurrentView,
	    boolean useCurrentData,
	    String defaultDomain
	) {
	   this();
	   this.viewFileInfo = viewFileInfo;
	   this.viewTransform = viewTransform;
	   this.fileReferences = fileReferences;
	   this.referencedFilesModified = referencedFilesModified;
	   this.useCurrentView = useCurrentView;
	   this.useCurrentData = useCurrentData;
	   this.defaultDomain = defaultDomain;
   }




    /**
	 * Looks up the view's transform and data files through the
	 * selector controller.
     */
    public ViewAndDataSpec( FileInfo viewFileInfo, SelectorController selCon ) {
	   // Asks the controller for the view's "transform" string and "files" FileInfo array. If the
	   // controller returns null, both fields stay null. The flags start false and there is no
	   // default domain.
	   this.viewFileInfo = viewFileInfo;
	   Hashtable ret = selCon.getTableViewDataFiles( viewFileInfo );
	   this.viewTransform = (ret != null) ? (String)ret.get("transform") : null;
	   this.fileReferences = (ret != null) ? (FileInfo[])ret.get("files"): null;
	   this.referencedFilesModified = false;
	   this.useCurrentView = false;
	   this.useCurrentData = false;
	   this.defaultDomain = null;
   }




    public ViewAndDataSpec(		
		TableView tableView
	 ) {
	   // Shortcut that sets all flags to false and the domain to null.
	   this( tableView, false, false, false, (String)null );
   }




    public ViewAndDataSpec(		
		TableView tableView,
		boolean referencedFilesModified,
	    boolean useCurrentView,
	    boolean useCurrentData,
	    String defaultDomain
	) {
	   this();
		
	   // With a null tableView every field keeps its default, so the flag and domain arguments are
	   // ignored as well.
	   if ( tableView != null ) {
		   this.viewFileInfo = tableView.getViewInitializationFileInfo();
		   this.viewTransform = tableView.getTransformID();
		   this.fileReferences = tableView.getContributingFiles();
		   this.referencedFilesModified = referencedFilesModified;
		   this.useCurrentView = useCurrentView;
		   this.useCurrentData = useCurrentData;
		   this.defaultDomain = defaultDomain;
	   }
   }




	/**
	 * Returns the fileReferences.
	 * @return com.ralnoro.ibiomatics.selector.fileinfo.FileInfo[]
	 */
	public com.ralnoro.ibiomatics.selector.fileinfo.FileInfo[] getFileReferences() {
		// Returns the stored array itself, not a copy.
		return fileReferences;
	}


	/**
	 * Returns the referencedFilesModified.
	 * @return boolean
	 */
	public boolean getReferencedFilesModified() {
		return referencedFilesModified;
	}


	/**
	 * Returns the useCurrentView.
	 * @return boolean
	 */
	public boolean getUseCurrentView() {
		return useCurrentView;
	}


	/**
	 * Returns the useCurrentData.
	 * @return boolean
	 */
	public boolean getUseCurrentData() {
		return useCurrentData;
	}


	/**
	 * Returns the viewFileInfo.
	 * @return com.ralnoro.ibiomatics.selector.fileinfo.FileInfo
	 */
	public com.ralnoro.ibiomatics.selector.fileinfo.FileInfo getViewFileInfo() {
		return viewFileInfo;
	}


	/**
	 * Sets the viewFileInfo.
	 * @param newVal - The viewFileInfo to set
	 */
	public void setViewFileInfo( com.ralnoro.ibiomatics.selector.fileinfo.FileInfo newVal ) {
		this.viewFileInfo = newVal;
	}


	/**
	 * Returns the viewTransform.
	 * @return java.lang.String
	 */
	public java.lang.String getViewTransform() {
		return viewTransform;
	}


	/**
	 * Sets the viewTransform.
	 * @param viewTransform The viewTransform to set
	 */
	public void setViewTransform(java.lang.String viewTransform) {
		this.viewTransform = viewTransform;
	}


	/**
	 * Sets the fileReferences.
	 * @param fileReferences The fileReferences to set
	 */
	public void setFileReferences(com.ralnoro.ibiomatics.selector.fileinfo.FileInfo[] fileReferences) {
		this.fileReferences = fileReferences;
	}


	/**
	 * Sets the referencedFilesModified.
	 * @param referencedFilesModified The referencedFilesModified to set
	 */
	public void setReferencedFilesModified(boolean referencedFilesModified) {
		this.referencedFilesModified = referencedFilesModified;
	}


	/**
	 * Sets the useCurrentView.
	 * @param useCurrentView The useCurrentView to set
	 */
	public void setUseCurrentView(boolean useCurrentView) {
		this.useCurrentView = useCurrentView;
	}


	/**
	 * Sets the useCurrentData.
	 * @param useCurrentData The useCurrentData to set
	 */
	public void setUseCurrentData(boolean useCurrentData) {
		this.useCurrentData = useCurrentData;
	}


	/**
	 * Returns the defaultDomain.
	 * @return java.lang.String
	 */
	public java.lang.String getDefaultDomain() {
		return defaultDomain;
	}


	/**
	 * Sets the defaultDomain.
	 * @param defaultDomain The defaultDomain to set
	 */
	public void setDefaultDomain(java.lang.String defaultDomain) {
		this.defaultDomain = defaultDomain;
	}
}




	/**
	 * Titled panel holding a one-column table with Add and Remove buttons. The listener classes
	 * wired below receive this table, and Add also receives the dialog.
	 */
	static class ListTable extends JPanel {
        JTable table;
		private JScrollPane tableScroll; 
        private JPanel panButtons;
        private JButton btnAdd;
        private JButton btnRemove;
        private Object[][] values;
        private String[] colNames;
		
		final OpenViewDialog dialog;

        public ListTable( final OpenViewDialog dialog
			, final String label
			, final String[] names
			, final boolean cdvViewsOnly
		) {
            super();
			this.dialog = dialog;
			
            table = null;
            tableScroll = null;
            panButtons = new JPanel();
            btnAdd = new JButton("Add");
            btnRemove = new JButton("Remove");
			// Starts with zero rows; colNames is replaced by the names argument just below.
			values = new Object[0][];
			colNames = new String[0];

            setLayout(new BorderLayout());
            setBorder( BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                label,
                TitledBorder.LEFT, TitledBorder.TOP
            ));
			
			colNames = names;

            // the table itself
			table = new JTable();
            table.setPreferredScrollableViewportSize(new Dimension(400, 75));
            // This Swing client property makes the table end an open cell edit when it loses
            // focus.
            table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            // Installs the empty model and the file renderer. setDataArray fetches column 0, so
            // names must hold at least one entry.
            setDataArray( values );
            tableScroll = new JScrollPane(table);
            add(tableScroll, BorderLayout.CENTER);

            // add/remove buttons
            btnAdd.addActionListener( new OpenViewDialogAddFilesListener( this, cdvViewsOnly, dialog ) );
            panButtons.add(btnAdd);
            
            btnRemove.addActionListener( new OpenViewDialogRemoveFilesListener( this ) );
            panButtons.add(btnRemove);
            add(panButtons, BorderLayout.SOUTH);
		}
		
		/**
		 * Overrides JPanel.setEnabled to switch the table, its scroll pane and both buttons; the
		 * panel's own enabled flag is not passed to super.
		 */
		public void setEnabled( boolean enable ) {
            table.setEnabled( enable );
            tableScroll.setEnabled( enable );
            btnAdd.setEnabled( enable );
            btnRemove.setEnabled( enable );
		}

        /**
         * A new model is built on every call, and JTable then rebuilds its columns from it because
         * autoCreateColumnsFromModel is on by default. That drops the earlier renderer, so the
         * file renderer is set on column 0 again each time.
         */
        public void setDataArray( Object[][] data) {
            values = data;
            // create the table
            table.setModel( new OpenViewDialogReadOnlyModel( this, values, colNames ) );
            
            TableColumn c = table.getColumnModel().getColumn(0);
			DefaultTableCellRenderer myRend = new OpenViewDialogFileRenderer( this );
			
			c.setCellRenderer(myRend); 
        }
        
        public Object[][] getDataArray() {
            Object[][] result = null;
            List rows = new ArrayList();
            // Reads from the table's current model rather than from values; the cast requires that
            // model to be a DefaultTableModel.
            Vector data = ((DefaultTableModel)table.getModel()).getDataVector();
            if ( data != null && data.size() > 0 ) {
                Enumeration e = data.elements();
                while ( e.hasMoreElements() ) {
                    Vector row = (Vector)e.nextElement();
                    rows.add(row.toArray(new Object[0]));
                }
                // Each row Vector becomes one Object[]; with zero rows result stays null instead
                // of becoming an empty array.
                result = (Object[][])rows.toArray(new Object[0][]);
            }
            return result;
        }
 
	}	
	
	

    /**
     * Builds the View tab: a view panel with a select-view radio, the chooser and a
     * use-current-view radio and label, above a data panel with a select-data radio, the file
     * table and a use-current-data radio and label. Each control is stored in the dialog's fields.
     */
    static class GeneralPane extends JPanel {
		ButtonGroup group ;
		final OpenViewDialog dialog;
       
        public GeneralPane( final OpenViewDialog dialog, final boolean cdvViewsOnly ) {
            super();
			this.dialog = dialog;
			
            group = null;

			// add layout to the bean

			GridBagLayout gridBag = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			setLayout(gridBag);
			
			{ // view selection panel
				JPanel viewPanel = new JPanel(gridBag);
				viewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
																	 "View Selection",
																	 TitledBorder.LEFT,
																	 TitledBorder.TOP));
				gbc.weightx = 1.0;
				gbc.weighty = 0.0;
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.insets = new Insets(2, 2, 2, 2);
				gbc.anchor = GridBagConstraints.WEST;

				gridBag.setConstraints(viewPanel, gbc);
				add(viewPanel);
				
				{ // view selection stuff
					
					// select view radio
					dialog.rdoSelectView = new JRadioButton();
					gbc.weightx = 0.0;
					gbc.weighty = 0.0;
					gbc.gridx = 0;
					gbc.gridy = 0;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;
					gridBag.setConstraints(dialog.rdoSelectView, gbc);
					// In CDV-only mode the radio is still created, because the button groups, the
					// mode setters and the OK handler use it, but it is not added; only the
					// chooser and the table are visible.
					if ( !cdvViewsOnly ) viewPanel.add(dialog.rdoSelectView);
					
					// view selector 
					Hashtable viewSelectionProps = new Hashtable();
					
					
					Hashtable fileTypesHt = null;
					String label = null;
					// CDV-only mode offers just the CDVXML type under the controller's label for
					// it. Otherwise it offers both types under a combined label of the form
					// "<TBVXML label>/<CDVXML label>".
					if ( cdvViewsOnly ) {
						fileTypesHt = dialog.selectorController.getFileListFromTypes( new String[]{ "CDVXML" } );
						label = (String)dialog.selectorController.getFileList().get( "CDVXML" );
					} else {
						fileTypesHt = dialog.selectorController.getFileListFromTypes( new String[]{ "TBVXML", "CDVXML" } );
						label = new StringBuffer()
							.append( (String)dialog.selectorController.getFileList().get( "TBVXML" ) )
							.append( "/" )
							.append( (String)dialog.selectorController.getFileList().get( "CDVXML" ) )
							.toString();
					}
					Hashtable filterHash = new Hashtable();
					// The label's filter lists every key of fileTypesHt, so it matches all offered
					// types.
					filterHash.put( label, (String[])Collections.list( fileTypesHt.keys() ).toArray( new String[0] ) );
					
					// If not cdv only views, then add choices so that individual view
					// types can be specified instead of all view types.
					if ( !cdvViewsOnly ) {
						Enumeration i = fileTypesHt.keys();
						while ( i.hasMoreElements() ) {
							String key = (String)i.nextElement();
							String value = (String)fileTypesHt.get( key );
							// Adds one filter per type, named by that type's value in fileTypesHt,
							// so the user can narrow the list to a single view type.
							filterHash.put( value, new String[]{ key } );
						}
					}
					
					// The combined filter is selected first in the chooser.
					viewSelectionProps.put( "defaultFilter", label );		
					viewSelectionProps.put( "filterHash", filterHash );		
					
		            viewSelectionProps.put( "includeAllFilter", "false" );
					dialog.viewSelection = new SelectorChooserField( viewSelectionProps, "View:", dialog.selectorController );
					// add listener
					dialog.viewSelection.addSelectionEventListener ( new OpenViewDialogViewSelectionListener( this, dialog ) );
						
					gbc.weightx = 1.0;
					gbc.weighty = 0.0;
					gbc.gridx = 1;
					gbc.gridy = 0;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;
					gridBag.setConstraints(dialog.viewSelection, gbc);
					viewPanel.add(dialog.viewSelection); 
					
					// use current view
					dialog.rdoUseCurrentView = new JRadioButton();
					gbc.weightx = 0.0;
					gbc.weighty = 0.0;
					gbc.gridx = 0;
					gbc.gridy = 1;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;
					gridBag.setConstraints(dialog.rdoUseCurrentView, gbc);
					// Enabled only when the caller reported that a current view exists.
					dialog.rdoUseCurrentView.setEnabled( dialog.currentViewAvailable );
					if ( !cdvViewsOnly ) viewPanel.add(dialog.rdoUseCurrentView);
		
					// use current view label
					dialog.lblUseCurrentView = new JLabel("Use current view");
					gbc.weightx = 1.0;
					gbc.weighty = 0.0;
					gbc.gridx = 1;
					gbc.gridy = 1;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;
					gridBag.setConstraints(dialog.lblUseCurrentView, gbc);
					dialog.lblUseCurrentView.setEnabled( dialog.currentViewAvailable );
					if ( !cdvViewsOnly ) viewPanel.add(dialog.lblUseCurrentView);
	
				}
				
			}
			
			{ // data selection panel
				JPanel dataPanel = new JPanel(gridBag);
				dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
																	 "Data Selections",
																	 TitledBorder.LEFT,
																	 TitledBorder.TOP));																	 
				gbc.weightx = 1.0;
				// weighty 1.0 gives the data panel all extra height, while the view panel above
				// keeps its preferred height.
				gbc.weighty = 1.0;
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.insets = new Insets(2, 2, 2, 2);
				gbc.anchor =GridBagConstraints.WEST;									
				gridBag.setConstraints(dataPanel, gbc);
				add(dataPanel);
				
				{ // data selection stuff
					
					// select data radio  
					dialog.rdoSelectData = new JRadioButton();
					gbc.weightx = 0.0;
					gbc.weighty = 0.0;
					gbc.gridx = 0;
					gbc.gridy = 0;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;									
					gridBag.setConstraints(dialog.rdoSelectData, gbc);
					if ( !cdvViewsOnly ) dataPanel.add(dialog.rdoSelectData);
					
					// data files table
					dialog.selectedFilesTable = new ListTable( dialog, "Data for View", new String[]{"Files"}, cdvViewsOnly );
					gbc.weightx = 1.0;
					gbc.weighty = 1.0;
					gbc.gridx = 1;
					gbc.gridy = 0;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;									
					gridBag.setConstraints(dialog.selectedFilesTable, gbc);
					dataPanel.add(dialog.selectedFilesTable);
					
					
					// use current data radio
					dialog.rdoUseCurrentData = new JRadioButton();
					gbc.weightx = 0.0;
					gbc.weighty = 0.0;
					gbc.gridx = 0;
					gbc.gridy = 1;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;									
					gridBag.setConstraints(dialog.rdoUseCurrentData, gbc);
					if ( !cdvViewsOnly ) dataPanel.add(dialog.rdoUseCurrentData);
					dialog.rdoUseCurrentData.setEnabled( dialog.currentDataAvailable );

					// use current data label
					dialog.lblUseCurrentData = new JLabel("Use current data");
					gbc.weightx = 1.0;
					gbc.weighty = 0.0;
					gbc.gridx = 1;
					gbc.gridy = 1;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.insets = new Insets(2, 2, 2, 2);
					gbc.anchor = GridBagConstraints.WEST;									
					gridBag.setConstraints(dialog.lblUseCurrentData, gbc);
					if ( !cdvViewsOnly ) dataPanel.add(dialog.lblUseCurrentData);
					dialog.lblUseCurrentData.setEnabled( dialog.currentDataAvailable );
																							
				
				}
			}
			
			{ // set up listeners and initial state
				
				// button group to get mutual exclusion
				ButtonGroup viewUseGroup = new ButtonGroup();
				// Grouping makes the two view radios mutually exclusive; the data radios are
				// grouped the same way below.
				viewUseGroup.add(dialog.rdoSelectView);
				viewUseGroup.add(dialog.rdoUseCurrentView);
								
				// default
				dialog.rdoSelectView.setSelected(true);
				
				dialog.rdoSelectView.addActionListener(new OpenViewDialogSelectViewListener(this));
				
				dialog.rdoUseCurrentView.addActionListener(new OpenViewDialogUseCurrentViewListener(this));
				
				
				// button group to get mutual exclusion
				ButtonGroup dataUseGroup = new ButtonGroup();
				dataUseGroup.add(dialog.rdoSelectData);
				dataUseGroup.add(dialog.rdoUseCurrentData);
								
				// default
				dialog.rdoSelectData.setSelected(true);
				// Enables the file table, and enables the use-current-view radio and label only
				// when currentViewAvailable is true.
				this.setUseCurrentData(false);
				
				dialog.rdoSelectData.addActionListener(new OpenViewDialogSelectDataListener(this));
				
				dialog.rdoUseCurrentData.addActionListener(new OpenViewDialogUseCurrentDataListener(this));
				

			}
 
        }
		
		/**
		 * Sets whether to use the current view.
		 */
		public void setUseCurrentView(boolean useCurrentView) {
			// Turning on the current view disables the chooser and forces data from the table:
			// select-data is chosen and the use-current-data controls are disabled.
			// setUseCurrentData(false) takes its else branch and does not call back, so the chain
			// stops there. Turning it off enables the chooser, and enables use-current-data only
			// when currentDataAvailable is true.
			if (useCurrentView) {
				// view
				dialog.viewSelection.setEnabled( false );
				
				// data
				dialog.rdoSelectData.setSelected( true );
				GeneralPane.this.setUseCurrentData(false);
				dialog.rdoUseCurrentData.setEnabled( false );
				dialog.lblUseCurrentData.setEnabled( false );
			} else {
				// view
				dialog.viewSelection.setEnabled( true );
					
				// data
				dialog.rdoUseCurrentData.setEnabled( dialog.currentDataAvailable );
				dialog.lblUseCurrentData.setEnabled( dialog.currentDataAvailable );
			}
			
			
		}
		
		/**
		 * Sets whether to use the current data.
		 */
		public void setUseCurrentData(boolean useCurrentData) {
			// Mirrors setUseCurrentView: turning on current data disables the file table, selects
			// select-view and disables the use-current-view controls. setUseCurrentView(false)
			// only takes its else branch, which ends the chain. Turning it off enables the table,
			// and enables use-current-view only when currentViewAvailable is true.
			if (useCurrentData) {
				// data
				dialog.selectedFilesTable.setEnabled(false);
				
				// view
				dialog.rdoSelectView.setSelected( true );
				GeneralPane.this.setUseCurrentView(false);
				dialog.rdoUseCurrentView.setEnabled( false );
				dialog.lblUseCurrentView.setEnabled( false );
			} else {
				// data
				dialog.selectedFilesTable.setEnabled(true);
				
				// view
				dialog.rdoUseCurrentView.setEnabled( dialog.currentViewAvailable );
				dialog.lblUseCurrentView.setEnabled( dialog.currentViewAvailable );
			}
			
			
		}

    }
	
	


}
