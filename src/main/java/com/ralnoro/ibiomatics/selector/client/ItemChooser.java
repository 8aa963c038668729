/*
 * Swing panel for browsing a file hierarchy and returning what the user picks; SelectorController
 * supplies the data, which comes from a domain, the local file system or SAS libraries.
 * Construction only builds the widgets, so initialize(parms) must run next: it reads the dialog
 * parameters, fills the filter combo, connects to the domain when needed, resolves the starting
 * folder and starts the first load. Every navigation ends in setItemList, which fetches
 * domainItems, filters and sorts them into nodeInfo, and rebuilds the list view and the details
 * table, which both use nodeInfo as their row source. Loads are started from a worker thread that
 * hands the Swing work to the event thread while a ProcessTimeTracker is shown. Callers then read
 * the outcome through getSelectedItems, getNonContainerSiblings, getChildItems and
 * getSelectedFilter.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.FilePathEncoder;
import com.ralnoro.ibiomatics.framework.client.UserSuppliedInfoDialog;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.utils.DateUtils;
import com.ralnoro.ibiomatics.utils.FileUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel that lets the user select files or folders (containers) of a domain, the local file system
 * or SAS libraries. The user traverses the containers until a folder(s) or file(s) is selected.
 * At the end, getSelectedFilter(), getSelectedItems() and getChildItems() can be used to retrieve
 * the user's selection(s).
 */
public class ItemChooser extends JPanel {
	
	/** File that is preselected in the file name field when the dialog first appears. */
	private FileInfo startingFile;

	/**
	 * Column indices of the details table, in the same order as the column names in
	 * ContentsTableModel, which switches on the literal values 0 to 3.
	 */
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_SIZE = 1;
	private static final int COLUMN_FILETYPE = 2;
	private static final int COLUMN_MOD_DATE = 3;

	/** Instance of SelectorController that allows access to the user's domains, connect to a domain, and get the nodes in a domain. */
	protected SelectorController      selectorController = null;	

	/** Contains a hierarchical view of the path to the domains root.  The last item selected from the list is the current folder view that the Item List is displaying. */
	JComboBox                  cboLookInList      = null;
	
	/** Displays containers and items retrieved from the current folder that the Look In list is pointing to. */
	JList                      itemList           = null;
    /**
     * Details view of the same nodeInfo rows as itemList. Only one of the two sits in the scroll
     * pane at a time, and each one keeps its own selection model, so code that reads a selection
     * first checks which view is showing.
     */
    JTable                     itemListTable      = null;
    /**
     * Holds whichever view is active; its viewport view is what getMultiSelectedNames,
     * getSelectedItems, getChildItems and setupVersionComboBox inspect to pick the list or the
     * table selection.
     */
    private JScrollPane		   itemListScrollPane = null;
	
	/** Pre-defined filters that are applied to the list of containers and items retrieved from the domain that currently appear in the Item List. */
    private JComboBox          filterCombo        = null;
		
	/** File name entered or the name of the file selected from the Item List in Open mode. */
    JTextField                 fileNameField      = null;
    
    /** Version of the selected item from the item list. */
    private JComboBox          versionComboBox       = null;
	
	/** The top level containers shown in the Look In list. */
	private List               lookInList         = null;

	/**
	 * Working copy of lookInList for the current path, rebuilt by setLookInList: the root at index
	 * 0, the top-level containers, and the deeper levels of the current path inserted below their
	 * top-level container.
	 */
	List                       currentLookInList      = null;
	
	/** The domain this dialog is currently connected to and querying information from.*/
	private String             domainID           = null;

	/** The description of this domain which will be shown in the dialog tab. */
	String                      domainDescription  = null;
	
	/**
	 * Top of the hierarchy the user may reach. initialize sets it to "/", or to the relative
	 * root's folder when restrictToRelativeRoot is on; the up button stops here.
	 */
	String                     root               = null;
	
	/** Directory whose contents the item list is showing. */
	private String             startingDir        = null;
	
	/**
	 * One of "items" (the default set in initialize), "containers" or "both"; it decides what the
	 * domain query returns, which selections are accepted and how the file name field is filled.
	 */
	String                     itemsOrContainers  = null;
	
	/** Whether this dialog allows for multi-selection of items in the ItemList. */
	boolean                    selectMultiple     = false;
	
	/** The current location in the file system - the item in the Look In list that is selected and that the item list is currently showing. */
	String                     currentPath        = null;
	
	/**
	 * Set in initialize from getSupports for domains; local is writable but not versionable and
	 * SAS libraries are neither. isVersionable gates the version combo.
	 */
	private boolean            isVersionable      = false;
	private boolean            isWritable         = false;	
		
    /**
     * Relative mode: isRelative comes from relativeEnabled, and getSelectedItems then rewrites
     * each result against relativeRoot. restrictToRelativeRoot also moves root to the relative
     * root's folder.
     */
    boolean isRelative         = false;
    boolean restrictToRelativeRoot = false;
    private FileInfo           relativeRoot        = null;
    
	Icon                       compIcon           = null;
	
	/** Filters that a user can select from the filter combo box.  The descriptions of the filters appear in the combo and a list of their file extensions appear in the value. */	
	private Hashtable          filterHash         = null;
	
	/** Filter keys for the Filters. */
	private Vector             filters            = new Vector();
	
	/** The currently selected filter. */
	private String             filter             = null;
	
	/**
	 * Lower-cased extensions of the selected filter. getCurrentFilterList clears and refills this
	 * same list object rather than replacing it.
	 */
	private List               currentFilterList  = null;
	
	/**
	 * Filtered, sorted entries currently shown. List indices, table rows and both renderers index
	 * directly into this array, so it must stay in step with the data given to the list and table
	 * models.
	 */
	FileInfo[] nodeInfo=null;
    
    /** All of the items returned from domain for current path before filtering is applied. */
    private ArrayList domainItems=null;
	
	/** Path of the container that is currently displayed. */
	String                     displaypath        = "";
    
    /** Mode of how dialog is being used by client, whether getting a file (open) or setting a new filename (save). */
    String                     dialogMode         = "open";
    
    /**
     * Last known list height in pixels; the visible row count is recomputed only when the height
     * differs from it.
     */
    private int contentListSize=0;
    
    String fileNameWhenMultiSelect = "";
   
    /**
     * Whether an "All Files" entry is offered; absent from the parameters it defaults to true.
     */
    private boolean includeAllFilter = false;
    
    /**
     * Indent levels parallel to lookInList and currentLookInList: the entry at index i gives the
     * depth of the container at index i.
     */
    private List lookInIndentList = null;
    List currentLookInIndentList = null;    

	/** Space between indent levels of containers in the LookIn combo box. */
    private final static int space = 10;

	/** Button that creates a new container in the current path. */
	private JButton newFolderButton    = null;
	
	/** Button that goes one level up from currentPath when pressed. */
	private JButton upLevelButton      = null;

	/**
	 * Set in the constructor from os.name; setLookInList uses it to decide how many path levels
	 * the top-level containers already cover.
	 */
	private boolean isWindows = false;
	
	/**
	 * Loader thread most recently started by one of the SetItemList methods; each call replaces
	 * it.
	 */
	private Thread exportThread = null;
	
	/**
	 * Kept in a field so the up button can detach it while it rewrites the combo and attach it
	 * again afterwards.
	 */
	ItemListener lookInListListener = null;
	
	/**
	 * Created while the panel has no parent yet, so getFrameForComponent returns JOptionPane's
	 * shared root frame; each use moves the tracker next to this panel with setLocationRelativeTo.
	 */
	final ProcessTimeTracker exportTimeTracker = new ProcessTimeTracker(JOptionPane.getFrameForComponent(this));

	/**
	 * Constructor for this custom Item Chooser class.
	 * 
	 * @param parms - parameters of the dialog; not used here, see {@link #initialize(Map)}.
	 * @param sc SelectorController being used by this dialog.
	 */
	public ItemChooser(Map parms, SelectorController sc) {
		// Any os.name containing "Windows" counts as Windows.
		String osName = System.getProperty("os.name");
		isWindows = osName.indexOf("Windows") > -1;


		compIcon = RB.createImage(RB.getStringResource("Selector.imgComputer"));
  
        // One constraints object is reused for every component. Each block resets all its fields
        // before setConstraints, which stores a copy, so later changes don't affect components
        // already added. The grid has four rows: Look In row with four buttons in columns 0 to 5,
        // the item view spanning six columns, the file name row and the filter row.
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
		
        this.setLayout(gridBag);
			
			// cboLookInList
			JLabel label = new JLabel("Look in:", SwingConstants.LEADING);
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);									
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			gridBag.setConstraints(label, c);			
			this.add(label);
			
				cboLookInList = new JComboBox();

				cboLookInList.addPopupMenuListener(new ItemChooserLookInPopupListener(this));				
                
                // Rebuilds the item list whenever the Look In selection changes, by handing the
                // newly selected container to cboLookInListSetItemList.
                lookInListListener = 
                    new ItemListener()
				{
					
					public void itemStateChanged(ItemEvent e)
					{
						logger.debug("item stateChanged for cboLookInList");
						// A change before initialize has set a location starts from root.
						if (currentPath==null)
						{
							currentPath=root;
						}						
						logger.debug("currentPath is "+currentPath);
						// JComboBox fires DESELECTED for the old item before SELECTED for the new
						// one; by then getSelectedItem already returns the new item, so reacting
						// to the deselection loads the new container exactly once per change.
						if (e.getStateChange()!=ItemEvent.SELECTED)
						{                            
                            // the whole item is needed because with relative support the type of content is derived from the node info
                            FileInfo tmp = (FileInfo)cboLookInList.getSelectedItem();
                            cboLookInListSetItemList(tmp);
						}
					}
				};					
				cboLookInList.addItemListener(lookInListListener);
				
			// Weight 1.0 lets the Look In combo take the spare width of row 0 while the icon
			// buttons keep their fixed 25x20 size.
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);									
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			gridBag.setConstraints(cboLookInList, c);
			this.add(cboLookInList);			
			
		
			// up button
			Icon icon = RB.createImage(RB.getStringResource("Selector.imgUpLevel"));
			upLevelButton = new JButton(icon);
			upLevelButton.setPreferredSize(new Dimension(25,20));
			upLevelButton.setMinimumSize(new Dimension(25,20));
			upLevelButton.setMaximumSize(new Dimension(25,20));
			upLevelButton.setToolTipText("Up One Level");
		
			// Moves one level up from currentPath. The parent is computed per system: locally by
			// File.getParent, so "/data/sub" gives "/data" and a parentless path gives "/"; in SAS
			// libraries it is always "/"; for a domain the controller is asked. Nothing happens
			// when currentPath already equals root.
			upLevelButton.addActionListener(new ActionListener()
											{
												public void actionPerformed(ActionEvent e)
												{
													try
													{
                                                        String parent = null;
												
                                                        if (currentPath != null)
                                                        {
                                                            if (!currentPath.equals(root))
                                                            {
                                                                if (isCurrentSystemLocal())
                                                                {
                                                                    File currentFile = new File(currentPath);
                                                                    parent = currentFile.getParent();
                                                                    
                                                                    if (parent == null)
                                                                    {
                                                                        parent = "/";
                                                                    }
                                                                }
                                                                else if (isCurrentSystemSASLib())
                                                                {
                                                                    parent = "/";
                                                                }
                                                                else
                                                                {
                                                                    parent = selectorController.getParent(domainID, currentPath);
                                                                }
                                                            }
                                                            else
                                                            {
                                                                // current path is same as the root of the domain, so return
                                                                return;
                                                            }
                                                        }
														
														// Set once the parent has been loaded; otherwise,
														// when currentPath was null or the parent was null
														// or unchanged, only the file name field and the
														// version combo are refreshed.
														boolean bypassOtherCode = false;
														
                                                        if ((parent!=null) && !parent.equals(currentPath))
														{
															currentPath = parent;
															
															// Without detaching the listener, removeAllItems,
															// addItem and setSelectedItem would fire selection
															// events and start a second load through
															// cboLookInListSetItemList.
															cboLookInList.removeItemListener(lookInListListener);
														
															cboLookInList.removeAllItems();
															
															FileInfo file = null;
                                                            
                                                            if (isCurrentSystemLocal())
                                                            {
                                                                file = getFileInfoFromLocalFile(currentPath);
                                                            }
                                                            else if (isCurrentSystemSASLib())
                                                            {
                                                                file = getFileInfoFromSASLib(currentPath);
                                                            }
                                                            else
                                                            {
                                                                file = selectorController.getFileInfo(domainID, currentPath);
                                                            }
                                                            
															// The combo is cleared down to this single parent
															// entry; this path does not call setLookInList to
															// rebuild the indented hierarchy.
															cboLookInList.addItem(file);
															
															cboLookInList.setSelectedItem(file);
														
															cboLookInList.addItemListener(lookInListListener);
														
															// displaypath takes the path as the FileInfo reports
															// it, which for SAS libraries is the upper-cased
															// form from getFileInfoFromSASLib.
															displaypath = file.getPath();
															
															// skipExtraCode false makes the loader refresh the
															// file name field for the new folder as well.
															upLevelNewFolderSetItemList(currentPath, false, parent);
															
															bypassOtherCode = true;
														}
														
														if (!bypassOtherCode)
														{
                                                            if (itemsOrContainers.equalsIgnoreCase("containers"))
                                                            {
                                                                fileNameField.setText(FilePathEncoder.decodePath(displaypath));
                                                            }
															
															// In open mode the field is cleared, then set to the
															// folder path for "containers", or for "both" on a
															// domain to the name of startingDir; a failed lookup
															// leaves it empty. Local and SAS library systems
															// leave it empty for "both".
															if (dialogMode.equalsIgnoreCase("open"))
															{
																fileNameField.setText("");
                                                                if (itemsOrContainers.equalsIgnoreCase("containers"))
                                                                {
                                                                    fileNameField.setText(FilePathEncoder.decodePath(displaypath));
                                                                }
                                                                else if (itemsOrContainers.equalsIgnoreCase("both"))
                                                                {
                                                                    // don't set the name when the current system is a LOCAL or SAS LIB system
                                                                    if (!isCurrentSystemLocal() && !isCurrentSystemSASLib())
                                                                    {                                                                        
                                                                        try
                                                                        {
                                                                            FileInfo fileInfo = selectorController.getFileInfo(domainID, startingDir);
                                                                            fileNameField.setText(fileInfo.getName());
                                                                        }
                                                                        catch (Exception ex)
                                                                        {
                                                                            logger.debug("Caught Exception selecting up button trying to get metadata of parent: " + parent);
                                                                            fileNameField.setText("");
                                                                        }
                                                                    }
                                                                }
															}
  
															setupVersionComboBox();
														}
														
													}
													catch (Exception ex)
													{
														logger.error("Caught exception in up button actionListener: ", ex);
													}
												}
											});

			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 2;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			gridBag.setConstraints(upLevelButton, c);
			this.add(upLevelButton);
		
		
			// New Folder button
			icon = RB.createImage(RB.getStringResource("Selector.imgNewFolder"));
			newFolderButton = new JButton(icon);
			newFolderButton.setPreferredSize(new Dimension(25,20));
			newFolderButton.setMinimumSize(new Dimension(25,20));
			newFolderButton.setMaximumSize(new Dimension(25,20));
			newFolderButton.setToolTipText("Create New Folder");
		
			// Asks for a name, with "New Container" suggested; Cancel returns null and does
			// nothing. A local folder is made on disk, a domain container through the controller,
			// and in SAS libraries an exception is thrown and logged by the catch below. The
			// current folder is then reloaded.
			newFolderButton.addActionListener(new ActionListener()
											  {
												  public void actionPerformed(ActionEvent e)
												  {
													  try
													  {
														  if (currentPath != null)
														  {
															  String name = (String)JOptionPane.showInputDialog(null, "Name: ",
																												"New Container Name",
																												JOptionPane.PLAIN_MESSAGE,
																												null,
																												null,
																												"New Container");							
															  if (name!=null)
															  {
																  FileInfo f = null;                                                                  
                                                                  
                                                                  if (isCurrentSystemLocal())
                                                                  {
                                                                      // The new container is described by its parent
                                                                      // (currentPath) and its name; createLocalContainer
                                                                      // turns that FileInfo's path into a directory.
                                                                      f = new FileInfo("LOCAL",
                                                                                       "LOCAL",
                                                                                       currentPath,
                                                                                       name,
                                                                                       "Container",
                                                                                       null);
                                                                      
                                                                      createLocalContainer(f);
                                                                  }
                                                                  else if (isCurrentSystemSASLib())
                                                                  {
                                                                      throw (new Exception("CANNOT CREATE NEW FOLDER IS SAS LIBRARIES."));
                                                                  }
                                                                  else
                                                                  {
                                                                      f = new FileInfo("DOMAIN",
                                                                                       domainID,
                                                                                       currentPath,
                                                                                       name,
                                                                                       "Container",
                                                                                       null);
                                                                      
                                                                      selectorController.addContainer(f);                                                                      
                                                                  }
																  
																  // skipExtraCode true keeps whatever the user has
																  // typed in the file name field.
																  upLevelNewFolderSetItemList(currentPath, true, "");
															  }
														  }
													  }
													  catch (Exception ex)
													  {
														  logger.error("Caught exception in up button actionListener: ", ex);
													  }
												  }
											  });

			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 3;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			gridBag.setConstraints(newFolderButton, c);
			this.add(newFolderButton);
			

			// List button
			icon = RB.createImage(RB.getStringResource("Selector.imgListView"));
			JButton button = new JButton(icon);
			button.setPreferredSize(new Dimension(25,20));
			button.setMinimumSize(new Dimension(25,20));
			button.setMaximumSize(new Dimension(25,20));
			button.setToolTipText("List");
		
			button.addActionListener(new ActionListener()
									 {
										 public void actionPerformed(ActionEvent e)
										 {
											 logger.trace("Show list view");
											 showListView();
										 }
									 });

			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 4;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			gridBag.setConstraints(button, c);
			this.add(button);
		
		
			// Table button
			icon = RB.createImage(RB.getStringResource("Selector.imgDetailsView"));
			button = new JButton(icon);
			button.setPreferredSize(new Dimension(25,20));
			button.setMinimumSize(new Dimension(25,20));
			button.setMaximumSize(new Dimension(25,20));
			button.setToolTipText("Details");
		
			button.addActionListener(new ActionListener()
									 {
										 public void actionPerformed(ActionEvent e)
										 {
											 logger.trace("Show detail view");
											 showDetailView();
										 }
									 });

			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 5;
			c.gridy = 0;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.NONE;
			gridBag.setConstraints(button, c);
			this.add(button);
		
			// itemList
			itemList = new JList();
			// The renderer ignores the cell value and draws nodeInfo[index], so the list data must
			// come from nodeInfo in the same order.
			itemList.setCellRenderer(new ItemCellRenderer());
			// VERTICAL_WRAP fills columns top to bottom, so the visible row count set in the
			// viewport listener decides where each column wraps.
			itemList.setLayoutOrientation(JList.VERTICAL_WRAP);
            
            itemList.addMouseListener(new ItemChooserListMouseListener(this));

			itemListTable = new JTable(); 

            c.weightx = 1.0;
			c.weighty = 1.0;
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 6;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.BOTH;
        
        itemListTable.addMouseListener(new ItemChooserTableMouseListener(this));
        
			// The list view is shown first; the Details button swaps the table into the same
			// scroll pane.
			itemListScrollPane = new JScrollPane(itemList);
			gridBag.setConstraints(itemListScrollPane, c);
        
            
            JViewport jviewport = itemListScrollPane.getViewport();
            
            jviewport.addChangeListener(
                new ChangeListener()
                {
                    // Fires on viewport changes such as resizing. Rows are assumed to be 19 pixels
                    // high, so a 380 pixel tall list gives 380/19 = 20 rows per column.
                    public void stateChanged(ChangeEvent e)
                    {
                        // recompute the visible rows when the height of the list changes
                        if (contentListSize!=itemList.getHeight())
                        {
                            contentListSize=itemList.getHeight();
                            int visibleRows=contentListSize/19;
                            itemList.setVisibleRowCount(visibleRows);
                            
                        }
                    }
                }
            );
            
			this.add(itemListScrollPane);
			
			// fileNameField
			label = new JLabel("File name:", SwingConstants.LEADING);
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);									
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.BOTH;
			gridBag.setConstraints(label, c);					
			this.add(label);
			
				fileNameField = new JTextField();
								
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.gridx = 1;
			c.gridy = 2;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);									
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.BOTH;
			gridBag.setConstraints(fileNameField, c);		
			this.add(fileNameField);		

			// versionComboBox			
			versionComboBox = new JComboBox();
			// Until setupVersionComboBox finds a versioned selection, the combo holds just
			// "Latest".
			versionComboBox.addItem("Latest");			
			
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 2;
			c.gridy = 2;
			// Spanning four columns lines the version combo up under the up, new-folder, list and
			// details buttons.
			c.gridwidth = 4;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);									
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.BOTH;
			gridBag.setConstraints(versionComboBox, c);		
			this.add(versionComboBox);
		
			// filterCombo
			label = new JLabel("Files of type:", SwingConstants.LEADING);
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.gridx = 0;
			c.gridy = 3;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);									
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.BOTH;
			gridBag.setConstraints(label, c);					
			this.add(label);
			
				filterCombo = new JComboBox();
				filterCombo.setMinimumSize(new Dimension(150,20));
			
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.gridx = 1;
			c.gridy = 3;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(2,2,2,2);									
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.BOTH;
			gridBag.setConstraints(filterCombo, c);		
			filterCombo.addItemListener
		(
		    new ItemListener()
			{
			    // Re-filters the already fetched domainItems when the filter selection changes,
			    // without asking the domain again.
			    public void itemStateChanged(ItemEvent e)
				{
				    JComboBox jcb = (JComboBox)e.getSource();
				    List filteredNodeList;
				
				    // Acts on the deselection event, when the combo already reports the new index.
				    // The nodeInfo check skips the events that initialize causes while filling the
				    // combo before any folder has been loaded.
				    if (e.getStateChange() != ItemEvent.SELECTED && filters.size()>0 && jcb.getSelectedIndex()!=-1 && nodeInfo!=null)
					{
					    // filters holds the keys in the same order the combo holds their
					    // descriptions, so the combo index picks the key.
					    filter = (String)filters.get(jcb.getSelectedIndex());
							
                        // "All" with the All option offered shows every fetched entry unfiltered.
                        if (filter.equalsIgnoreCase("All")&&includeAllFilter)
					    {
						    filteredNodeList=domainItems;
						    nodeInfo = (FileInfo[])filteredNodeList.toArray(new FileInfo[]{});
						    
						    setListAndDetailModel(false);
					    }
					    else
					    {
						    // Also refreshes currentFilterList, which setItemList uses on later
						    // loads. A key missing from filterHash gives null, and
						    // getCurrentFilterList then yields an empty list, so only containers
						    // remain.
						    String[] filterExts = (String[])filterHash.get(filter);
						    
						    currentFilterList = getCurrentFilterList(filterExts);
					        
						    filteredNodeList = new ArrayList();
						
						    if (domainItems!=null)
                       		{
                               	for (Iterator iter = domainItems.iterator(); iter.hasNext();)
                               	{
                                   	FileInfo fileInfo = (FileInfo)iter.next();
                               	
                               		// Containers pass every filter so the user can still navigate.
                               		if (fileInfo.isContainer())
                               		{
                                   		filteredNodeList.add(fileInfo);
                               		}
                                   	else
                                   	{
                                   		if (currentFilterList.contains(fileInfo.getExtension()))
                                       	{
                                           	filteredNodeList.add(fileInfo);
                                       	}
                                   	}
							 	}
							}
                            nodeInfo = (FileInfo[])filteredNodeList.toArray(new FileInfo[]{});

                            setListAndDetailModel(false);
					    }
					}
				}
			}
		);				
            
			this.add(filterCombo);
        
		// Assigned after the listeners are created; they only use the controller when events
		// arrive, after construction has finished.
		selectorController = sc;
	}

    /**
     * Builds the text for a multiple selection and at the same time removes, from both views, any
     * selected entry of the wrong kind: containers when only items are wanted, items when only
     * containers are wanted.
     */
    final String getMultiSelectedNames(boolean showPaths)
 {
          String ret = "";
          
          int[] selectedItems = null;
          // JList.toString starts with the class name, which tells whether the list or the table
          // is in the viewport and so which selection to read.
          if (itemListScrollPane.getViewport().getView().toString().startsWith("javax.swing.JList"))
          {
              selectedItems = itemList.getSelectedIndices();
          } 
          else 
          {
              selectedItems = itemListTable.getSelectedRows();
          }

          boolean addedOne = false;
          for (int i=0; i<(selectedItems != null ? selectedItems.length : 0); i++) 
          {
              // Both views are cleared for the row because the list and the table keep separate
              // selection models, and switching views copies the selection across.
              if ((nodeInfo[selectedItems[i]].isContainer() && "ITEMS".equalsIgnoreCase(itemsOrContainers)) || 
                      (!nodeInfo[selectedItems[i]].isContainer() && "CONTAINERS".equalsIgnoreCase(itemsOrContainers)))
              {
                  itemListTable.removeRowSelectionInterval(selectedItems[i],selectedItems[i]);
                  itemList.removeSelectionInterval(selectedItems[i],selectedItems[i]);
              } else 
              {
                  if (addedOne) 
                  {
                      ret = ret + " ";
				  }
                  
                  // Each accepted name is quoted and followed by a space, with an extra space
                  // between entries: names a and b give "a"  "b"  with two spaces between;
                  // showPaths prefixes each name with its parent and "/".
                  ret = ret + "\"" + (showPaths ? nodeInfo[selectedItems[i]].getParent() + "/" : "") + 
					  FilePathEncoder.decode(nodeInfo[selectedItems[i]].getName()) + "\" ";
                  addedOne = true;
              }
          }
          return ret;
    }

	private boolean isCurrentSystemLocal()
	{
		return selectorController.isCurrentSystemLocal();
	}

	private boolean isCurrentSystemSASLib()
	{
		return selectorController.isCurrentSystemSASLib();
	}

	/**
	 * Sets up the chooser from the dialog parameters: domain, starting directory, filters, selection mode
	 * and relative support, connects to the domain if needed and fills the Look In list and the item list.
	 *
	 * @param parms parameters of the dialog.
	 */
	public void initialize(Map parms)
	{
		// A null map leaves the chooser unset. Parameter keys read: system, systemDescription,
		// startingDir, startingFile, selectMultiple, itemsOrContainers, relativeEnabled,
		// relativeRoot, restrictToRelativeRoot, includeAllFilter, dialogMode, defaultFilter and
		// filterHash.
		if (parms != null)
		{
			domainID = (String)parms.get("system");
			domainDescription = (String)parms.get("systemDescription");
			startingDir = (String)parms.get("startingDir");
			startingFile = (FileInfo)parms.get("startingFile");
			// selectMultiple and includeAllFilter accept "TRUE" in any case,
			// restrictToRelativeRoot accepts "Y" in any case, and relativeEnabled must equal
			// "relative" exactly.
			selectMultiple = "TRUE".equalsIgnoreCase((String)parms.get("selectMultiple"));
			itemsOrContainers = (String)parms.get("itemsOrContainers");
			isRelative = "relative".equals(parms.get("relativeEnabled"));
			relativeRoot = (FileInfo)parms.get("relativeRoot");
			restrictToRelativeRoot = "Y".equalsIgnoreCase((String)parms.get("restrictToRelativeRoot"));
			
			if (itemsOrContainers == null)
			{
				itemsOrContainers = "items";
			}
			
			String tmp = (String)parms.get("includeAllFilter");
			includeAllFilter = tmp == null ? true : "TRUE".equalsIgnoreCase(tmp);
			
			tmp = (String)parms.get("dialogMode");
			// Any dialogMode other than "save" in any case, including none, means "open".
			dialogMode = tmp == null ? "open" : (tmp.equalsIgnoreCase("save") ? "save" : "open");
			
			filter = (String)parms.get("defaultFilter");
			
			// Clearing the combo and replacing filters keeps the two lists parallel when
			// initialize runs again.
			filterCombo.removeAllItems();
			filters = new Vector();
			filterHash = (Hashtable)parms.get("filterHash");
			
			// Container selection shows no file filters, only "All Files" from the else branch.
			if (filterHash != null && !itemsOrContainers.equalsIgnoreCase("containers"))
			{
				String[] exts = null;
				String filterListItem = null;
				
				// Filter keys are offered in sorted order, so their combo positions don't depend
				// on Hashtable ordering.
				List filtList = Collections.list(filterHash.keys());
				Collections.sort(filtList);
				
				for (int filtListCount = 0; filtListCount < filtList.size(); filtListCount++)
				{
					String filterKey = (String)filtList.get(filtListCount);
					exts = (String[])filterHash.get(filterKey);
					
					// Fills currentFilterList for the default filter before the first load, since
					// setItemList filters with it.
					if (filterKey.equalsIgnoreCase(filter))
					{
						getCurrentFilterList(exts);
					}
					
					// description shown in the combo, e.g. "Key (*.ext1, *.ext2)"
					filterListItem = filterKey + " (";
					// Extensions are shown lower-cased: key "Text" with {"TXT", "LOG"} becomes
					// "Text (*.txt, *.log)".
					for (int i = 0; i < exts.length; i++)
					{
						if (i < exts.length - 1)
						{
							filterListItem = filterListItem + "*." + exts[i].toLowerCase() + ", ";
						}
						else
						{
							filterListItem = filterListItem + "*." + exts[i].toLowerCase();
						}
					}
					filterListItem = filterListItem + ")";
					
					filterCombo.addItem(filterListItem);
					filters.addElement(filterKey);
				}
				
				// "All" is added last, so it follows every sorted key.
				if (includeAllFilter)
				{
					filters.addElement("All");
					filterCombo.addItem("All Files");
				}
				
				// With no default filter, "All" is chosen when offered, otherwise the first sorted
				// key, whose extensions are then loaded.
				if (filter == null)
				{
					if (includeAllFilter)
					{
						filterCombo.setSelectedIndex(filters.indexOf("All"));
						filter = "All";
					}
					else
					{
						String firstFilter = (String)filters.firstElement();
						filterCombo.setSelectedIndex(filters.indexOf(firstFilter));
						filter = firstFilter;
						getCurrentFilterList((String[])filterHash.get(firstFilter));
					}
				}
				else
				{
					// A defaultFilter that is not among the keys gives index -1, which leaves the
					// combo with no selection while filter keeps the given name.
					filterCombo.setSelectedIndex(filters.indexOf(filter));
				}
			}
			else
			{
				// Without filters, or in container mode, the only choice is "All Files".
				filters.addElement("All");
				filterCombo.addItem("All Files");
				filter = "All";
			}
			
			// The list and the table get the same mode so selections can be copied between them.
			if (selectMultiple)
			{
				itemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				itemListTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}
			else
			{
				itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				itemListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
			
			// True once initializeSetItemList has been started, because the loader sets up the
			// version combo itself; otherwise it is set up below after a failure.
			boolean justSetupConversionBox = false;
			
			try
			{
				// Reset on every initialize; relative mode may narrow it further below.
				root = "/";
				
				if (isCurrentSystemLocal())
				{
					isVersionable = false;
					isWritable = true;
				}
				else if (!isCurrentSystemSASLib())
				{
					// keep asking the user for connect information until the domain accepts it
					String[][] connectParms = selectorController.domainConnect(domainID, (String[][])null, true, true);
					
					while (connectParms != null)
					{
						UserSuppliedInfoDialog domainConnectDialog = new UserSuppliedInfoDialog
						(JOptionPane.getFrameForComponent(this), null, domainID + " Connect Information", connectParms);
						
						domainConnectDialog.show(null);
						
						// A cancelled connect leaves an empty listing and an empty Look In list;
						// returning here also skips the version combo setup below.
						if (domainConnectDialog.isCanceled)
						{
							nodeInfo = new FileInfo[0];
							setListAndDetailModel(false);
							currentLookInList = new ArrayList();
							return;
						}
						
						String[][] userEnteredParms = domainConnectDialog.getUserInfoAsArray();
						connectParms = selectorController.domainConnect(domainID, userEnteredParms, true, true);
					}
					
					// Index 0 means versionable and index 1 writable.
					boolean[] supports = selectorController.getSupports(domainID);
					isVersionable = supports[0];
					isWritable = supports[1];
				}
				else
				{
					isVersionable = false;
					isWritable = false;
				}
				
				// Without relative mode, a missing, empty or "/" starting directory starts at root
				// and needs no further checks.
				if (!isRelative && (startingDir == null || startingDir.equalsIgnoreCase(root) || startingDir.length() == 0))
				{
					startingDir = root;
					setTopLevelLookInContainers();
				}
				else
				{
					if (isRelative)
					{
						String relativeRootPath = root;
						
						// For a file as the relative root, its folder is used.
						if (relativeRoot.isContainer())
						{
							relativeRootPath = relativeRoot.getPath();
						}
						else
						{
							relativeRootPath = relativeRoot.getParent();
						}
						
						if (restrictToRelativeRoot)
						{
							root = relativeRootPath;
						}
						
						// An explicit starting file keeps the given startingDir; otherwise
						// browsing starts at the relative root's folder.
						if (startingFile == null)
						{
							startingDir = relativeRootPath;
						}
					}
					
					setTopLevelLookInContainers();
					
					if (isCurrentSystemLocal())
					{
						final File startingDirFile = new File(startingDir);
						
						// The isDirectory check runs with this class's own permissions. A starting
						// path that names a file is replaced by its folder.
						Boolean isDirectory = (Boolean)AccessController.doPrivileged(new PrivilegedAction()
						{
							public Object run()
							{
								return Boolean.valueOf(startingDirFile.isDirectory());
							}
						});
						
						if (!isDirectory.booleanValue())
						{
							startingDir = startingDirFile.getParent();
						}
						
					}
					else if (isCurrentSystemSASLib())
					{
						// SAS libraries always start at root.
						startingDir = root;
					}
					else
					{
						try
						{
							// A domain path that names an item starts in its parent; any failure
							// in the lookup falls back to root.
							FileInfo fileInfo = selectorController.getFileInfo(domainID, startingDir);
							
							if (!fileInfo.isContainer())
							{
								startingDir = selectorController.getParent(domainID, startingDir);
							}
						}
						catch (Exception e)
						{
							logger.debug("Caught Exception trying to set starting dir as " + startingDir + "in domain " + domainID + ". Setting moniker to root.");
							startingDir = root;
						}
					}
				}
				
				// currentPath is set before the asynchronous load so listeners that fire meanwhile
				// compare against the new location.
				currentPath = startingDir;
				
				// Returns at once; the listing, Look In list and file name are filled later on the
				// event thread.
				initializeSetItemList(startingDir);
				
				justSetupConversionBox = true;
			}
			catch (Exception ex)
			{
				logger.error("Caught exception in initialize ", ex);
			}
			
			if (!justSetupConversionBox)
			{
				setupVersionComboBox();
			}
		}
	}
	
    /**
	 * @return the Hashtable of currently selected items.  This could be a single item or multiple items depending
	 * on whether multiSelectionEnabled is on or off or whether a new filename was specified in 'save' mode.  The values stored within the Hashtable
	 * will be FileInfo instances.  If this dialog is used for selection only of containers then a single FileInfo will
	 * be stored within the Hashtable.  The key and value stored within the Hashtable will be: <code>key = new Integer(0); value = FileInfo </code>.
	 * Null is returned when the user has to select a file or enter a valid file name first.
	 * 
	 * @see #getNonContainerSiblings
	 * @see #getChildItems
	 */	
	public Hashtable getSelectedItems() throws Exception 
    {
		// Keys are Integer 0 to n-1. Returns null after telling the user when no usable name
		// exists; other exceptions are logged and rethrown.
		Hashtable ret = new Hashtable();
        
        try
        {
            String fileName = fileNameField.getText().trim();
            
            String enteredPath = null;
            
            // An empty field is treated as no name; otherwise enteredPath is the current container
            // plus "/" plus the typed text.
            if (null == fileName || fileName.trim().length()==0)
			{
				fileName = null;
			} 
            else
			{
				if (isCurrentSystemSASLib())
				{
					// SAS library containers are named with the library in parentheses; the
					// regular expression keeps only the text inside the last pair, so "Data
					// (MYLIB)" with field "T1" gives "/MYLIB/T1". A name without parentheses is
					// kept whole.
					enteredPath = new StringBuffer().append("/").append(getCurrentContainer().replaceAll(".*\\((.*)\\)", "$1")).append("/").append(fileName).toString();
				}
				else
				{
					enteredPath = new StringBuffer().append(getCurrentContainer()).append("/").append(fileName).toString();
				}
				
			}
            
            boolean useFileNameField = false;
            
            // Single container selection returns the file name field as the container path; with
            // multiple selection this branch adds nothing.
            if ("CONTAINERS".equalsIgnoreCase(itemsOrContainers))
            {
				if (!selectMultiple) {			
					String type = "Container";
					FileInfo f = null;
					
					if (isCurrentSystemLocal())
					{
						f = new FileInfo("LOCAL", "LOCAL", fileName, type, null);
					}
					else if (isCurrentSystemSASLib())
					{							
						f = new FileInfo("SASLIB", "SASLIB", fileName, type, null);
					}
					else
					{
						f = new FileInfo("DOMAIN", domainID, fileName, type, null);
					}
					
					ret.put(new Integer(0), new FileInfo(f));				
				}
            }
            else if (itemList.getSelectedValue() == null && itemListTable.getSelectedRow() == -1)
            {
			    useFileNameField = true;
            }
            else 
            {
                int[] selectedItems = null;
			    if (itemListScrollPane.getViewport().getView().toString().startsWith("javax.swing.JList"))
			    {
                    selectedItems = itemList.getSelectedIndices();
                } 
                else 
                {
			        selectedItems = itemListTable.getSelectedRows();
			    }
                  
                // With one selection the typed name wins unless it resolves to the selected entry:
                // in "/docs" with field "a.txt", enteredPath "/docs/a.txt" matches a selected
                // "/docs/a.txt" and that entry is returned.
                if (selectedItems.length == 1)
			    {
                    String selectedPath = nodeInfo[selectedItems[0]].getPath();
                      
                    if (enteredPath == null)
				    {
                        useFileNameField = true;
                    }
                    else if (enteredPath.equals(selectedPath))
				    {									    
                        ret.put(new Integer(0), new FileInfo(nodeInfo[selectedItems[0]]));
                    }
                    else
				    {
                        useFileNameField = true;
                    }
                } 
                else 
                {
                    // With several selections every selected entry is copied in order and the text
                    // field is ignored.
                    for (int i=0; i<selectedItems.length; i++) 
				    {
                        ret.put(new Integer(i), new FileInfo(nodeInfo[selectedItems[i]]));
                    }
                }
            }
              
            if (useFileNameField)
            {
				// Special case for when the client dialog is in Save mode and has a file name entry instead of relying on a selected item.
                String type = null;
			    // Save mode builds a new item in the current folder from the typed name, adjusting
			    // its extension to the selected filter first.
			    if (dialogMode.equalsIgnoreCase("save") && !itemsOrContainers.equalsIgnoreCase("containers"))
			    {
                    if (fileName == null || fileName.trim().length() <= 0)
					{
					    JOptionPane.showMessageDialog(null, "Please select a file or enter a file name.", "Message", JOptionPane.INFORMATION_MESSAGE);
                        return null;
                    }

					// if the entered extension is not one of the filter's extensions, the filter's first extension is appended
                    String enteredExt=null;
                    String filterExt=null;
                      
				    if (FileUtils.getExtension(fileName) != null)
				    {
                        enteredExt = FileUtils.getExtension(fileName);
                    }
                    
                    logger.debug("selectedFilter is: " + getSelectedFilter());
                      
                    boolean extensionEnteredValid = false;
                      
                    if (getSelectedFilter() != null)
				    {
                        Hashtable selectedFilter = getSelectedFilter();
                          
                        Enumeration e = selectedFilter.elements();
                          
				        while (e.hasMoreElements())
				        {
                            String[] filtExts = (String[])e.nextElement();
						    for (int i=0; i<(filtExts != null ? filtExts.length : 0); i++)
						    {
							    if (enteredExt != null && enteredExt.equalsIgnoreCase(filtExts[i]))
							    {									    
                                    extensionEnteredValid = true;
							    }
                            }
                            // getSelectedFilter holds just one entry, so filterExt is the first
                            // extension of the selected filter, lower-cased.
                            filterExt=filtExts[0].toLowerCase();
					    }
                    }
                      
                    // With filter extensions {"CSV", "TXT"}: "report" becomes "report.csv";
                    // "report.txt" stays; "report.doc" becomes "report.doc.csv". With no filter
                    // selected the typed name is kept as it is.
                    if (enteredExt == null && filterExt != null)
				    {
                        type = filterExt;
                        fileName = fileName +  "." + filterExt;
                          
                    }
                    else if (enteredExt != null && filterExt != null)
				    {
				        if (!extensionEnteredValid)
				        {
					        fileName = fileName +  "." + filterExt;
                        }
				        else
				        {
					        type = enteredExt.toLowerCase();
                        }
                    }
                    else if (enteredExt != null)
				    {
                        if (extensionEnteredValid)
				        {
					        type = enteredExt;
                        }
                        else
				        {
                            type = null;
					    }
                    }
                      
                    logger.debug("passing this fileNameEntered to createfileinfo ="+fileName+" with type ="+type);
                      
				    FileInfo f = null;
				    if (isCurrentSystemLocal())
				    {
					    f = new FileInfo("LOCAL", "LOCAL", displaypath, fileName, "Item", null);
                    }
					else if (isCurrentSystemSASLib())
					{
					    f = new FileInfo("SASLIB", "SASLIB", displaypath, fileName, "Item", null);
                    }
					else
					{  
					    f = new FileInfo("DOMAIN", domainID, displaypath, fileName, "Item", null);
                    }
					
					ret.put(new Integer(0), new FileInfo(f));							
				} else if (dialogMode.equalsIgnoreCase("open") && itemsOrContainers.equalsIgnoreCase("items")) {
                    // Open mode for items requires a name; the typed path is resolved as a local
                    // file, a SAS library entry or a domain lookup, and a failed domain lookup
                    // shows a message and returns null.
                    if (fileName == null || fileName.trim().length() <= 0)
				    {
                        JOptionPane.showMessageDialog(null, "Please select a file or enter a file name.", "Message", JOptionPane.INFORMATION_MESSAGE);
                        
                        return null;
                    }
                      
                    FileInfo fi=null;
					if (isCurrentSystemLocal())
					{
						fi = getFileInfoFromLocalFile(enteredPath);
					}
					else if (isCurrentSystemSASLib())
					{
						fi = getFileInfoFromSASLib(enteredPath);
                    }
                    else
			        {
				        try
                        {
						    fi = selectorController.getFileInfo(domainID, enteredPath);
                        }
                        catch(Exception e)
						{
							logger.debug("Getting file info for: " + enteredPath, e);
							
							fi = null;
							
							if ("save".equalsIgnoreCase(dialogMode) && "items".equalsIgnoreCase(itemsOrContainers))
							{
								if (isCurrentSystemLocal())
								{		
									fi = new FileInfo("LOCAL", "LOCAL", enteredPath, "Item", null);										
								}
								else
								{
									if (isCurrentSystemSASLib())
									{
										JOptionPane.showMessageDialog(null, "Cannot save to a SAS library.", "Message", JOptionPane.INFORMATION_MESSAGE);												
										return null;
									}
									else
									{
										fi = new FileInfo("DOMAIN", domainID, enteredPath, "Item", null);
									}
								}
							}
                            else 
					        {
                                JOptionPane.showMessageDialog(null, "Please select a file or enter a valid file name.", "Message", JOptionPane.INFORMATION_MESSAGE);
                                
                                return null;
                            }
                        }
                    }
                    
                    // Reached when the lookup yields nothing usable; the user is asked again
                    // instead of getting an empty result.
                    if (fi == null){
                        JOptionPane.showMessageDialog(null, "Please select a file or enter a valid file name.", "Message", JOptionPane.INFORMATION_MESSAGE);
                        
                        return null;
                    }
                    
                    ret.put(new Integer(0), new FileInfo(fi));							
                } else if (dialogMode.equalsIgnoreCase("open") && itemsOrContainers.equalsIgnoreCase("both")) {
                    // For "both", an empty field means the current container itself.
                    if (fileName == null || fileName.trim().length() <= 0)
				    {
                        enteredPath=getCurrentContainer();
                    }
                            
                    FileInfo fi=null;
				    if (isCurrentSystemLocal())
				    {
					    fi = getFileInfoFromLocalFile(enteredPath);
                    }
					else if (isCurrentSystemSASLib())
				    {
					    fi = getFileInfoFromSASLib(enteredPath);						    
					}
				    else 
					{
					    // On a domain the result is a copy of the Look In selection, whatever the
					    // field contains.
					    fi = new FileInfo((FileInfo)cboLookInList.getSelectedItem());
                    }
				    ret.put(new Integer(0), fi);
				} else {
					// Remaining cases return a container named by the field inside the parent of
					// displaypath: "/a/b" gives parent "/a". A displaypath without "/" leaves the
					// parent null.
					type = "Container";
					String dispPath = null;
					
					if (displaypath.lastIndexOf('/') != -1) {
						dispPath = displaypath.substring(0, displaypath.lastIndexOf('/'));
					}
				
					FileInfo f = null; 
					if (isCurrentSystemLocal())
					{
						f = new FileInfo("LOCAL","LOCAL",dispPath,fileName,type,null);
					}
					else if (isCurrentSystemSASLib())
					{
						f = new FileInfo("SASLIB","SASLIB",dispPath,fileName,type,null);
					}
					else 
					{
						f =  new FileInfo("DOMAIN", domainID, dispPath, fileName, type, null);
					}
					
					ret.put(new Integer(0), new FileInfo(f));							            
                }
            }
                       
			// A version is attached only to a single result, and only when setupVersionComboBox
			// enabled the combo for one versioned selection.
			if (ret.size() == 1)
			{			
				if (versionComboBox.isVisible())
				{
					if (versionComboBox.isEnabled())
					{
						FileInfo f = (FileInfo)ret.get(new Integer(0));
																		
						String version = (String) versionComboBox.getModel().getSelectedItem();
						
						// Relative labels become "*" forms: "Latest" gives "*" and "Latest-2"
						// gives "*-2".
						if (null != version && version.startsWith("Latest")) {
							version = version.replaceFirst("Latest", "*");
						}
						
						// For anything other than the latest version the file comparator is
						// cleared.
						if (null != version && !version.equals("*"))
						{											
							f.setFileComparator(null);
						}
						
						f.setVersion(version);						
					}
				}
			}

			if (isRelative)
			{
				// Replace each selected file with its path relative to the relative root.      
				for (int i=0; i<ret.size(); i++)
				{                
					Integer key = new Integer(i);
					FileInfo f = (FileInfo)ret.get(key);                
					FileInfo returnFileInfo = f.generateRelativePathFromBase(relativeRoot);
					// A null result keeps the absolute FileInfo under that key.
					if (returnFileInfo != null)
					{
						ret.put(key, returnFileInfo);
					}
					else
					{
						logger.warn("Could not relativize path...");
					}
				}
			}
		}
		catch (Exception ex)
		{
			logger.error("Caught exception in getSelectedItems method: ", ex);
            throw ex;
		}
        
		logger.debug("getSelectedItems returned: " + ret);
        
		return ret;
    }
    
	/** @return the Hashtable of FileInfos representing the non container items of the current container.
	 * If ignoreFilter is false only the items passing the current filter are returned. */
	public Hashtable getNonContainerSiblings(boolean ignoreFilter) throws Exception 
    {
		// ignoreFilter chooses between all fetched entries (domainItems) and the filtered, sorted
		// nodeInfo; containers are dropped either way and keys run 0 to n-1 in that order.
		Hashtable ret = new Hashtable();
        
        try
        {
			List currentNonContainerItems = new ArrayList();

			if (ignoreFilter)
			{
				// Ignore any filter settings.
				for (Iterator iter = domainItems.iterator(); iter.hasNext();)
				{
					FileInfo fileInfo = (FileInfo)iter.next();

					if (!fileInfo.isContainer())
					{
						currentNonContainerItems.add(fileInfo);
					}
				}
			}
			else
			{
				// Use the items that passed the current filter.
				for (int i=0; i<nodeInfo.length; i++)
				{
					if (!nodeInfo[i].isContainer())
					{            
						currentNonContainerItems.add(nodeInfo[i]);
					}
				}
			}
        
			int hashInt = 0;

			for (Iterator iter = currentNonContainerItems.iterator(); iter.hasNext();)
			{
				FileInfo fileInfo = (FileInfo)iter.next();
		
				ret.put(new Integer(hashInt++), fileInfo);
			}
        }
        catch (Exception ex)
		{
			logger.error("Caught exception in getNonContainerSiblings method: " + ex, ex);
            throw ex;
		}
        
		logger.debug("ret from getNonContainerSiblings is: " + ret);
        
		return ret;
    }
		
	/** @return the Hashtable of FileInfos representing the items in the selected container(s), or in the containers
	 * of the selected items. Without a selection the items of the current container are returned. */
	public Hashtable getChildItems(boolean ignoreFilter) throws Exception 
    {
		// Without a selection the items of the current folder are returned. With one, each
		// selected container, or the folder holding each selected item, is queried again for its
		// items, and the filter is applied afterwards unless ignoreFilter.
		Hashtable ret = new Hashtable();
        Vector v = new Vector();
        
        try
        {
			List children = new ArrayList();
			
			if (itemList.getSelectedValue() == null && itemListTable.getSelectedRow() == -1)
            {
                if (ignoreFilter)
                {
					// get all potential children (items) within the current container and ignore any filters for these items.
					for (Iterator iter = domainItems.iterator(); iter.hasNext();)
					{
						FileInfo fileInfo = (FileInfo)iter.next();
				
						if (!fileInfo.isContainer())
						{
							children.add(fileInfo);
						}
					}
				}
				else
				{
					// get all potential children (items) within the current container but apply the filter settings (if any) for these items.
					for (int i=0; i<nodeInfo.length; i++)
					{
						if (!nodeInfo[i].isContainer())
						{
							children.add(nodeInfo[i]);
						}
					}
				}
			}
			else 
			{
                int[] selectedItems = null;
				
                if (itemListScrollPane.getViewport().getView().toString().startsWith("javax.swing.JList"))
				{
                    selectedItems = itemList.getSelectedIndices();
				} 
                else 
				{
                    selectedItems = itemListTable.getSelectedRows();
				}
                
				for (int i=0; i<(selectedItems != null ? selectedItems.length : 0); i++) 
				{
					FileInfo node = nodeInfo[selectedItems[i]];
					
					// A selected item stands for its parent folder, so selecting a file returns
					// its siblings and the file itself.
					String selPath = node.getPath();
					
					if (!node.isContainer())
					{
						selPath = node.getParent();
					}
					
					ArrayList containerChildren = new ArrayList();
					
					if (isCurrentSystemLocal())
					{
						containerChildren = selectorController.getLocalItems(selPath, "items", false);
					}
					else if (isCurrentSystemSASLib())
					{
						containerChildren = selectorController.getSASLibItems(selPath, "items", false);
					}
					else
					{
						containerChildren = selectorController.getDomainItems(domainID, selPath, "items", false);
					}

					// Results are appended without removing duplicates; two selected files in the
					// same folder add that folder's items twice.
					children.addAll(containerChildren);					
				}
			}
			
			// Filtering is skipped for "All" and when no filters were supplied; extensions are
			// compared ignoring case here.
			if (!ignoreFilter && filter != null && !filter.equalsIgnoreCase("All") && filterHash != null)
			{
				// Keep only the sub items that have a file extension associated with the filter.
				
				String[] filterExts = (String[])filterHash.get(filter);
				boolean extMatched = false;
				
				for (Iterator iter = children.iterator(); iter.hasNext();)
				{
					FileInfo fileInfo = (FileInfo)iter.next();
					extMatched = false;
				
					for (int k=0; k<(filterExts != null ? filterExts.length : 0); k++)
					{ 
						if (filterExts[k].equalsIgnoreCase(fileInfo.getExtension()))
						{
							extMatched = true;
							break;
						}
					}

					// Get rid of the file objects that did NOT have an extension match with the filter selected.
					if (!extMatched)
					{
						iter.remove();
					}
				}
		    }
		    
			// Keys are the positions in children, 0 to n-1.
			FileInfo[] childrenArray = (FileInfo[])children.toArray(new FileInfo[]{});

			for (int i = 0; i < childrenArray.length; i++)
			{ 
				ret.put(new Integer(i), childrenArray[i]);
			}
			
			int hashInt = 0;      
			
			for (Enumeration e = v.elements(); e.hasMoreElements();)
			{
				FileInfo childFile = (FileInfo)e.nextElement();
				ret.put(new Integer(hashInt), childFile);
				hashInt++;
			}
        }
        catch (Exception ex)
		{
			logger.error("Caught exception in getSelectedItems method: ", ex);
            throw ex;
		}
        
		logger.debug("ret from getContainerChildItems is: " + ret);
        
		return ret;
    }
    
	/**
	 * @return the path of the currently displayed container - the item selected in the Look In list.
	 */	
	public String getCurrentContainer()
	{			
		// Null when the Look In combo has no selection, as after a cancelled connect.
		String ret = null;
		FileInfo container = (FileInfo)cboLookInList.getSelectedItem();
		
		if (container != null)
		{
			ret=container.getPath();
		}
		
		return ret;
	}
	
	public boolean isMultiSelectionEnabled()
	{
		return selectMultiple;
	}
	
	
	/**
	 * Shows the List view, keeping the selection of the table.
	 */
	private void showListView() {
            // The table's selected rows are copied into the list before the swap so the selection
            // survives.
            itemList.setSelectedIndices(itemListTable.getSelectedRows());
		itemListScrollPane.setViewportView(itemList);
	}
	
	
	/**
	 * Shows the Details view (the JTable), keeping the selection of the list.
	 */
	private void showDetailView() {
            int[] selectedItems = null;  
				    
                selectedItems = itemList.getSelectedIndices();
                
		for (int i=0; i<(selectedItems != null ? selectedItems.length : 0); i++) 
			{
                // changeSelection with toggle true and extend false flips the selection state of
                // each listed row in the table.
                itemListTable.changeSelection(selectedItems[i], 0, true, false);
		    	
		}
		itemListScrollPane.setViewportView(itemListTable);			
	}
	
	/**
	 * Begins at the given path and gets each parent path until the root of the domain is reached.
	 * Adds each path to the front of a list while traversing up to the root, so the result starts with the root.
	 * 
	 * @return FileInfo[] array containing list of all folders from the root down to the path.
	 * @throws java.lang.Exception
	 */
	private FileInfo[] getPathToRoot(String path) throws Exception
	{		
		// Walks upward by cutting the path at its last "/": for "/a/b/c" under root "/" it
		// collects "/a/b/c", "/a/b" and "/a", stops when the path becomes empty or equals the
		// root, then puts the root first, giving [/, /a, /a/b, /a/b/c].
		ArrayList retList = new ArrayList();
		
		FileInfo currentFileInfo = null;
		String separator = "/";   	
        
		// Local and SAS library roots are compared in the form their FileInfo reports, which may
		// differ from the raw root string.
		String tmpRoot = root;
		
        if (isCurrentSystemLocal())
		{
			tmpRoot = getFileInfoFromLocalFile(root).getPath();
		}
        else if (isCurrentSystemSASLib())
		{
			tmpRoot = getFileInfoFromSASLib(root).getPath();
		}
		
		int index = path.lastIndexOf(separator);
		
        while (-1 != index && !path.equals(tmpRoot))
        {
            if (isCurrentSystemLocal())
		  	{
				currentFileInfo = getFileInfoFromLocalFile(path);
		    }
            else if (isCurrentSystemSASLib())
			{
				currentFileInfo = getFileInfoFromSASLib(path);
			}
		    else
		    {
                currentFileInfo = selectorController.getFileInfo(domainID, path);
		    }
			
		    // A null lookup ends the walk early; the levels found so far are kept.
		    if (currentFileInfo==null)
		  	{
			     break;
			 }
		    
		    retList.add(0, currentFileInfo);
			
			path = path.substring(0, index);
			
			index = path.lastIndexOf("/");
		}
		
		// The root entry is added even when the walk stopped early, so index 0 is the root
		// whenever its lookup succeeds.
		if (isCurrentSystemLocal())
		{
			currentFileInfo = getFileInfoFromLocalFile(root);
		}
        else if (isCurrentSystemSASLib())
		{
			currentFileInfo = getFileInfoFromSASLib(root);
		}
		else
		{
			currentFileInfo = selectorController.getFileInfo(domainID, root);
		}
		
		if (currentFileInfo!=null)
		{
			retList.add(0, currentFileInfo);
		}
		
		return (FileInfo[])retList.toArray(new FileInfo[]{});
	}
	
	/**
	 * Loads the container chosen in the Look In combo. A progress tracker is shown under the
	 * container's name; the worker thread records the new path and posts the listing and file name
	 * updates to the event thread.
	 */
	private void cboLookInListSetItemList(final FileInfo tmp)
	{   
		logger.debug("cboLookInListSetItemList called");
        
		logger.debug("1 tmp.getName() " + tmp.getName());
                  
		final String[] processName = new String[1];
                
		logger.debug("2 tmp.getName() " + tmp.getName());
                
		processName[0] = tmp.getName();
                		
		logger.debug("processname[0] is " + processName[0]);
		
		exportTimeTracker.setLocationRelativeTo(this);
            
		exportTimeTracker.setVisible();
            
		exportTimeTracker.addProcess(processName[0]);
		
		exportThread = new Thread(new Runnable() 
					  {
						  public void run()
						  {
							  if (tmp != null)
							  {
								  // Choosing the folder already shown, compared ignoring case,
								  // skips the reload.
								  if (!currentPath.equalsIgnoreCase(tmp.getPath()))
								  {
									  currentPath=tmp.getPath();
                                      
									  fileNameField.setText(""); 
						   
									  // setItemList touches Swing components, so it is posted to
									  // the event thread rather than run on the worker thread.
									  SwingUtilities.invokeLater
									  (
										  new Runnable()
										  {
											  public void run()
											  {
												  setItemList(currentPath);
												  
												  if (contentListSize!=itemList.getHeight())
												  {
													  contentListSize=itemList.getHeight();
													  int visibleRows=contentListSize/19;
													  
													  itemList.setVisibleRowCount(visibleRows);
												  }
												  
												  // For "containers" the field shows the decoded
												  // folder path; in open mode it is cleared first,
												  // then set to the folder path for "containers" and
												  // "both".
												  if (itemsOrContainers.equalsIgnoreCase("containers"))
                                                  { 
                                                      fileNameField.setText(FilePathEncoder.decodePath(currentPath));                                                                                                          
                                                  }
                                                  if (dialogMode.equalsIgnoreCase("open")) 
                                                  {
                                                      fileNameField.setText("");
                                                      if (itemsOrContainers.equalsIgnoreCase("containers"))
                                                      {
                                                          fileNameField.setText(FilePathEncoder.decodePath(currentPath));                                                                                                          
                                                      }
                                                      else if (itemsOrContainers.equalsIgnoreCase("both"))
                                                      {                                                          
                                                          fileNameField.setText(FilePathEncoder.decodePath(tmp.getPath()));                                                            
                                                      }
                                                  }
											  }
										  }
									  );
								  }
								  
							  }
							  
							  // Runs whether or not the path changed, so reselecting the same
							  // folder still refreshes the version combo and hides the tracker.
							  setupVersionComboBox();
							  
							  if (exportTimeTracker != null)
							  {
								  exportTimeTracker.setInVisible();
							  }
						  }
					  }, "exportThread"
		);
                        
		exportThread.start();
	}
	
	/**
	 * Shared by the up and new-folder buttons: reloads startDir on the event thread. skipExtraCode
	 * leaves the file name field alone; parent is used only in the log message.
	 */
	private void upLevelNewFolderSetItemList(final String startDir, final boolean skipExtraCode, final String parent)
	{  
		logger.debug("upLevelNewFolderSetItemList called");
		
		final String[] processName = new String[1];
              
		processName[0] = startDir;
		
		exportTimeTracker.setLocationRelativeTo(this);
                
		exportTimeTracker.setVisible();
                
		exportTimeTracker.addProcess(processName[0]);
		
		exportThread = new Thread(new Runnable() 
					  {
						  public void run()
						  {       							  
						  SwingUtilities.invokeLater
						  (
							  new Runnable()
							  {
								  public void run()
								  {
									  setItemList(startDir);
                                    			
									  if (contentListSize!=itemList.getHeight())
									  {
										  contentListSize=itemList.getHeight();
										  int visibleRows=contentListSize/19;
										  
										  itemList.setVisibleRowCount(visibleRows);
									  }
                                                  
									  // Same field rules as the up button's own branch, but using
									  // displaypath, which the up button has already set to the
									  // parent.
									  if (!skipExtraCode)
									  {
                                                      if (itemsOrContainers.equalsIgnoreCase("containers"))
                                                      {      
                                                          fileNameField.setText(FilePathEncoder.decodePath(displaypath));                                                              
                                                      }
                                                      if (dialogMode.equalsIgnoreCase("open")) 
                                                      {
                                                          fileNameField.setText("");
                                                          if (itemsOrContainers.equalsIgnoreCase("containers"))
                                                          { 
                                                              fileNameField.setText(FilePathEncoder.decodePath(displaypath));                                                                                                          
                                                          }
                                                          else if (itemsOrContainers.equalsIgnoreCase("both"))
                                                          {                                                             
                                                              if (!isCurrentSystemLocal() && !isCurrentSystemSASLib())
                                                              {
                                                                  try
                                                                   {
                                                                       FileInfo fileInfo = selectorController.getFileInfo(domainID, startingDir);
                                                                       fileNameField.setText(fileInfo.getName());
											   }
                                                                   catch (Exception ex)
											   {
                                                                       logger.debug("Caught Exception selecting up button trying to get metadata of parent: " + parent);
												  
                                                                       fileNameField.setText("");
											   }
                                                              }										   
                                                          }
                                                      }
									  }
									  
									  setupVersionComboBox();
									  
									  if (exportTimeTracker != null)
									  {
										  exportTimeTracker.setInVisible();
									  }
								  }
							  }
							  );
						  }
					  }, "exportThread"
		);
                        
		exportThread.start();
	}
	
	/**
	 * Reloads startDir with a tracker and refreshes the version combo, without touching the file
	 * name field or the Look In list.
	 */
	final void setItemListFromListOrTable(final String startDir)
	{  
		logger.debug("setItemListFromListOrTable called");
                  
		final String[] processName = new String[1];
                        
		processName[0] = startDir;
            
		exportTimeTracker.setLocationRelativeTo(this);
            
		exportTimeTracker.setVisible();
            
		exportTimeTracker.addProcess(processName[0]);
		exportThread = new Thread(new Runnable() 
					  {
						  public void run()
						  {       							  
							  SwingUtilities.invokeLater
							  (
								  new Runnable()
								  {
									  public void run()
									  {
										  setItemList(startDir);
                                                                            
										  if (contentListSize!=itemList.getHeight())
										  {
											  contentListSize=itemList.getHeight();
											  int visibleRows=contentListSize/19;
											  itemList.setVisibleRowCount(visibleRows);
										  }
										  
										  setupVersionComboBox();  
                                               
										  if (exportTimeTracker != null)
										  {
											  exportTimeTracker.setInVisible();
										  }
									  }
								  }
							  );
						  }
					  }, "exportThread"
		);
                                    
		exportThread.start();
	}
	
	/*
	  This method should only be used during initialize()
	  Related methods: cboLookInListSetItemList(tmp); upLevelNewFolderSetItemList(currentPath, false, parent);
	*/
	private void initializeSetItemList(final String startDir)
	{   
		// Differs from the other loaders in also building the Look In hierarchy and setting up the
		// file name field once the listing is loaded.
		logger.debug("initializeSetItemList called");
                  
		final String[] processName = new String[1];
                        
		processName[0] = startDir;
            
		exportTimeTracker.setLocationRelativeTo(this);
            
		exportTimeTracker.setVisible();
            
		exportTimeTracker.addProcess(processName[0]);
		exportThread = new Thread(new Runnable() 
					  {
						  public void run()
						  {       							  
							  SwingUtilities.invokeLater
							  (
								  new Runnable()
								  {
									  public void run()
									  {
										  setItemList(startDir);
                                                                            
										  if (contentListSize!=itemList.getHeight())
										  {
											  contentListSize=itemList.getHeight();
											  int visibleRows=contentListSize/19;
											  itemList.setVisibleRowCount(visibleRows);
										  }
                                                  
										  // setItemList has just normalized startingDir, so
										  // currentPath and the Look In list use the same form:
										  // "a\b" becomes "/a/b".
										  currentPath = startingDir;
										  setLookInList(startingDir);
									  
										  fileNameField.setEditable(true);
							  
										  // Container selection shows the folder path read-only;
										  // otherwise a starting file's decoded name is filled in
										  // and the field stays editable.
										  if (itemsOrContainers.equals("containers") )
										  {
											  fileNameField.setText(FilePathEncoder.decodePath(startDir));
											  fileNameField.setEditable(false);
											  
										  }
										  else if (startingFile != null)
										  {
											  fileNameField.setText(FilePathEncoder.decode(startingFile.getName()));
										  }
										  setupVersionComboBox();
										  
										  if (exportTimeTracker != null)
										  {
											  exportTimeTracker.setInVisible();
										  }
									  }
								  }
							  );
						  }
					  }, "exportThread"
		);
                                    
		exportThread.start();
	}
	
	/**
	 * Fetches and shows the contents of startDir, leaving startingDir set to its normalized path.
	 * At the root the up button is disabled, as is new folder for local and SAS library systems;
	 * below the root SAS libraries keep new folder disabled. Any failure is logged and the Look In
	 * list is reset to root.
	 */
	private void setItemList(String startDir)
	{
		startingDir=startDir;
		
		try
		{
			if (startingDir==null)
			{
				startingDir=root;
			} 
			else if (!startingDir.startsWith("/")) 
			{
				startingDir = new StringBuffer().append("/").append(startingDir).toString();
			}
			
			// Backslashes become slashes after the "/" prefix: "dir\sub" becomes "/dir/sub".
			startingDir = startingDir.replaceAll("\\\\", "/");
			
			if (startingDir.equals(root))
            {
				if (isCurrentSystemLocal())
				{
					newFolderButton.setEnabled(false);
				}
                else if (isCurrentSystemSASLib())
                {
                    newFolderButton.setEnabled(false);
                }
                          
				upLevelButton.setEnabled(false);
			} 
			else if (!isCurrentSystemSASLib())
			{
				newFolderButton.setEnabled(true);
				upLevelButton.setEnabled(true);
			}
			else
			{
				newFolderButton.setEnabled(false); 
				upLevelButton.setEnabled(true);
			}
			domainItems = new ArrayList();
			
			if (isCurrentSystemLocal()) 
			{
				if (startingDir.equals("/"))
				{
					// At the top level of local and SAS library systems the listing is the same
					// list object as lookInList, the top-level containers, not a copy.
					domainItems=(ArrayList)lookInList;
				} 
				else 
				{
					// Locally and in SAS libraries, anything other than "containers" is fetched as
					// "both", so folders stay navigable in item mode.
					domainItems=selectorController.getLocalItems(startingDir, "containers".equalsIgnoreCase(itemsOrContainers) ? itemsOrContainers : "both", false);
				}
			}
			else if (isCurrentSystemSASLib())
			{
				if (startingDir.equals("/"))
				{
					domainItems=(ArrayList)lookInList;
				} 
				else 
				{
					domainItems=selectorController.getSASLibItems(startingDir, "containers".equalsIgnoreCase(itemsOrContainers) ? itemsOrContainers : "both", false);
				}
			}
			else
			{    
				// A domain gets itemsOrContainers as it stands.
				domainItems=selectorController.getDomainItems(domainID, startingDir, itemsOrContainers, false);
			}
			
			// Filters unless the filter is "All" and the All option is offered. Containers are
			// kept; items need their extension in currentFilterList.
			if (filter != null && filterHash != null && ((filter.equalsIgnoreCase("All") && !includeAllFilter) || (!filter.equalsIgnoreCase("All"))))
			{
				List filteredNodeList;
				
				filteredNodeList = new ArrayList();
				
				for (Iterator iter = domainItems.iterator(); iter.hasNext();)
				{
					FileInfo fileInfo = (FileInfo)iter.next();
					
					if (fileInfo.isContainer())
					{
						filteredNodeList.add(fileInfo);
					}
					else if (currentFilterList.contains(fileInfo.getExtension()))
					{
						filteredNodeList.add(fileInfo);
					}
				}
				
				nodeInfo = (FileInfo[])filteredNodeList.toArray(new FileInfo[]{});																					
			}
			else 
			{
				nodeInfo = (FileInfo[])domainItems.toArray(new FileInfo[]{});                
			}
			
			// containers first, then by name ignoring case
			Arrays.sort(nodeInfo,
				    new Comparator()
				    {
					    // [b.txt, Zeta, alpha] with two folders sorts to [alpha, Zeta, b.txt]:
					    // folders first, then names ignoring case.
					    public int compare(Object o1, Object o2)
					    {
						    FileInfo item1 = (FileInfo)o1;
                            FileInfo item2 = (FileInfo)o2;
                            boolean item1IsFolder = item1.isContainer();
                            boolean item2IsFolder = item2.isContainer();
                            String item1Name = item1.getName();
                            String item2Name = item2.getName();
                            
                            if (item1IsFolder && !item2IsFolder) return -1;							    
                            else if (!item1IsFolder && item2IsFolder) return 1;								 								   
                            else
                                return item1Name.compareToIgnoreCase(item2Name);							    
                        } 
                    }
			);
			
			if (nodeInfo!=null&&nodeInfo.length>0)
			{
				if (logger.isTraceEnabled())
                {
					logger.trace("setItemList has "
						     +
						     nodeInfo.length);
                }
                
				// true because nodeInfo was just sorted, so setListAndDetailModel does not sort
				// again.
				setListAndDetailModel(true);
			} 
			else
			{
				if (logger
					    .isTraceEnabled())
				{
					logger.trace("setItemList is EMPTY");
                }
				// An empty folder clears the list; the table only loses its selection.
				itemList.setListData(new String[][]
						     { } );
				itemListTable.clearSelection();
			}
        }
		catch (
			Exception e)
		{
			logger.error("Caught Exception in setItemList method: ", e);
			// Resetting the Look In list to root keeps the combo usable after a failed load.
			setLookInList(root);				
		}
		logger.trace("<< setItemList");
    }

	/**
	 * Publishes nodeInfo to both views: sorts it unless the caller already did, hands it to the
	 * list, resets scrolling, and gives the table a fresh model.
	 */
	private void setListAndDetailModel(boolean isSorted)
    {
		if (!isSorted)
		{
			// containers first, then by name ignoring case
			Arrays.sort(nodeInfo, new Comparator()
                                            {
                        public int compare(Object o1, Object o2)
					{
                            FileInfo item1 = (FileInfo)o1;
                            FileInfo item2 = (FileInfo)o2;
                                    boolean item1IsFolder = item1.isContainer();
                                    boolean item2IsFolder = item2.isContainer();
                                    String item1Name = item1.getName();
                                    String item2Name = item2.getName();
                                    
                                    if (item1IsFolder && !item2IsFolder) return -1;							    
                                    else if (!item1IsFolder && item2IsFolder) return 1;								 								   
                                    else
                                        return item1Name.compareToIgnoreCase(item2Name);							    
			}								
                });
		}
    
		if (nodeInfo != null && nodeInfo.length > 0)
		{
			itemList.setListData(nodeInfo);
		}
		else
		{
			itemList.setListData(new String[][]{ } );
        }
        
        // Scrolls back to the top-left so a new folder doesn't open at the old folder's scroll
        // position.
        itemListScrollPane.getVerticalScrollBar().setValue(itemListScrollPane.getVerticalScrollBar().getMinimum());
        itemListScrollPane.getHorizontalScrollBar().setValue(itemListScrollPane.getHorizontalScrollBar().getMinimum());
        
		// A new model makes the table recreate its columns, so the name renderer is installed
		// again each time.
		itemListTable.setModel(new ContentsTableModel());                            

            TableColumnModel tcm = itemListTable.getColumnModel();
            TableColumn tc = tcm.getColumn(0);
		tc.setCellRenderer(new NameCellRenderer());
            
        itemListTable.setCellSelectionEnabled(true);
        itemListTable.setShowGrid( false );
    }
    
	/**
    Sets up the top level containers shown in the Look In list, each with an indent level of 1.
    */	
	private void setTopLevelLookInContainers()
{
		// Fetches the containers directly under root for the Look In combo; every one gets indent
		// level 1, leaving 0 for the root entry added by setLookInList. Failures are logged and
		// leave the previous lookInList.
		try
		{
			lookInIndentList = new ArrayList();
			
			if (isCurrentSystemLocal())
			{					
				// Local and SAS library systems are queried under a named top-level path while
				// root is "/"; a narrowed root is used as it is.
				String path = "/".equals(root) ? "/Local file system": root;
				lookInList = selectorController.getLocalItems(path, "containers", false);				
			}
			else if (isCurrentSystemSASLib())
			{					
				String path = "/".equals(root) ? "/SAS Libraries": root;
				lookInList = selectorController.getSASLibItems(path, "containers", false);				
			}
			else
			{
				lookInList = selectorController.getDomainItems(domainID, root, "containers", false);
			}
			
			for (int i = 0; i < lookInList.size() ; i++)
{
				lookInIndentList.add(new Integer(1));
			}
		}
		catch (Exception ex)
		{
            logger.error("Caught Exception in setTopLevelContainers method: ", ex);
		}
	}
    
	/**
	 * Rebuilds the Look In combo for path: the root at indent 0, the top-level containers at 1,
	 * and the deeper levels of path at 2, 3 and so on, placed below their top-level container,
	 * then selects path. Any failure retries once with root.
	 */
	final void setLookInList(String path)
	{  
		if (path == null)
		{
			path = root;
		}
		
		FileInfo[] pathsToRoot = null;
		
		// Copies, so inserting path levels never changes the top-level lists.
		currentLookInList = new ArrayList(lookInList);
		currentLookInIndentList = new ArrayList(lookInIndentList);

		try
		{
			pathsToRoot = getPathToRoot(path);
			
			// In container or "both" mode, being at the root puts the root path in the file name
			// field.
			if (path.equalsIgnoreCase(root) && !itemsOrContainers.equalsIgnoreCase("items"))
			{
				fileNameField.setText(FilePathEncoder.decodePath(pathsToRoot[0].getPath()));
			}
			
			if (pathsToRoot != null)
			{
				// On Windows the first two levels are already covered by the top-level entries,
				// elsewhere only the first.
				int numLevelsToSkip = 2;
				
				if (!isWindows) 
				{   
					numLevelsToSkip = 1;
				}
				
				displaypath = path;
                
				currentLookInList.add(0, pathsToRoot[0]);
				currentLookInIndentList.add(0, new Integer(0));
				
				
				// [/, /a, /a/b, /a/b/c] on a non-Windows system finds top-level "a" and inserts
				// "/a/b" at indent 2 and "/a/b/c" at indent 3 right after it.
				if (pathsToRoot.length > numLevelsToSkip)
				{
					// insert the deeper levels of the path below their top level container
					for (int i = 0; i < currentLookInList.size(); i++)
					{
						FileInfo lookInItem = (FileInfo)currentLookInList.get(i);
						
						if (lookInItem.getName().equals(pathsToRoot[1].getName()))
						{
							int place = i + 1;
							int indentSpace = 2;
							
							for (int j = 2; j< pathsToRoot.length; j++)
							{
								FileInfo newFileInfo = pathsToRoot[j];
								
								if (newFileInfo != null)
								{
									currentLookInList.add(place, newFileInfo);
									currentLookInIndentList.add(place, new Integer(indentSpace));
									indentSpace++;
									place++;
								}
							}
							break;
						}
					}					
				}
			}
			
			// The model and renderer are built from this chooser, after currentLookInList and its
			// indents are complete.
			cboLookInList.setModel(new ItemChooserLookInModel(this));
				
			cboLookInList.setRenderer(new ItemChooserLookInRenderer(this));
			
            boolean indexSet = false;
                              
			// Selects the entry whose path equals path exactly, or the root at index 0 when none
			// does.
			for (int i=0; i < (currentLookInList!=null ? currentLookInList.size() : 0); i++)
			{
				FileInfo listItem = (FileInfo)currentLookInList.get(i);
				
				if (listItem.getPath().equals(path))
				{
					cboLookInList.setSelectedIndex(i);
					indexSet = true;
					break;
                }
			}
				
			if (!indexSet)
			{
				cboLookInList.setSelectedIndex(0);
			}
			
            setupVersionComboBox();
		}
		catch (Exception e)
		{
			logger.error("Caught Exception in setLookInList.", e);
			
            // Recursion stops at root, so a failing root is only logged.
            if (path.equals(root))
			{
				logger.error("Caught exception in setLookInList method, probably a problem calling getRoot or getNodeMetadata " + e, e);
			}
			else
			{
				setLookInList(root);
			}
		}
	}
        
	/**
	 * Gets a FileInfo for a local file system path.
	 *
	 * @return a FileInfo of type Container for directories and Item otherwise.
	 */
	private FileInfo getFileInfoFromLocalFile(String path)
	{   
		// Directories become containers, anything else an item, including paths that don't exist.
		File tempFile = new File(path);
		String itemType = "";
		
		if (tempFile.isDirectory())
		{
			itemType = "Container";
		} 
		else 
		{
			itemType = "Item";
		}
		return new FileInfo("LOCAL", 
				    domainID, 
				    path, 
				    itemType, 
				    null);
	}
	
	/**
	* Gets a FileInfo for a SAS Library path.
	*
	* @return a FileInfo of type Item for the upper-cased path.
     */
	private FileInfo getFileInfoFromSASLib(String path)
	{
		// Always an item, with the path upper-cased.
		return new FileInfo("SASLIB",
				    "SASLIB", 
				    path.toUpperCase(), 
				    "Item", 
				    null);
	}
	
	/**
    @return a Hashtable with the currently selected filter as key and its file extensions as value, or null if no filter is selected.
    */ 
	public Hashtable getSelectedFilter()
	{		
		// Null when no filter is chosen or filterHash has no entry for it, as with "All" unless a
		// key of that name exists.
		Hashtable ret = null;
		
		if (filter != null && filterHash != null && filterHash.get(filter) != null)
		{
			ret = new Hashtable();
			ret.put(filter, (String[])filterHash.get(filter));
		}
		
		return ret;
	}
        
	/** @return List of all possible file extensions currently being filtered on. */
	private List getCurrentFilterList(String[] filterExts)
    {
		// Reuses the same list object, cleared and refilled with lower-cased extensions: {"TXT",
		// "Csv"} gives [txt, csv], and null gives an empty list.
		if (currentFilterList == null)
		{
            currentFilterList = new ArrayList();
        }
		else
		{
			currentFilterList.clear();
        }
		
		for (int i=0; i<(filterExts != null ? filterExts.length : 0); i++)
        {
            currentFilterList.add(filterExts[i].toLowerCase());
        }
        
		return currentFilterList;
	}
	
	/**
	 * Hides and disables the version combo, then in open mode on a versionable system shows it. It
	 * is refilled and enabled only when exactly one selected entry is versioned. The wait cursor
	 * is restored in finally even if the version lookup fails.
	 */
	final void setupVersionComboBox()
	{
		versionComboBox.setVisible(false);
		versionComboBox.setEnabled(false);
		
		selectorController.showWaitCursor();
		
		try
		{
			if (isVersionable && dialogMode.equalsIgnoreCase("open"))
            {	
				versionComboBox.setVisible(true);
				
				int[] selected = null;
				
				if (itemListScrollPane.getViewport().getView().toString().startsWith("javax.swing.JList"))
                {
                    selected = itemList.getSelectedIndices();
                }
				else
                {
				    selected = itemListTable.getSelectedRows();
                }
				
				if (null != selected)
				{
					if (selected.length == 1)
					{
						FileInfo file = nodeInfo[selected[0]];
						
						if (file.isVersioned())
						{
							versionComboBox.removeAllItems();
							versionComboBox.addItem("Latest");
							
							String[] versions = selectorController.getVersions(file);
							
							// Relative labels come first: three versions give "Latest",
							// "Latest-1", "Latest-2", then the three version names.
							if (versions.length > 1)
							{
								versionComboBox.addItem("Latest-1");
							}
							
							if (versions.length > 2)
							{
								versionComboBox.addItem("Latest-2");
							}
							
							for (int i = 0; i < versions.length; i++)
							{
								versionComboBox.addItem(versions[i]);
							}
							
							versionComboBox.setEnabled(true);
						}
					}
				}
				
			}
		}
		catch (Exception e)
		{
			logger.error("", e);
		}
		finally
		{
			selectorController.showNormalCursor();
		}
    }	
	
    /**
     * Icon that is drawn indented by depth levels of the Look In list.
     */    
    class IndentIcon implements Icon
    {
		/**
		 * Wraps an icon and shifts it right by depth times space pixels, 10 per level, so depth 2
		 * widens the icon by 20 pixels.
		 */
		Icon icon = null;
        int depth = 0;
        
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			if (c.getComponentOrientation().isLeftToRight())
            {
				// Right-to-left layouts draw without the offset, though getIconWidth still
				// includes it.
				icon.paintIcon(c, g, x + depth*space, y);
			}
			else
			{
				icon.paintIcon(c, g, x, y);
			}
		}
		
        public int getIconWidth()
        {
            return icon.getIconWidth() + depth*space;
        }
        
        public int getIconHeight() {
            return icon.getIconHeight();
        }
    }
	
	private class ContentsTableModel extends AbstractTableModel
    {
		/**
		 * Reads nodeInfo on every call rather than copying it, so it must be replaced whenever
		 * nodeInfo changes.
		 */
		final String[] columnNames;
		
		private ContentsTableModel()
		{
			columnNames = new String[]{"Name", "Size", "Type", "Modified"};
		}
		
        public int getRowCount()
        {
            return nodeInfo.length;
        }
        
		public int getColumnCount()
        {
			return columnNames.length;
        }
        
        public String getColumnName(int i)
        {
            return columnNames[i];
        }
        
		public Object getValueAt(int row, int col)
		{		
			String ret = "";
			FileInfo file = nodeInfo[row];
			
			switch (col)
			{
				case 0:
					ret = file.getName();
					break;
				case 1:
					// Size is blank without a file comparator and for containers.
					if (file.getFileComparator() == null)
					{
						ret = "";
					}
					else if (!file.isContainer())
					{
						long size = nodeInfo[row].getFileComparator().getSize();
						// Whole kilobytes with integer division: 1536 bytes shows "1 KB", 500
						// bytes "0 KB".
						ret = new StringBuffer().append(size / 1024).append(" KB").toString();					
					}
					break;
                case 2:
					if (file.isContainer())
					{
						ret = "Container";
					}
					else
					{
						ret = file.getExtension();
					}
					break;
                case 3:
					if (file.getFileComparator() == null)
					{
						ret = "";
					}
					else
					{
						// The modification date is formatted in the local time zone and locale.
						ret = DateUtils.dateToShortString(file.getFileComparator().getDate(),
										  "yyyy-MM-dd'T'HH:mm:ss",
										  TimeZone.getDefault(),
										  Locale.getDefault());
					}
					break;
            }
                            
			return ret;
        }
    }

	private class NameCellRenderer
		extends
		DefaultTableCellRenderer
    {
		/**
		 * Draws the name column from nodeInfo[row] with the controller's icon and display name
		 * instead of the model value.
		 */
		public Component getTableCellRendererComponent(JTable table,
							       Object value,
                           boolean isSelected,
                           boolean hasFocus,
                           int row,
							       int column)
		{
            Component myComp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            ((JLabel)myComp).setIcon(selectorController.getFileInfoIcon(nodeInfo[row]));
		    ((JLabel)myComp).setText(selectorController.getFileInfoDispayName(nodeInfo[row]));
		    return myComp;
        }
    }
    
	private class ItemCellRenderer
		extends DefaultListCellRenderer
    {
		/**
		 * Same drawing as the table's name column, indexed into nodeInfo.
		 */
		public Component getListCellRendererComponent(JList list,
							      Object value,
                           int index,
							      boolean isSelected,
							      boolean cellHasFocus)
		{
            Component myComp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            Icon icon = selectorController.getFileInfoIcon(nodeInfo[index]);
	    
            ((JLabel)myComp).setIcon(icon);
            ((JLabel)myComp).setText(selectorController.getFileInfoDispayName(nodeInfo[index]));
            
            return myComp;
		}
	}

	/**
	 * mkdir creates only the last level, so the parent must exist; an existing folder of that path
	 * counts as success.
	 */
	private String createLocalContainer(FileInfo f) throws Exception
	{
		String ret = f.getPath();
		File file = new File(ret);
		
		if (!file.exists() && !file.mkdir())
		{
			throw new Exception("Couldn't create local container: " + ret);
		}
		
		return ret;
	}
   
	/**
	 * Logger named after this class, shared by all instances.
	 */
	private static final String CLASS_NAME = ItemChooser.class.getName();
	private static final Log logger = LogFactory.getLog(CLASS_NAME);
}
