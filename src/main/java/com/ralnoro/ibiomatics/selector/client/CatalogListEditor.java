/*
 * Builds a Swing panel for assembling and ordering a list of catalog files and browsing the
 * members each one holds, all through a SelectorController that talks to a SAS session. The
 * constructor merges caller arguments over built-in defaults, collects starting FileInfo entries,
 * lays out the catalog table above a member table, then sends the files to the server and loads
 * the catalog list. inputFiles, catList and catContents are shared state: the two table models and
 * the selection listeners read them, and the add, edit and reorder actions change them. showDialog
 * wraps the panel in a modal dialog, returns the final file list in table order and stops the
 * session that the constructor started.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <br>Utility for building a list of catalogs to search.
 */
public class CatalogListEditor extends JPanel {

    /**
     * Fully qualified class name, used both as the logger name and to derive the resource prefix
     * below.
     */
    static final String CLASS_NAME = CatalogListEditor.class.getName();
    /**
     * Simple class name plus a dot, e.g. "CatalogListEditor.", prefixed to this class's resource
     * keys.
     */
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.')+1) + ".";
    static final Log logger = LogFactory.getLog(CLASS_NAME);
    /**
     * Upper bound for the numbered fileID<n> argument groups the constructor scans, so only
     * fileID0 through fileID19 are read.
     */
    private static final int MAX_FILE_OPEN_COUNT = 20;
    /**
     * Controller that every server call here goes through: starting and stopping the session,
     * placing files, and initializing catalogs.
     */
    SelectorController sc;
    /**
     * Effective settings: built-in defaults overwritten by any caller-supplied entries.
     */
    Hashtable args;

    /**
     * Starting FileInfo entries from "initialFileInfos" plus the numbered fileID groups; copied
     * into inputFiles at the end of the constructor, with duplicates dropped.
     */
    private List fileIDs = null;

    JTable parmsTable = null;
    JTable catContentTable = null;

    /**
     * Initial model instance; initializeTable installs a fresh one in this field, and the fire
     * calls made after construction go to that installed model.
     */
    ParameterTableModel parmsTableModel = new ParameterTableModel(this);
        // table model for the catalog list
    private CatContentsTableModel catContentsTableModel = new CatContentsTableModel(this);
        // table model for the catalog contents
    private JScrollPane tableScrollPane = null;
    private JScrollPane catContentTableScrollPane = null;

    private JPanel modifyButtonsPanel = null;
    private JButton btnAdd = null;
    private JButton btnNew = null;
    private JButton btnEdit = null;
    private JButton btnRemove = null;
    private JPanel orderPanel = null;
    private JButton orderUp = null;
    private JButton orderDown = null;
    private JPanel topPanel = null;
    private JSplitPane topSplitPane;

    private JPanel selectedPanel = null;
        // this is the lower portion of the main GUI
    private JList catalogContentList = null;

    private JPanel selectedButtonsPanel = null;
    private JButton btnBrowse = null;

    /**
     * Proportion of the split pane given to the top catalog area.
     */
    protected double DEFAULT_TOP_DIVIDER_LOCATION = 0.3;
    protected double DEFAULT_BOTTOM_DIVIDER_LOCATION = 0.5;
    /**
     * Resize weight of 0.5, so extra height is shared equally between the top and bottom panes.
     */
    protected double DEFAULT_RESIZE_WEIGHT = 0.5;
    protected static final int DIVIDER_SIZE = 12;
    /**
     * Optional six-hex-digit background color taken from the "colorMask" argument.
     */
    private String colorMask = null;

    /**
     * InputFile rows backing the catalog table; the row index here is also the index into catList.
     */
    List inputFiles = new ArrayList();
    private String app = null;  // 'calledFrom' string, e.g. fmtsearch
    /**
     * One Hashtable per catalog as returned by catalogListInitialize, read by key ("ALLOC",
     * "MESSAGE") and indexed in the same row order as inputFiles.
     */
    List catList = new ArrayList();
    /**
     * Member rows from the server: [0] member name, [1] member type, and [2] onward the catalogs
     * that hold that member.
     */
    private String[][] catContents = null;
    List catContentList = new ArrayList();
        // used to hold the catalog membership info
    List selectedCatalogContentList = new ArrayList();
        // holds the items actually loaded for the selected catalog
    // other vars
    CodedMessageReturnValue codedMessageReturnValue = null;
    /**
     * Value of the "ALLOC" entry for the catalog row last selected; editCatalog passes it to
     * catalogInitialize.
     */
    String currentCat = null;
    String currentMember = null;
    /**
     * Catalog names from the currently selected member row; lastCatsContainingEntry keeps the
     * previous set so rows for both sets can be redrawn.
     */
    Vector catsContainingEntry = null;
    Vector lastCatsContainingEntry = null;

    /**
     * Each action receives this editor, and setActions enables or disables it from the current
     * selection.
     */
    private AbstractAction rowAddAction = new CatalogListEditorAddAction(this, Utils.getCommonStringResource("Add.txt"));

    private AbstractAction rowNewAction = new CatalogListEditorNewAction(this, Utils.getCommonStringResource("New.txt"));

    private AbstractAction rowRemoveAction = new CatalogListEditorRemoveAction(this, Utils.getCommonStringResource("Remove.txt"));

    private AbstractAction rowEditAction = new CatalogListEditorEditAction(this, Utils.getCommonStringResource("Edit.txt"));

    private AbstractAction rowsUpAction = new CatalogListEditorUpAction(this, Utils.getCommonStringResource("Up.txt"));

    private AbstractAction rowsDownAction = new CatalogListEditorDownAction(this, Utils.getCommonStringResource("Down.txt"));

    private AbstractAction rowBrowseAction = new CatalogListEditorBrowseAction(this, Utils.getCommonStringResource("Browse.txt"));

    /**
     * Class Constructor
     */
    public CatalogListEditor(Hashtable arguments, SelectorController sc) {

        // Defaults for the file chooser: open mode, items rather than containers, multiple
        // selection, and a source tag built from the class name.
        args = new Hashtable();
        args.put("dialogMode", "open");
        args.put("itemsOrContainers", "items");
        args.put("selectMultiple", "true");
        args.put("sourceApplication", CLASS_NAME+"_SOURCE");
        String[][] fileTypes = null;

        // If the lookup throws, fileTypes stays null, the filter loop below never runs, and no
        // filterHash or defaultFilter is set.
        try {
            fileTypes = sc.getFileTypesFromExtension("sas7bcat");
        } catch(Exception ex) {
            // Do nothing but ignore.
        }

        Hashtable filterHash = new Hashtable();
        // Each row maps its column 1 to a one-element array holding column 0 in lower case; the
        // first row's column 1 becomes the default filter.
        for(int i = 0; fileTypes != null && i < fileTypes.length; i++) {
            filterHash.put(fileTypes[i][1], new String[]{fileTypes[i][0].toLowerCase()});
            if(i == 0) {
                //set the default to the first item in the list
                args.put("defaultFilter", fileTypes[i][1]);
            }
        }

        // An empty filter map is not stored, so callers never see an empty "filterHash".
        if(filterHash.size() != 0) {
            args.put("filterHash", filterHash);
        }

        args.put("includeAllFilter", "false");

        // Allow any supplied settings to modify the defaults
        if(arguments != null) {
            // Runs after all the defaults are set, so any caller key with the same name replaces
            // the default value.
            args.putAll(arguments);
        }

        this.sc = sc;
        // Starts the session before doSourceFiles and initializeCatalogList need the server;
        // showDialog stops it after the dialog closes.
        sc.startSAS();

        colorMask = (String)args.get("colorMask");

        logger.debug("arguments are: " + arguments);

        app = (String)args.get("app");
        this.setLayout(new BorderLayout());

        // Only an ArrayList or a FileInfo[] is accepted; any other type leaves fileIDs null unless
        // the numbered arguments below supply files.
        Object fileArgs = args.get("initialFileInfos");

        if(fileArgs instanceof ArrayList) {
            // The caller's list object is used as is, so FileInfo entries appended below also show
            // up in that list.
            fileIDs = (ArrayList)fileArgs;
        } else if (fileArgs instanceof FileInfo[] ) {
            // The array is copied into a growable list, so fileIDn entries can be added to it in
            // the loop below.
            fileIDs = new ArrayList(Arrays.asList( (FileInfo[])fileArgs ));
        }

        String tmpFileIDsource;
        String tmpFileIDid;
        String tmpFileIDgaid;
        String tmpFileIDtype;
        String tmpFileIDversion;

        // Every index from 0 to 19 is checked, so gaps are allowed: a caller may supply only
        // fileID2source and fileID7source, for example.
        for(int i = 0; i < MAX_FILE_OPEN_COUNT; i++) {
            tmpFileIDsource = (String)args.get("fileID" + i + "source");
            tmpFileIDid = (String)args.get("fileID" + i + "id");
            tmpFileIDgaid = (String)args.get("fileID" + i + "system");
            tmpFileIDtype = (String)args.get("fileID" + i + "type");
            tmpFileIDversion = (String)args.get("fileID" + i + "version");

            // A group counts only when its source is non-blank; the id, system, type and version
            // may be null.
            if(tmpFileIDsource != null && tmpFileIDsource.trim().length() > 0) {
                if(fileIDs == null) fileIDs = new ArrayList();
                FileInfo file = null;
                try {
                    file = new FileInfo(tmpFileIDsource,
                            tmpFileIDgaid,
                            tmpFileIDid,
                            tmpFileIDtype,
                            null);
                    file.setVersion(tmpFileIDversion);
                } catch(Exception ex) {
                    logger.error("Skipping file '" + tmpFileIDid + "'.  ", ex);
                    continue;
                }
                fileIDs.add(file);
            }
        }

        // One GridBagLayout instance serves as the layout for this panel and for several child
        // panels; it stores constraints per component, so sharing it is workable.
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // set basic rules
        gbc.fill = GridBagConstraints.BOTH;
        // Replaces the BorderLayout set earlier; from here on the grid-bag layout positions the
        // split pane.
        this.setLayout(gridBag);

        // Vertical split: the catalog table and its buttons on top, the member table and Browse
        // button below.
        topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        topSplitPane.setDividerLocation(DEFAULT_TOP_DIVIDER_LOCATION);
        topSplitPane.setResizeWeight(DEFAULT_RESIZE_WEIGHT);

        topPanel = new JPanel();
        topPanel.setLayout(gridBag);

        parmsTable = new JTable();
        parmsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A catalog row selection rebuilds the member list for that catalog and clears the
        // member-to-catalog highlight set.
        parmsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // supposedly if event.getValueIsAdjusting() is true then
                // this is a repeat event.
                if (!e.getValueIsAdjusting() &&  parmsTable.getSelectedRow() > -1) {

                    // catList can be empty when no files were loaded or the server returned none;
                    // the catalog lookup is then skipped.
                    if (!catList.isEmpty() ) {
                        // A catalog row without an "ALLOC" entry only logs, and currentCat keeps
                        // its previous value.
                        if (((Hashtable)catList.get(parmsTable.getSelectedRow())).get("ALLOC")!=null) {
                            currentCat = (String)((Hashtable)catList.get(parmsTable.getSelectedRow())).get("ALLOC");
                            logger.debug("currentCat is now: " + currentCat);
                            // clear out the catContentList before grabbing new data for the current member
                            selectedCatalogContentList.clear();
                            // A member row is added once for each catalog column that matches,
                            // e.g. {"M","T","C1","C2"} with currentCat "C2" is added once, but a
                            // row naming "C2" twice would be added twice.
                            for (int i=0; i<(catContents!=null ? catContents.length : 0); i++) {
                                for (int k=2; k<catContents[i].length; k++) { // start with 2 because the first 2 elements
                                        // are the member name and the type
                                    if (catContents[i][k].equals(currentCat)) {
                                        selectedCatalogContentList.add(catContents[i]);
                                    }
                                } // end of k loop
                            } // end of i loop
                            // Signals the content model that its data changed; that model reads
                            // catContentList, not the selectedCatalogContentList filled above.
                            catContentsTableModel.fireTableDataChanged();
                            // Drops the member-based catalog set, so the next member selection
                            // starts with no previous set.
                            catsContainingEntry = null;
                            parmsTable.updateUI();
                        } else {
                            logger.debug("No ALLOC/catname returned on hashtable");
                        }
                    }
                    // Actions are refreshed on each settled selection event.
                    setActions();
                } // end if settled and selectedRow greater than -1
            } // end valueChanged
        });
        // Makes any edit in progress end when the table loses focus, instead of keeping the cell
        // in edit mode.
        parmsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        tableScrollPane = new JScrollPane(parmsTable);
        // Titled, etched border centered at the top, with the title read from this class's
        // resources.
        tableScrollPane.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                RB.getStringResource(MAIN_RESOURCE_TAG, "catalogTableTitle.txt"),
                TitledBorder.CENTER,
                TitledBorder.TOP));

        // set constraints for the table
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.WEST;
        // setConstraints stores a copy of gbc, so reassigning its fields for later components
        // leaves this one's placement unchanged.
        gridBag.setConstraints(tableScrollPane,gbc);

        // add table to the panel
        topPanel.add(tableScrollPane);

        modifyButtonsPanel = new JPanel();
        modifyButtonsPanel.setLayout(gridBag);

        // set constraints for the panel in which the buttons reside
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        // The button panel spans three grid columns on row 1, below the table on row 0.
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(modifyButtonsPanel,gbc);

        // add button panel
        topPanel.add(modifyButtonsPanel);

        // create add button
        btnAdd = new JButton(rowAddAction);

        //set constraints for the button
        gbc.weightx = 0;
        gbc.weighty = 0;
        // Add, New, Edit, Remove, Up and Down take gridx 0 through 5 on a single row of the button
        // panel.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnAdd,gbc);

        // add button to button panel
        modifyButtonsPanel.add(btnAdd);

        // create new button
        btnNew = new JButton(rowNewAction);

        //set constraints for the button
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnNew,gbc);

        // add button to button panel
        modifyButtonsPanel.add(btnNew);

        // create edit button
        btnEdit = new JButton(rowEditAction);

        //set constraints for the button
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnEdit,gbc);

        // add button to button panel
        modifyButtonsPanel.add(btnEdit);

        // create remove button
        btnRemove = new JButton(rowRemoveAction);

        //set constraints for the button
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnRemove,gbc);

        // add button to button panel
        modifyButtonsPanel.add(btnRemove);

        // create order up button
        orderUp = new JButton(rowsUpAction);

        //set constraints for the button
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(orderUp,gbc);

        // add button to button panel
        modifyButtonsPanel.add(orderUp);

        // create order down button
        orderDown = new JButton(rowsDownAction);

        //set constraints for the button
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(orderDown,gbc);

        // add button to button panel
        modifyButtonsPanel.add(orderDown);

        selectedPanel = new JPanel();
        selectedPanel.setLayout(gridBag);

        // Member table; its model shows catContentList, which holds every member row from
        // catContents.
        catContentTable = new JTable();
        catContentTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A member selection records which catalogs hold that member, then redraws the catalog
        // rows for both the old and the new set.
        catContentTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // -1 when nothing is selected; the body is skipped, but setActions still runs and
                // disables Browse.
                int selectedMember = catContentTable.getSelectedRow();
                if (selectedMember > -1) {
                    logger.debug("selectedMember is: " + ((String[])catContentList.get(selectedMember))[0]);
                }
                if (selectedMember > -1) {
                    Vector catsToUpdate = new Vector();
                    // The current set is copied before it is cleared below, because clear() would
                    // otherwise also empty the saved previous set.
                    lastCatsContainingEntry = (catsContainingEntry!=null ? new Vector(catsContainingEntry) : null);
                    String[] entrySelected = (String[])catContentList.get(selectedMember);
                    currentMember = entrySelected[0];
                    if (catsContainingEntry == null) {
                        catsContainingEntry = new Vector();
                    } else {
                        catsContainingEntry.clear();
                    }

                    // Starts at index 2 because 0 is the member name and 1 the member type; a row
                    // of length 2 yields an empty set.
                    for (int i=2; i<entrySelected.length; i++) { // 0=member name, 1=member type
                        catsContainingEntry.add(entrySelected[i]);
                    }
                    // Old and new catalogs are combined so catalog rows that lose the highlight
                    // and rows that gain it are both redrawn; a name in both sets fires twice.
                    if (lastCatsContainingEntry != null) {catsToUpdate.addAll(lastCatsContainingEntry);}
                    if (catsContainingEntry != null) {catsToUpdate.addAll(catsContainingEntry);}
                    for (int i=0; i<(catsToUpdate!=null ? catsToUpdate.size() : 0); i++) {
                        String cat = (String)catsToUpdate.get(i);
                        for (int k=0; k<catList.size(); k++) {
                            // A catalog row is matched by its "ALLOC" value, and every row with
                            // that value fires an update.
                            if (cat.equals((String)((Hashtable)catList.get(k)).get("ALLOC"))) {
                                parmsTableModel.fireTableRowsUpdated(k, k);
                            }
                        } // end k loop
                    } // end i loop
                } // end if selectedMember greater than -1
                setActions();

            } // end valueChanged
        });

        catContentTableScrollPane = new JScrollPane(catContentTable);
        // The title uses the format resource when app equals "fmtsearch" ignoring case, otherwise
        // the source resource; 2 and 2 are the same center and top values used on the catalog
        // table.
        catContentTableScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                (app.equalsIgnoreCase("fmtsearch") ?
                    RB.getStringResource(MAIN_RESOURCE_TAG, "formatTableTitle.txt")
                    :
                    RB.getStringResource(MAIN_RESOURCE_TAG, "sourceTableTitle.txt")
                 )
                 , 2, 2));

        // The same gbc is reused; gridwidth, gridheight and insets keep the values from the last
        // button set above.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        new JScrollPane(catalogContentList);
        gridBag.setConstraints(catContentTableScrollPane, gbc);
        selectedPanel.add(catContentTableScrollPane);

        // Holds only the Browse button, on row 1 under the member table.
        selectedButtonsPanel = new JPanel();
        selectedButtonsPanel.setLayout(gridBag);

        // set constraints for the panel in which the buttons reside
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(selectedButtonsPanel,gbc);

        // add button panel
        selectedPanel.add(selectedButtonsPanel);

        // create browse button
        btnBrowse = new JButton(rowBrowseAction);

        //set constraints for the button
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnBrowse,gbc);

        // add button to button panel
        selectedButtonsPanel.add(btnBrowse);


        // The split pane gets both halves before it is added, so its first layout already includes
        // them.
        topSplitPane.setTopComponent(topPanel);
        topSplitPane.setBottomComponent(selectedPanel);

        // The split pane fills this panel's only grid cell and takes all extra space.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(topSplitPane, gbc);
       // add the panel to this
        this.add(topSplitPane);

        // At this point no catalog row is selected, so only Add is enabled.
        setActions();

        // The models are installed before data is loaded, so the fire calls made by doSourceFiles
        // and initializeCatalogList reach the installed models.
        initializeTable();
        initializeCatContentsTable();
        // Only exactly six characters are tried; any other length leaves the default background.
        if(colorMask != null && colorMask.length() == 6) {
            try {
                // The mask is read as hex, e.g. "FF8000" gives 0xFF8000 = 16744448; a non-hex mask
                // raises NumberFormatException, which is logged and the colors left unchanged.
                int rgb = Integer.decode("0x" + colorMask).intValue();
                Color colorMaskColor = new Color(rgb);
                this.setBackground(colorMaskColor);
                modifyButtonsPanel.setBackground(colorMaskColor);
                // orderPanel is recolored only when it exists.
                if (orderPanel != null) {
                    orderPanel.setBackground(colorMaskColor);
                }
            } catch(NumberFormatException ex) {
                logger.debug("Caught NumberFormatException trying to set color " + colorMask);
            }
        }



        // Initialize the file array from the fileIDs array list.  An entry will be made in
        // the main shell arrays for each file in the array list.  If a file in the array list
        // is already in the shell's list, it won't be added again.
        if(fileIDs != null && fileIDs.size() > 0) {
            // Clears inputFiles so the list reflects fileIDs only, in fileIDs order.
            inputFiles.clear(); // not expecting anything to be in there, but in case it is...

            for(int i = 0; i < fileIDs.size(); i++) {
                FileInfo item = (FileInfo)fileIDs.get(i);
                boolean inList = false;

                // Duplicates are found with FileInfo.equals; the first occurrence keeps its
                // position and later equal entries are dropped.
                for(int ii = 0; ii < inputFiles.size(); ii++){
                    if(((InputFile)inputFiles.get(ii)).fileInfo.equals(item)) {
                        inList = true;
                        break;
                    }
                }

                if(!inList) {
                    inputFiles.add(new InputFile(item));
                }
            }
        }

        // Run through the input file list and initialize them all on the SAS server
        doSourceFiles();
        // Initialize the catalog list from the input file list on the SAS server
        initializeCatalogList(true);

    } // end of constructor

    /**
     * Rebuilds catContentList from every row of catContents, in server order, then refreshes the
     * member table; a null catContents yields an empty table.
     */
    final void updateCatalogContentTable() {
        catContentList.clear();
        for (int i=0; i<(catContents!=null ? catContents.length : 0); i++) {
            catContentList.add(catContents[i]);
        }
        catContentsTableModel.fireTableDataChanged();
    }

    /**
     * Opens CatalogEditor for a new catalog (isNew) or for the selected one, and on a save merges
     * the result into inputFiles and reloads everything from the server.
     */
    final void editCatalog(boolean isNew) {
        logger.debug("creating a new catalog?: " + isNew);
        FileInfo catFileInfo = null;
        CodedMessage codedMessage = null;
        // "*NEW*" is passed as the name for a new catalog; the existing path uses currentCat from
        // the last catalog row selection.
        if (isNew) {
            codedMessage = sc.catalogInitialize("*NEW*");
        } else {
            logger.debug("in editCatalog: calling catalog initialize on : " + currentCat);
            codedMessage = sc.catalogInitialize(currentCat);
            // The selected table row indexes inputFiles directly, which requires a row to be
            // selected; setActions enables Edit only then.
            catFileInfo = ((InputFile)inputFiles.get(parmsTable.getSelectedRow())).fileInfo;
        }
        // A null CodedMessage means initialization succeeded; any message is logged and no editor
        // opens.
        if (codedMessage == null) {
            Hashtable catArgs = new Hashtable();
            // THIS IS THE MAIN CATALOG EDITOR GUI
            logger.debug("currentCat is: " + currentCat);
            // A new catalog gets only "isNew"; an existing one passes its display name and catalog
            // name.
            if (isNew) {catArgs.put("isNew", "Y");} else {
                catArgs.put("displayName", ((InputFile)inputFiles.get(parmsTable.getSelectedRow())).fileInfo.getName());
                catArgs.put("catName",currentCat);
            }
            if(catFileInfo!=null) {catArgs.put("catFileInfo", catFileInfo);}
            catArgs.put("app",app);
            // Set up the files for output
            Vector inputFileInfos = new Vector();
            // Every current FileInfo is passed to the editor in table order.
            for(int i = 0; i < inputFiles.size(); i++) {
                inputFileInfos.add(((InputFile)inputFiles.get(i)).fileInfo);
            }
            catArgs.put("inputFiles", inputFileInfos);
            logger.debug("about to launch CatalogEditor");
            CatalogEditor catPane = new CatalogEditor(catArgs, sc);
            try {
                // The editor's showDialog returns a Hashtable; a null result, or one without
                // "fileInfo", leaves the list unchanged.
                Hashtable savedCat = catPane.showDialog(this);
                if (savedCat != null && savedCat.get("fileInfo") != null) {
                    FileInfo savedCatFileInfo = (FileInfo)savedCat.get("fileInfo");
                    // Check for duplicate catalogs based upon
                    // "source, name, system type" attributes
                    boolean dupCat = false;
                    int catToReplace = -1;
                    // The match uses source, name, system and item type; if several rows match,
                    // the last one is replaced.
                    for (int i = 0; i<(inputFiles!=null ? inputFiles.size() : 0); i++ ){
                        if ((savedCatFileInfo.getSource().equals(((InputFile)inputFiles.get(i)).fileInfo.getSource()))
                            && (savedCatFileInfo.getName().equals(((InputFile)inputFiles.get(i)).fileInfo.getName()))
                            && (savedCatFileInfo.getSystem().equals(((InputFile)inputFiles.get(i)).fileInfo.getSystem()))
                            && (savedCatFileInfo.getItemType().equals(((InputFile)inputFiles.get(i)).fileInfo.getItemType()))) {
                                dupCat = true;
                                catToReplace = i;
                        }
                    }
                    // if dupCat is true and the catToReplace is greater than -1, indicate
                    // that catToReplace will be replaced - otherwise add the new cat fileInfo
                    if (dupCat && catToReplace != -1) {
                        // The replacement keeps the row position, so catalog order is preserved
                        // for an edited catalog.
                        inputFiles.set(catToReplace, new InputFile(savedCatFileInfo));
                    } else {
                        // An unmatched catalog is appended and so ends up last in the list.
                        inputFiles.add(new InputFile(savedCatFileInfo));
                    }
                    // Files are sent to the server first, then the catalog list is rebuilt, so the
                    // catalog list sees the updated server FileInfo objects.
                    doSourceFiles();
                    initializeCatalogList(true);
                    // Member rows are read again after initializeCatalogList, which also fetched
                    // them, then pushed into the member table.
                    catContents = sc.getCatalogMembers();
                    updateCatalogContentTable();

                }
            } catch(Exception e) {
                // Any failure from the editor or from the reload is printed only; the list may be
                // partly updated at that point.
                e.printStackTrace();
            }
        } else {
            logger.debug ("codedMessage returned from catalog initialize, cm is: " + codedMessage.getDefaultMessage());
        }
    }

    /**
     * Sends each FileInfo to the server one at a time and stores the FileInfo the server returns
     * in its place, so later calls use server-side names.
     */
    final void doSourceFiles() {
      try {
         if(inputFiles != null && inputFiles.size() > 0) {
            sc.showWaitCursor();
            // let the server pick the file names
            for(int i = 0; i < inputFiles.size(); i++) {
               // Each call carries a one-entry Hashtable keyed by Integer 0, and the result is
               // read back under the same key.
               Hashtable set = new Hashtable();
               set.put(new Integer(0),
                  ((InputFile)inputFiles.get(i)).fileInfo);
               Hashtable files = sc.putFilesOnServer(set);
               InputFile inf = (InputFile)inputFiles.get(i);
               // Replaces the row's FileInfo in place; if a call throws partway, earlier rows
               // already hold server results and later rows do not.
               inf.fileInfo = (FileInfo)files.get(new Integer(0));
               inputFiles.set(i, inf);
            }
         }
      } catch(Exception ex) {
         // Any failure logs, shows a warning dialog and stops the loop; the finally block still
         // restores the cursor.
         logger.error("", ex);
         JOptionPane.showMessageDialog(this, "An error occurred selecting the source file.", "Warning", JOptionPane.WARNING_MESSAGE);
         ex.printStackTrace();
      } finally {
         sc.showNormalCursor();
      }
      // Runs whether or not the loop failed, so the table always reflects the current inputFiles.
      parmsTableModel.fireTableDataChanged();
      setActions();
   }

   /**
    * Rebuilds catList from the server for the current inputFiles, in the same order, and reloads
    * catContents; refresh is passed to the server and also decides whether the member table is
    * redrawn.
    */
   final void initializeCatalogList(boolean refresh) {
        Hashtable cats[] = null;
        // Cleared first, so with inputFiles null catList stays empty while catContents keeps its
        // old value.
        catList.clear();  //note catList is type List rather than a Hashtable of Hashtables
        FileInfo catFileInfos[] = null;

        if (inputFiles != null) {

            // The array has one FileInfo per table row, so index i of the result lines up with row
            // i.
            catFileInfos = new FileInfo[inputFiles.size()];

            for (int i=0; i<inputFiles.size(); i++) {
                catFileInfos[i] = ((InputFile)inputFiles.get(i)).fileInfo;
            }

            // run catalogListInitialize on the catFileInfos array
            cats = sc.catalogListInitialize(app, catFileInfos, refresh);

            // A null result leaves catList empty, which the listeners and setActions treat as
            // having no catalog data.
            for (int i=0; i<(cats!=null ? cats.length : 0); i++) {
                logger.debug("catalogListInitialize returned hashtable " + i + ": " + cats[i]);
                catList.add(cats[i]);
            }
            // Members for all catalogs in the list are fetched after catalogListInitialize.
            catContents = sc.getCatalogMembers();
            if (refresh) {updateCatalogContentTable();}
        } // end if inputFiles != null
    } // end of initializeCatalogList()

    /**
     * Upper-cased extension of the FileInfo, e.g. extension "abc" gives "ABC"; returns null for a
     * null FileInfo or a null extension.
     */
    private String getInputType(FileInfo fileInfo) {
        String ret = null;
      if(fileInfo != null) {
         ret = fileInfo.getExtension();
         if(ret != null)
            ret = ret.toUpperCase();
      }
        return ret;
    }

    /**
     * Display text produced by the controller's helper with the "%N" pattern, the same one used
     * for table column 1.
     */
    private String getInputName(FileInfo fileInfo) {

        return SelectorController.parseFileHashForDisplay( fileInfo, "%N" );

    }

    /**
     *   Enables/Disables actions based on selected rows
     */
    private void setActions() {
      // Add is always available; every other action depends on a selection.
      rowAddAction.setEnabled(true);
        // With no catalog row selected, Remove, Edit, Up and Down are all disabled.
        if (parmsTable.getSelectedRowCount() == 0) {
               rowRemoveAction.setEnabled(false);
            rowEditAction.setEnabled(false);
            rowsUpAction.setEnabled(false);
            rowsDownAction.setEnabled(false);
        } else {
            rowRemoveAction.setEnabled(true);
            // A catalog whose Hashtable carries a "MESSAGE" cannot be edited; with catList empty,
            // Edit stays enabled.
            if (!catList.isEmpty() && ((Hashtable)catList.get(parmsTable.getSelectedRow())).get("MESSAGE")!=null) {
            rowEditAction.setEnabled(false);}
            else {rowEditAction.setEnabled(true);}
            // Reordering needs at least two catalogs, e.g. with one catalog Up and Down stay
            // disabled even when it is selected.
            if (!catList.isEmpty() && catList.size() > 1) {
            rowsUpAction.setEnabled(true);
            rowsDownAction.setEnabled(true);}
            else {rowsUpAction.setEnabled(false);
            rowsDownAction.setEnabled(false);}
        }
        // Browse follows the member table selection, independent of the catalog table.
        if (catContentTable.getSelectedRowCount() == 0) {
            rowBrowseAction.setEnabled(false);
        } else {
            rowBrowseAction.setEnabled(true);
        }
      }

   /**
    * Installs a fresh parameter model and column setup; it must run before any code reads
    * parmsTable columns, since getColumn(5) requires the model's six columns.
    */
   public void initializeTable() {
      parmsTableModel = new ParameterTableModel(this);
      parmsTable.setModel(parmsTableModel);
      parmsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Column 0 holds the row number and uses the catalog row renderer, which receives this
      // editor.
      TableColumn c = parmsTable.getColumnModel().getColumn(0);
      DefaultTableCellRenderer myRend = new CatalogListEditorCatalogRowRenderer(this);
      myRend.setHorizontalAlignment(JTextField.CENTER);
      c.setPreferredWidth(20);
      c.setCellRenderer(myRend);

      // Only columns 1, 3 and 5 get explicit widths; 2 and 4 keep the default.
      c = parmsTable.getColumnModel().getColumn(1);
      c.setPreferredWidth(80);
      c = parmsTable.getColumnModel().getColumn(3);
      c.setPreferredWidth(250);
      c = parmsTable.getColumnModel().getColumn(5);
      c.setPreferredWidth(100);

      // Starts with no selection, which leaves the actions disabled until a row is chosen.
      parmsTable.clearSelection();
   }

    /**
     * Same setup as initializeTable for the three-column member table, with the member row
     * renderer on the number column.
     */
    public void initializeCatContentsTable() {
        catContentsTableModel = new CatContentsTableModel(this);
        catContentTable.setModel(catContentsTableModel);
        catContentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        TableColumn c = catContentTable.getColumnModel().getColumn(0);
        DefaultTableCellRenderer myRend = new CatalogListEditorMemberRowRenderer(this);
        myRend.setHorizontalAlignment(JTextField.CENTER);
        c.setPreferredWidth(20);
        c.setCellRenderer(myRend);

        c = catContentTable.getColumnModel().getColumn(1);
        c.setPreferredWidth(200);
        c = catContentTable.getColumnModel().getColumn(2);
        c.setPreferredWidth(200);

        catContentTable.clearSelection();
     }

    /**
     * Builds a separate table over a new ParameterTableModel on this editor, so it shows the same
     * inputFiles and catList rows as the main table.
     */
    public JScrollPane buildStatusTable(){

        ParameterTableModel statusModel = new ParameterTableModel(this);
        JTable statusTable = new JTable();
        statusTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        statusTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        JScrollPane statusScrollPane = new JScrollPane(statusTable);
        statusScrollPane.setPreferredSize(new Dimension(550,200));
        statusTable.setModel(statusModel);

        TableColumn c = statusTable.getColumnModel().getColumn(0);
        DefaultTableCellRenderer myRend = new CatalogListEditorStatusRowRenderer(this);
        myRend.setHorizontalAlignment(JTextField.CENTER);
        c.setPreferredWidth(20);
        c.setCellRenderer(myRend);

        // Column 4 is the type column in ParameterTableModel and is widened to 400 here.
        c = statusTable.getColumnModel().getColumn(4);
        c.setPreferredWidth(400);

        statusTable.clearSelection();

        return statusScrollPane;
    } // buildStatusTable

    /**
     * Shows this panel in a modal dialog and, once the dialog is closed, returns the FileInfo of
     * each row in table order, or null when there are none.
     */
    public FileInfo[] showDialog(Component parent) {

        FileInfo[] ret = null;

        // Owned by the frame that holds parent, so the modal dialog stays with that window.
        final JDialog fmtSearchPathDialog =
                new JDialog(JOptionPane.getFrameForComponent(parent));
        fmtSearchPathDialog.setTitle(RB.getStringResource(MAIN_RESOURCE_TAG, "dialogTitle.txt"));
        fmtSearchPathDialog.getContentPane().removeAll();
        fmtSearchPathDialog.setSize(650, 500);
        // Modal, so setVisible(true) below blocks until Close hides the dialog.
        fmtSearchPathDialog.setModal(true);
        fmtSearchPathDialog.setLocationRelativeTo(parent);

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;

        JPanel mainDialogPanel = new JPanel(gridBag);
        fmtSearchPathDialog.getContentPane().add(mainDialogPanel);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        // This panel takes the dialog's growing cell, with the Close button on row 1 below it.
        gridBag.setConstraints(this, gbc);
        mainDialogPanel.add(this);

        // Close only hides the dialog; the list changes made while it was open are kept and
        // returned.
        JButton btnOK = new JButton(Utils.getCommonStringResource("Close.txt"));
        btnOK.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                    fmtSearchPathDialog.setVisible(false);
            }
        });

        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnOK, gbc);
        mainDialogPanel.add(btnOK);

        // The dialog's glass pane is given to the controller before the dialog is shown.
        sc.addGlassPane(fmtSearchPathDialog.getRootPane().getGlassPane());
        // Blocks here until the dialog is hidden, then reads the final inputFiles.
        fmtSearchPathDialog.setVisible(true);

        // Rows are read in display order, so reordering in the dialog sets the order of the
        // returned array.
        if(inputFiles != null && inputFiles.size() > 0) {
            ret = new FileInfo[inputFiles.size()];
            for(int i = 0; i < inputFiles.size(); i++) {
              ret[i] = ((InputFile)inputFiles.get(i)).fileInfo;
            }
        }

        // Stops the session started in the constructor, after the result array is built.
        sc.stopSAS();

        logger.trace("About to return selected items: " + ret);
        return(ret);
    }

    /** A class for encapsulating a file's information for use in the main table. */
    class InputFile {
        /**
         * fileInfo is replaced by doSourceFiles with the server's copy; the other three fields are
         * not read by the shown code.
         */
        public FileInfo fileInfo;
        public String convertToType;
        public String destName;
        public String status;

        public InputFile(FileInfo fileInfo, String convertToType,
           String destName, String status) {

            this.fileInfo = fileInfo;
            this.convertToType = convertToType;
            this.destName = destName;
            this.status = status;
        }

        /**
         * Derives the type from the upper-cased extension and the name from the "%N" display
         * pattern; status starts null.
         */
        public InputFile(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
            convertToType = getInputType(fileInfo);
            destName = getInputName(fileInfo);
            status = null;
        }
    }

    /**
     * Catalog table model: one row per inputFiles entry, with columns drawn from each row's
     * FileInfo and from the matching catList entry.
     */
    static class ParameterTableModel extends AbstractTableModel {

        /**
         * Replaced in the constructor by six headers: "#" plus five labels from the resources.
         */
        public String columnNames[] = new String[0];
        private final CatalogListEditor editor;

        public ParameterTableModel(CatalogListEditor editor) {
            this.editor = editor;
            columnNames = new String[]{
                    "#",
                    RB.getStringResource("FileInfo.itemNameLabel.txt"),
                    RB.getStringResource("FileInfo.itemVersionLabel.txt"),
                    RB.getStringResource("FileInfo.itemLocationLabel.txt"),
                    RB.getStringResource("FileInfo.itemTypeLabel.txt"),
                    RB.getStringResource(MAIN_RESOURCE_TAG, "codedMessageLabel.txt")};
        }

        public int getColumnCount() { return columnNames.length; }

        public String getColumnName(int columnIndex) {
            return(columnNames[columnIndex]);
        }

        /**
         * The row count follows inputFiles, while column 5 indexes catList with the same row.
         */
        public int getRowCount() { return editor.inputFiles.size(); }

        /**
         * Column 0 is the 1-based row number, e.g. row index 2 shows 3; columns 1 to 3 call the
         * display helper with "%N", "%V" and "%P".
         */
        public Object getValueAt(int rowIndex, int columnIndex) {

            FileInfo h = null;
            Object ret = null;

            switch(columnIndex) {
            case 0:
                ret = new Integer(rowIndex + 1);
                break;
            case 1:
                h = ((InputFile)editor.inputFiles.get(rowIndex)).fileInfo;
                ret = SelectorController.parseFileHashForDisplay( h, "%N" );
                break;
            case 2:
                h = ((InputFile)editor.inputFiles.get(rowIndex)).fileInfo;
                ret = SelectorController.parseFileHashForDisplay( h, "%V" );
                break;
            case 3:
                h = ((InputFile)editor.inputFiles.get(rowIndex)).fileInfo;
                ret = SelectorController.parseFileHashForDisplay( h, "%P" );
                break;
            case 4:
                // Same upper-cased extension that InputFile stores as convertToType.
                ret = editor.getInputType(((InputFile)editor.inputFiles.get(rowIndex)).fileInfo);
                break;
            case 5:
                // get the coded message returned for the catalog
                if (!editor.catList.isEmpty()) {
                    // Shows the catalog's CodedMessage default text, or "" when it has none; with
                    // catList empty the cell is null.
                    if (((Hashtable)editor.catList.get(rowIndex)).get("MESSAGE") != null) {
                        ret =
                        ((CodedMessage)((Hashtable)editor.catList.get(rowIndex)).get("MESSAGE")).getDefaultMessage();
                    } else { ret = ""; }
                }
                break;
            }
            return(ret);
        }

        /**
         * No cell is editable, so Swing never calls setValueAt from user input.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return(false);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            logger.debug("Trying to set " + aValue + " at " + rowIndex + ", " + columnIndex);
            Hashtable ht = null;
            InputFile inf = (InputFile)editor.inputFiles.get(rowIndex);

            editor.inputFiles.set(rowIndex, inf);
        }
    } // End of class ParameterTableModel

    /**
     * Member table model over catContentList: row number, then element 0 (name) and element 1
     * (type) of each member row.
     */
    private static class CatContentsTableModel extends AbstractTableModel {

        public String columnNames[] = new String[0];
        private final CatalogListEditor editor;

        public CatContentsTableModel(CatalogListEditor editor) {
            this.editor = editor;
            columnNames = new String[]{"#",
                RB.getStringResource("FileInfo.itemNameLabel.txt"),
                RB.getStringResource("FileInfo.itemTypeLabel.txt")};
        }

        public int getColumnCount() { return columnNames.length; }

        public String getColumnName(int columnIndex) {
            return(columnNames[columnIndex]);
        }

        /**
         * Size of catContentList, so it changes only after updateCatalogContentTable rebuilds that
         * list.
         */
        public int getRowCount() {
            return editor.catContentList.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            Object ret = null;

            switch(columnIndex) {
            case 0:
                // 1-based row number, e.g. row index 0 shows 1.
                ret = new Integer(rowIndex + 1);
                break;
            case 1:
                // Elements past index 1, the catalog names, are not shown in this table.
                ret = ((String[])editor.catContentList.get(rowIndex))[0];
                break;
            case 2:
                ret = ((String[])editor.catContentList.get(rowIndex))[1];
                break;
            }
            return(ret);
        }

        /**
         * Read-only in every column.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return(false);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            logger.debug("Trying to set " + aValue + " at " + rowIndex + ", " + columnIndex);

            switch(columnIndex) {
            default: break;  // not editable
            }
        }
    } // End of class CatContentsTableModel
}
