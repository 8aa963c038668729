/*
 * Swing panel for choosing a folder, a file-category filter and an all/include/exclude mode, which
 * lists the folder's files in a table with checkboxes and turns those choices into a FileInfoSet.
 * Edits to the folder field's text and changes to the filter combo call updateFilterTable, which
 * asks the SelectorController for the folder's files and refills two parallel lists: the FileInfo
 * rows and their checked flags. FilterTableModel reads those lists directly, and
 * getSelectedFileInfoSet reads them back to build the result. setFileInfoSet runs the other way
 * and restores a saved set into the combo, the radios, the folder field and the checkmarks. The
 * canUpdateAndEnableTable flag decides whether text edits may refresh the table.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoSet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Besides being the panel, it is the ItemListener of the three radio buttons, and itemStateChanged
 * ties each mode to the table's enabled state.
 */
public class SelectorFilterChooser extends JPanel implements ItemListener {

    private static final String CLASS_NAME = SelectorFilterChooser.class.getName();
    /**
     * Takes the text after the last dot of the full class name and adds a dot, giving
     * "SelectorFilterChooser.". getFileInfoSet and setFileInfoSet pass it as the prefix when they
     * look up the folder-contents error message.
     */
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.')+1) + ".";
    

    private static final Log logger = LogFactory.getLog(CLASS_NAME);
    private JLabel lblFilters = null;
    private SelectorChooserField scfSaveLocation = null;
    private JTextField scfTextField = null;
    private JComboBox cboFilters = null;
    private DefaultComboBoxModel cboModel = null;
    private JPanel buttonPanel = null;
    private JPanel radioButtonPanel = null;
    private JButton btnSelectAll = null;
    private JButton btnUnselectAll = null;
    
    private SelectorController selectorController;
    

    private ButtonGroup groupRadButtons = null;
    private JRadioButton btnAllFiles = null;
    private JRadioButton btnInclude = null;
    private JRadioButton btnExclude = null;

    private JTable table = null;

    private JScrollPane tableScrollPane = null;

    /**
     * Created lazily and shared by getFileInfoSet and getSelectedFileInfoSet. Each call overwrites
     * the source container and filter list on this one object, so every caller of
     * getSelectedFileInfoSet receives the same instance.
     */
    private FileInfoSet fileInfoSet = null;
    /**
     * Package-visible and set by initializeTable. Every refresh path calls fireTableDataChanged on
     * it, so it must exist before the first folder or filter change.
     */
    FilterTableModel filterTableModel = null;


    private Hashtable fileTypesList = null;
    /**
     * Row i of the table is mainFileInfoList[i], and its checkbox is isFileSelectedList[i]. Every
     * refill clears and fills both lists together to keep the indexes aligned, because
     * FilterTableModel and getSelectedFileInfoSet index one list by the other's position.
     */
    private List mainFileInfoList = new ArrayList();
    List isFileSelectedList = new ArrayList();

    /**
     * Never null after the constructor. The "relativeRoot" key is read as a FileInfo in several
     * places, and setSetupArgs replaces the contents of this table in place rather than swapping
     * the reference.
     */
    private Hashtable args = null;
    /**
     * While false, edits to the folder text no longer trigger setFileInfoSetTypeAndUpdateTable.
     * See allowUpdateAndEnableTable.
     */
    private boolean canUpdateAndEnableTable = true;
    protected EventListenerList listenerList = new EventListenerList();

    private AbstractAction selectAllAction = new SelectorFilterChooserSelectAllAction(this, RB.getStringResource("SelectorFilterChooser.selectAllLabel.txt"));

    private AbstractAction unselectAllAction = new SelectorFilterChooserUnselectAllAction(this, RB.getStringResource("SelectorFilterChooser.unselectAllLabel.txt"));
    
    
    
    

    /**
     * Builds five rows on one GridBagLayout: the folder field (row 0), the filter label and combo
     * (row 1), the radio panel (row 2), the file table (row 3) and the select/unselect buttons
     * (row 4). A null settings table becomes an empty args table, but the folder field receives
     * the settings argument as passed.
     */
    public SelectorFilterChooser(Hashtable settings, String label, SelectorController selCon)  {
        selectorController = selCon;

        args = settings;
        if (args == null) {
            args = new Hashtable();
        }



        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // One GridBagConstraints object is reused for every component, so each block below resets
        // all the fields it depends on. setConstraints stores its own copy per component, so later
        // changes do not affect components already placed.
        c.fill = GridBagConstraints.BOTH;
        setLayout(gridBag);

        scfSaveLocation = new SelectorChooserField(settings, RB.getStringResource("SelectorFilterChooser.folderLabel.txt"), selCon);
        scfSaveLocation.setItemsOrContainersMode(5);

        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.EAST;
        gridBag.setConstraints(scfSaveLocation, c);
        add(scfSaveLocation);

        // The listener is attached to this text field, so any change to the folder text, typed or
        // set in code, goes through MyDocumentListener.
        scfTextField = scfSaveLocation.getTextField();
        
        
        // The label is recoloured black on every insert, even while the update gate is closed.
        // Only the table refresh depends on canUpdateAndEnableTable.
        class MyDocumentListener implements DocumentListener {
            public void insertUpdate(DocumentEvent e) {
                scfSaveLocation.setLabelColor(Color.BLACK);
                if (canUpdateAndEnableTable) {
                    logger.debug("***  INSERT UPDATE ****");
                    setFileInfoSetTypeAndUpdateTable();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                // setFileInfo sets the folder before the text; a new folder's text is inserted
                // next, so only clearing the folder refreshes here.
                if (canUpdateAndEnableTable && scfSaveLocation.getSelectedFileInfo() == null) {
                    logger.debug("**** REMOVE UPDATE *****");
                    setFileInfoSetTypeAndUpdateTable();
                }
            }

            public void changedUpdate(DocumentEvent e) {
                //NO-OP
            }
        }
        scfTextField.getDocument().addDocumentListener(new MyDocumentListener());
        
        

        lblFilters = new JLabel(RB.getStringResource("SelectorFilterChooser.filtersLabel.txt"));

        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.EAST;
        gridBag.setConstraints(lblFilters, c);
        add(lblFilters);

        cboFilters = new JComboBox();
        // A JComboBox sends a DESELECTED event for the old item and a SELECTED event for the new
        // one. Because this listener acts on every event that is not SELECTED, a change of filter
        // causes one refresh, triggered by the deselection.
        cboFilters.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    Hashtable selectedFilter = (Hashtable)cboFilters.getSelectedItem();

                    // Type 3 goes to filterSelected in fireSelectionEvent. Listeners are notified
                    // before the table is refetched for the new filter.
                    fireSelectionEvent(new SelectionEvent(this, 3), 3);
                    updateFilterTable();
                }
            }
        });


        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.EAST;
        gridBag.setConstraints(cboFilters, c);
        add(cboFilters);
        cboFilters.setRenderer(new SelectorFilterChooserFilterRenderer(this));


        btnAllFiles = new JRadioButton(RB.getStringResource("SelectorFilterChooser.getAllFilesLabel.txt"), true);
        // The action commands "0", "1" and "2" match the values returned by getSetType and written
        // by getSelectedFileInfoSet for all, include and exclude.
        btnAllFiles.setActionCommand(String.valueOf(0));
        btnInclude = new JRadioButton(RB.getStringResource("SelectorFilterChooser.getAllFilesIncludingLabel.txt"), false);
        btnInclude.setActionCommand(String.valueOf(1));
        btnExclude = new JRadioButton(RB.getStringResource("SelectorFilterChooser.getAllFilesExcludingLabel.txt"), false);
        btnExclude.setActionCommand(String.valueOf(2));

        btnAllFiles.addItemListener(this);
        btnInclude.addItemListener(this);
        btnExclude.addItemListener(this);

        JLabel tmpLabel = new JLabel(label);

        // The ButtonGroup keeps exactly one mode selected. Selecting one button deselects the
        // previous one, and both buttons report to itemStateChanged.
        groupRadButtons = new ButtonGroup();
        groupRadButtons.add(btnAllFiles);
        groupRadButtons.add(btnInclude);
        groupRadButtons.add(btnExclude);

        //nested panel for the radio buttons
        radioButtonPanel = new JPanel();
        // The radio panel uses the same GridBagLayout instance as the outer panel. This works
        // because constraints are stored per component, and the inner buttons use their own gridx
        // 0 to 2 at gridy 0 within this panel.
        radioButtonPanel.setLayout(gridBag);

        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.insets = new Insets(2,2,2,2);
        c.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(radioButtonPanel,c);
        add(radioButtonPanel);

        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(btnAllFiles,c);
        radioButtonPanel.add(btnAllFiles);


        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(btnInclude,c);
        radioButtonPanel.add(btnInclude);




        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(btnExclude,c);
        radioButtonPanel.add(btnExclude);





        //file table
        table = new JTable();
        table.setPreferredScrollableViewportSize(new Dimension(400, 75));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);



        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            }
        });

        tableScrollPane = new JScrollPane(table);
        tableScrollPane.setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                       RB.getStringResource("SelectorFilterChooser.tableLabel.txt"), TitledBorder.CENTER, TitledBorder.TOP) );

        c.weightx = 1.0;
        // The table's row is the only one with weighty 1.0, so it takes all extra vertical space
        // when the panel grows.
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.EAST;
        gridBag.setConstraints(tableScrollPane, c);
        add(tableScrollPane);













        buttonPanel = new JPanel();
        // Same shared layout as the radio panel. The buttons are placed at gridx 0 and 1 inside
        // this nested panel.
        buttonPanel.setLayout(gridBag);


        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.insets = new Insets(2,2,2,2);
        c.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(buttonPanel, c);
        add(buttonPanel);

        btnSelectAll = new JButton(selectAllAction);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(2,2,2,2);
        c.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnSelectAll, c);
        buttonPanel.add(btnSelectAll);


        btnUnselectAll = new JButton(unselectAllAction);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(1,1,1,1);
        c.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnUnselectAll, c);
        buttonPanel.add(btnUnselectAll);

        // Must come after the table exists. Until it runs, filterTableModel is null.
        initializeTable();

    }



    /**
     * Each call installs a new model. Setting the model rebuilds the table's columns, so column
     * 0's checkbox editor, renderer and width of 60 are reapplied here every time.
     */
    public void initializeTable() {
        filterTableModel = new FilterTableModel(this, selectorController);
        table.setModel(filterTableModel);
        TableColumn c = table.getColumnModel().getColumn(0);
        JCheckBox cb = new JCheckBox();
        cb.setHorizontalAlignment(SwingConstants.CENTER);
        // The checkbox editor hands a Boolean to FilterTableModel.setValueAt, which stores it in
        // isFileSelectedList.
        c.setCellEditor(new DefaultCellEditor(cb));
        DefaultTableCellRenderer myRend = new SelectorFilterChooserCheckBoxRenderer(this);
        c.setCellRenderer(myRend);
        c.setPreferredWidth(60);
    }
    /**
     * This private method does the following:
     * <ul>
     * <li>updates the Filters table
     * <li>Logs it's entry and exit if debug is enabled.
     * </ul>
     */
    private void setFileInfoSetTypeAndUpdateTable() {
        logger.debug(">> setFileInfoSetTypeAndUpdateTable >>");

        // The refresh runs first. When no folder is selected, getFileInfoSet selects All Files,
        // and only then are the radios re-enabled below.
        updateFilterTable();

        FileInfo selectedContainer = scfSaveLocation.getSelectedFileInfo();
        // A local folder forces include mode. A relative folder does the same only if args holds a
        // "relativeRoot" whose source is "LOCAL". For example, source "RELATIVE" with no
        // "relativeRoot" takes the else branch and leaves the radios usable. Any other folder only
        // re-enables the radios, and the table's state stays as the last radio change left it.
        if (selectedContainer != null && (("LOCAL".equals(selectedContainer.getSource())) ||
                ("RELATIVE".equals(selectedContainer.getSource())  && (args.get("relativeRoot") != null) && 
                 ("LOCAL".equals(((FileInfo)args.get("relativeRoot")).getSource()))))) {
            // If include was not already selected, this fires itemStateChanged, which enables the
            // table and refreshes it. The explicit setTableEnabled below covers the case where
            // include was already selected and no event fires.
            btnInclude.setSelected(true);
            setRadiosEnabled(false);
            setTableEnabled(true);
        } else {
            setRadiosEnabled(true);
        }

        logger.debug("<< setFileInfoSetTypeAndUpdateTable <<");
    }

    /**
     * This public method does the following:
     * <ul>
     * <li>updates the Filters table
     * <li>Logs it's entry and exit if debug is enabled.
     * <li>This method gets called each time the combo (cboFilters) is updated or changed or when the user selects text in the scfSaveLocation.
     * </ul>
     */
    public void updateFilterTable() {
        logger.debug(">> updateFilterTable >>");


        // The return value is ignored. The call is made for its side effect of refilling
        // mainFileInfoList and isFileSelectedList, and fireTableDataChanged then makes the table
        // reread the row count and cells.
        getFileInfoSet();
        logger.debug("calling fireTableDataChanged on filterTableModel");
        filterTableModel.fireTableDataChanged();
        logger.debug("<< updateFilterTable <<");
    }

    /**
     * Enables or disables all of the radio buttons
     * @param newVal the new value for radios enabling.  true enables, false disables.
     */
    private void setRadiosEnabled(boolean newVal) {
        logger.debug(">> setRadiosEnabled >> " + newVal);
        btnInclude.setEnabled(newVal);
        btnExclude.setEnabled(newVal);
        btnAllFiles.setEnabled(newVal);
        logger.debug("<< setRadiosEnabled <<" + newVal);
    }

    /**
     * Enables or disables all of the filter components
     * @param newVal the new value for filter components enabling. true enables, false disables.
     */
    public void setEnabled(boolean newVal) {
        logger.debug(">> setEnabled >> " + newVal);
        lblFilters.setEnabled(newVal);
        cboFilters.setEnabled(newVal);
        setRadiosEnabled(newVal);

        // when false pass through to setTableEnabled, if true, conditionally setInclude...
        if(newVal == false) {
            setTableEnabled(newVal);
        }

        if (newVal) {
            FileInfo selectedContainer = scfSaveLocation.getSelectedFileInfo();
            if (selectedContainer != null) {
                // Same local and relative-to-local test as in setFileInfoSetTypeAndUpdateTable.
                // When it holds, the mode is pinned to include and the radios stay disabled even
                // though they were just enabled above.
                if (("LOCAL".equals(selectedContainer.getSource())) ||
                        ("RELATIVE".equals(selectedContainer.getSource())  && (args.get("relativeRoot") != null) && 
                         ("LOCAL".equals(((FileInfo)args.get("relativeRoot")).getSource())))) {
                    btnInclude.setSelected(true);
                    setRadiosEnabled(false);
                    setTableEnabled(true);
                }
            }
        }

        logger.debug("<< setEnabled << " + newVal);
    }

    /**
     * Deletes all of the rows in the table on the chooser.
     */
    public void clearTable() {
        logger.debug(">> clearTable >> ");
        mainFileInfoList.clear();
        isFileSelectedList.clear();
        filterTableModel.fireTableDataChanged();
        logger.debug("<< clearTable <<");
    }

    /**
     * Change enabled state of the main Table
     *
     * @param newVal the new value for enabled state. true enables; false disables
     */
    public void setTableEnabled(boolean newVal) {
        logger.debug(">> setTableEnabled >> " + newVal);
        table.setCellSelectionEnabled(newVal);
        TableColumn c = table.getColumnModel().getColumn(0);
        
        c.getCellEditor();
        if (newVal) {
            table.setBackground(Color.WHITE);
        } else {
            table.setBackground(Color.LIGHT_GRAY);
        }
        btnSelectAll.setEnabled(newVal);
        btnUnselectAll.setEnabled(newVal);
        logger.debug("<< setTableEnabled << " + newVal);
    }

    /**
     * Acts only on SELECTED events, so the DESELECTED event that the ButtonGroup sends to the
     * previously chosen button is ignored. Include and exclude keep the current checkmarks. All
     * Files first marks every row checked, refreshes, then disables the table.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getItemSelectable();

        if ((source == btnInclude) && (e.getStateChange() == ItemEvent.SELECTED)) {
            setTableEnabled(true);
            filterTableModel.fireTableDataChanged();
        }

        if ((source == btnExclude) && (e.getStateChange() == ItemEvent.SELECTED)) {
            setTableEnabled(true);
            filterTableModel.fireTableDataChanged();
        }

        if ((source == btnAllFiles) && (e.getStateChange() == ItemEvent.SELECTED)) {
            for(int i=0; i<isFileSelectedList.size(); i++) {
                isFileSelectedList.set(i,new Boolean(true));
            }
            filterTableModel.fireTableDataChanged();
            setTableEnabled(false);
        }

    }

    /**
     * Derives the mode from the radios rather than from fileInfoSet, so it reflects the UI even
     * before getSelectedFileInfoSet has been called.
     */
    public int getSetType() {
        if(btnInclude.isSelected()) {
            return 1;
        }
        if(btnExclude.isSelected()) {
            return 2;
        }
        return 0;
    }

    public JTextField getScfTextField() {
        return scfTextField;
    }

    /**
     * @return the folder chooser field
     */
    public SelectorChooserField getSelectorChooserField() {
        return scfSaveLocation;
    }

    public FileInfo getSelectedFileInfo() {
        return scfSaveLocation.getSelectedFileInfo();
    }


    /**
     * Writes the current UI state into the shared fileInfoSet and returns it. If no combo item is
     * selected, selectedFilter is null and the get below throws. The exception is logged, and the
     * set is returned holding whatever it had up to that step.
     */
    public FileInfoSet getSelectedFileInfoSet() {
        logger.debug(">> getSelectedFileInfoset >>");
        Hashtable selectedFilter = (Hashtable)cboFilters.getSelectedItem();
        logger.debug("selected filter is: " + selectedFilter);
        try {
            if (fileInfoSet  == null) {
                fileInfoSet = new FileInfoSet();
            }
            fileInfoSet.setSourceContainer(scfSaveLocation.getSelectedFileInfo());
            HashSet filterSet = new HashSet();
            filterSet.add(selectedFilter.get("categoryName"));
            fileInfoSet.setFilterList(filterSet);

            if (logger.isDebugEnabled()) {
                if (fileInfoSet != null && fileInfoSet.getFilterList() != null) {
                    Iterator i = fileInfoSet.getFilterList().iterator();
                    while (i.hasNext()) {
                        logger.debug("The list of filters should be Strings this filter in the set is a " + i.next().getClass().getName());
                    }
                }
            }

            //check the state of the radio buttons
            if(btnInclude.isSelected()) {
                logger.debug("getSelectedFileInfoSet btnInclude is selected");
                fileInfoSet.setSetType(1);
            } else if(btnExclude.isSelected()) {
                logger.debug("getSelectedFileInfoSet btnExclude is selected");
                fileInfoSet.setSetType(2);
            } else {
                logger.debug("getSelectedFileInfoSet btnAllFiles is selected");
                fileInfoSet.setSetType(0);
            }

            List returnList = new ArrayList();
            logger.debug("number of files is " + isFileSelectedList.size());
            // The folder is resolved against the "relativeRoot" setting, which may be absent. Each
            // checked file is then made relative to this resolved folder.
            FileInfo sourcePathInfo = fileInfoSet.getSourceContainer() == null ? null : fileInfoSet.getSourceContainer().resolveRelativePathToBase((FileInfo)args.get("relativeRoot"));
            for (int i = 0; i<isFileSelectedList.size(); i++) {
                // Only checked rows contribute, and files whose relative form comes back null are
                // dropped. For example, with flags [true, false, true] the first and third files
                // are converted, and both reach returnList if neither conversion yields null.
                if (isFileSelectedList.get(i).equals(new Boolean(true))) {
                    logger.debug("getSelectedFileInfoSet file " + i + " is " + (FileInfo)mainFileInfoList.get(i));
                    FileInfo includeFile = ((FileInfo)mainFileInfoList.get(i)).generateRelativePathFromBase(sourcePathInfo);
                    if (includeFile != null) {
                        returnList.add(includeFile);
                    }
                }
            }
            // In All Files mode the file list of the set is not replaced, so the shared set keeps
            // whatever list it held before.
            if (fileInfoSet.getSetType() != 0) {
                fileInfoSet.setFileInfoList(returnList);
            }
        } catch (Exception e) {
            logger.error("Error occurred getting the files for a container.", e);
        }
        logger.debug("<< getSelectedFileInfoset <<");
        return fileInfoSet;
    }

    public String getSelectedFilterCategory() {
        Hashtable selectedFilter = (Hashtable)cboFilters.getSelectedItem();
        // Requires a selected combo item. The categoryName of the selected entry is "ALL" for the
        // All Files entry and the category key for the others.
        return (String)selectedFilter.get("categoryName");
    }

    /**
     * Fetches the files of the selected folder for the selected filter
     * and refills mainFileInfoList and isFileSelectedList with them.
     * @return the fileInfoSet, or null when no folder is selected
     */
    private FileInfoSet getFileInfoSet() {
        logger.debug(">> getFileInfoSet >>");

        FileInfo sourcePathInfo = scfSaveLocation.getSelectedFileInfo();
        // With no folder, both lists are emptied and All Files is selected. If that changes the
        // radio, itemStateChanged disables the table.
        if (sourcePathInfo == null) {
            mainFileInfoList.clear();
            isFileSelectedList.clear();
            btnAllFiles.setSelected(true);
            return null;
        }

        Hashtable selectedFilter = (Hashtable)cboFilters.getSelectedItem();
        logger.debug("selectedFilter is: " + selectedFilter);
        logger.debug("selected folder is: " + sourcePathInfo);
        try {
            if (fileInfoSet  == null) {
                fileInfoSet = new FileInfoSet();
            }
            fileInfoSet.setSourceContainer(sourcePathInfo);

            Set categoryNameSet = new HashSet();
            // Unlike getSelectedFileInfoSet, a missing combo selection is tolerated here and
            // produces an empty filter set.
            if (selectedFilter != null) {
                categoryNameSet.add((String)selectedFilter.get("categoryName"));
            }
            fileInfoSet.setFilterList(categoryNameSet);

            if (logger.isDebugEnabled()) {
                if (fileInfoSet != null && fileInfoSet.getFilterList() != null) {
                    Iterator i = fileInfoSet.getFilterList().iterator();
                    while (i.hasNext()) {
                        logger.debug("The list of filters should be Strings this filter in the set is a " + i.next().getClass().getName());
                    }
                }
            }

            // The controller fills in the files for the folder and filter held in fileInfoSet,
            // relative to the "relativeRoot" setting if present.
            CodedMessageReturnValue cmrv = selectorController.getFileInfosForContainer(fileInfoSet, (FileInfo)args.get("relativeRoot"));
            if (cmrv.getCodedMessages() != null) {
                // A dialog is shown only when the most serious message type is above 2. Messages
                // at lower levels are not shown to the user.
                if (CodedMessageHelper.getMostSeriousType(cmrv.getCodedMessages()) > 2) {
                    CodedMessageHelper.showMessageDialog(this, RB.getStringResource(MAIN_RESOURCE_TAG, "folderContentsErrorMsg.txt"), cmrv.getCodedMessages());
                }
            }
            FileInfo files[] = (FileInfo[])cmrv.getReturnValues();

            // The lists are cleared only after the fetch returns. If the controller call throws,
            // the catch below logs the error and the previous rows stay in place.
            mainFileInfoList.clear();
            isFileSelectedList.clear();
            if (files != null) {
                for(int i = 0; i < files.length; i++) {
                    mainFileInfoList.add(files[i]);
                    // Every fetched file starts out checked, so changing the folder or the filter
                    // discards any earlier checkmarks.
                    isFileSelectedList.add(new Boolean(true));
                }
            } else {
                logger.debug("KLM: files is null");
            }
        } catch (Exception e) {
            logger.error("Error building FileInfoSet.", e);
        }
        logger.debug("<< getFileInfoSet <<");
        return fileInfoSet;
    }


    public Hashtable getFileTypesList() {
        return fileTypesList;
    }

    /**
     * Rebuilds the combo from scratch. An "ALL" entry labelled All Files comes first, followed by
     * one entry per key of the filetypes table, in that table's enumeration order. Each entry is a
     * Hashtable with "filterLabel" for display and "categoryName" for lookup. Installing a new
     * model means that later calls to setFileInfoSet take the branch that searches the existing
     * items.
     */
    public void setFileTypesList(Hashtable filetypes) {
        logger.debug("filetypes initial HT is " + filetypes);
        fileTypesList = filetypes;

        Enumeration categoryKeys = fileTypesList.keys();
        Vector filters = new Vector();
        Hashtable filterInfo = null;
        Hashtable defaultFilter = null;
        String category = null;
        String filterListItem = null;



        filterInfo = new Hashtable();
        filterInfo.put("filterLabel","All Files (*.*)");
        filterInfo.put("categoryName","ALL");
        filters.add(filterInfo);

        // Calls nextElement exactly size() times, once per key.
        for (int j=0; j<fileTypesList.size(); j++) {

            filterInfo = new Hashtable();
            category = (String)categoryKeys.nextElement();
            if (category != null) {
                filterListItem = getLabelFromCategory(category);
            }

            filterInfo.put("filterLabel",filterListItem);
            filterInfo.put("categoryName",category);
            filters.add(filterInfo);
        }

        // A DefaultComboBoxModel built from a non-empty Vector starts with its first element
        // selected, so All Files becomes the current filter.
        cboModel = new DefaultComboBoxModel(filters);
        cboFilters.setModel(cboModel);

    }

    // builds the combo label of a category: its label followed by its extensions, e.g. "Label (*.a, *.b)"
    private String getLabelFromCategory(String category) {
        Hashtable labelsHash = selectorController.getCategoryList();
        String catLabel = (String)labelsHash.get(category);
        Hashtable filetypesHash = selectorController.getFileListFromTypes(new String[]{category});
        logger.debug("filetypesHash in setFileTypesList" + filetypesHash);




        Hashtable fileCategoryHT = new Hashtable();
        String[][] extensions = null;
        String filterListItem = null;
        int k=0;


        filterListItem = catLabel + " (";
        String extension = null;
        Enumeration e1 = filetypesHash.keys();
        while (e1.hasMoreElements()) {
            extension = (String)e1.nextElement();
            if (k < (filetypesHash.size()-1) ) {
                filterListItem = filterListItem + "*." + extension.toLowerCase() + ", ";
            } else {
                filterListItem = filterListItem + "*." + extension.toLowerCase();
            }
            k += 1;
        }
        filterListItem = filterListItem + ")";
        return filterListItem;
    }

    /**
     * Delegates to the folder field. The table here is not refreshed directly by this method.
     */
    public void setFileInfo(FileInfo newVal) {
        logger.debug(">> setFileInfo" +newVal);
        scfSaveLocation.setFileInfo(newVal);
        logger.debug("<< setFileInfo");
    }
    /**
    * Shows the given file set: selects its folder, filter and set type, and marks its files as selected in the table.
    */
    public void setFileInfoSet(FileInfoSet newVal) {
        logger.debug(">> setFileInfoSet: "+newVal);
        if (newVal != null) {
            FileInfo selectedFolder = newVal.getSourceContainer();
            Set filterList = newVal.getFilterList();
            // filterStringArray[0] is read without a length check, so the set's filter list must
            // hold at least one entry. When it holds several, only the first in the set's
            // iteration order is used.
            Object[] filterArray = (Object[])filterList.toArray();
            String[] filterStringArray = new String[filterArray.length];
            for (int i=0; i<filterArray.length; i++) {
                filterStringArray[i] = (String)filterArray[i].toString();
                logger.debug("filter["+i+"] is " + filterStringArray[i]);
            }
            logger.debug("filter is " +"" + filterStringArray[0]);
            // Before setFileTypesList has run, a one-item combo is built for the saved category so
            // that the saved filter can still be shown and selected.
            if (cboModel == null) {
                // happens on initialization. Simulate setting of filters...
                logger.debug("condition 1");
                String catLabel = new String();
                Hashtable oneTypeFileInfo = new Hashtable();
                Vector oneTypeFilter = new Vector();
                HashSet filetypesHash = new HashSet();
                // override the All Files pick list...
                if ("ALL".equals(filterStringArray[0])) {
                    oneTypeFileInfo.put("filterLabel","All Files(*.*)");
                } else {
                    if (filterStringArray[0] != null) {
                        oneTypeFileInfo.put("filterLabel", getLabelFromCategory(filterStringArray[0]));
                    }
                }
                HashSet categoryNameSet = new HashSet();
                oneTypeFileInfo.put("categoryName", filterStringArray[0]);
                oneTypeFilter.add(oneTypeFileInfo);
                cboModel = new DefaultComboBoxModel(oneTypeFilter);
                cboFilters.setModel(cboModel);
                cboFilters.setSelectedIndex(0);
            } else {
                logger.debug("condition 2");
                // Selects the entry whose categoryName matches. If nothing matches, the current
                // selection is kept. A changed selection fires the combo's item listener, which
                // sends a filter event and refreshes the table.
                for (int i=0; i<cboFilters.getItemCount(); i+=1) {
                    logger.debug("getItemAt returns: " + cboFilters.getItemAt(i));
                    Hashtable filt = (Hashtable)cboFilters.getItemAt(i);
                    if (filterStringArray[0].equals(filt.get("categoryName"))) {
                        cboFilters.setSelectedIndex(i);
                    }
                }
            }

            // Each radio is enabled before it is selected, and selecting one fires
            // itemStateChanged if the mode changes. For mode 0 the table is also disabled
            // explicitly, because All Files may already be selected and then produces no event.
            int setType = newVal.getSetType();
            if(2 == setType) {
                logger.debug("set type is exclude, setting exclude button");
                btnExclude.setEnabled(true);
                btnExclude.setSelected(true);
            } else if (1 == setType) {
                logger.debug("set type is include, setting include button");
                btnInclude.setEnabled(true);
                btnInclude.setSelected(true);
            } else {
                logger.debug("fell into else, setting all button");
                btnAllFiles.setEnabled(true);
                btnAllFiles.setSelected(true);
                setTableEnabled(false);
            }
            // get list from the fileInfo table and set the appropriate files to not-selected...
            scfSaveLocation.setFileInfo(selectedFolder);

            List selectedFileInfoList = newVal.getFileInfoList();

            try {
                // Refetches the folder's files through a fresh FileInfoSet instead of the shared
                // one. The checkmarks are rebuilt afterwards from the saved list rather than all
                // set to true.
                FileInfoSet tempFileInfoSet = new FileInfoSet(selectedFolder, filterList);
                CodedMessageReturnValue cmrv = selectorController.getFileInfosForContainer(tempFileInfoSet, (FileInfo)args.get("relativeRoot"));
                if (cmrv != null && cmrv.getCodedMessages() != null) {
                    if (CodedMessageHelper.getMostSeriousType(cmrv.getCodedMessages()) > 2) {
                        CodedMessageHelper.showMessageDialog(this, RB.getStringResource(MAIN_RESOURCE_TAG, "folderContentsErrorMsg.txt"), cmrv.getCodedMessages());
                    }
                }
                FileInfo files[] = cmrv == null ? null : (FileInfo[])cmrv.getReturnValues();

                mainFileInfoList.clear();
                isFileSelectedList.clear();
                if (files != null) {
                    for(int i = 0; i < files.length; i++) {
                        mainFileInfoList.add(files[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared again so it can be rebuilt in step with mainFileInfoList, whether or not the
            // fetch succeeded.
            isFileSelectedList.clear();
            int selectedIndex = 0;
            if (mainFileInfoList != null) {
                // Walks both lists once, with selectedIndex pointing at the next saved file, so
                // the saved list must follow the order of the fetched files. For example, fetched
                // a, b, c, d with saved b, d gives false, true, false, true. With saved d, b
                // instead, only d ends up checked.
                int max = selectedFileInfoList == null ? 0 : selectedFileInfoList.size();
                for (int i=0; i<mainFileInfoList.size(); i+=1) {
                    String mainFileName = ((FileInfo)mainFileInfoList.get(i)).getName();
                    logger.debug("mainFileName is " + mainFileName);
                    if (selectedIndex < max) {
                        FileInfo selFileName = ((FileInfo)selectedFileInfoList.get(selectedIndex));
                        logger.debug("selFileName is " + selFileName.getName());
                        if (mainFileName.equals(selFileName.getName())) {
                            isFileSelectedList.add(new Boolean("true"));
                            selectedIndex += 1;
                        } else {
                            isFileSelectedList.add(new Boolean("false"));
                        }
                    } else {
                        isFileSelectedList.add(new Boolean("false"));
                    }
                }
            }
            filterTableModel.fireTableDataChanged();

            logger.debug("<< setFileInfoSet");

        } else {
            // without a file set, fill the pick list with the All Files entry
            logger.debug("condition 3");
            if (cboModel == null) {
                Hashtable allFileInfo = new Hashtable();
                Vector allFileFilter = new Vector();
                HashSet filterSet = new HashSet();
                filterSet.add(new String("ALL"));
                allFileInfo.put("filterLabel", new String("All Files (*.*)"));
                allFileInfo.put("categoryName", "ALL");
                allFileFilter.add(allFileInfo);
                cboModel = new DefaultComboBoxModel(allFileFilter);
                cboFilters.setModel(cboModel);
                cboFilters.setSelectedIndex(0);
            }
        }
    }

    public void setLabelColor(Color color) {
        scfSaveLocation.setLabelColor(color);
    }

    public Hashtable getSetupArgs() {
        return scfSaveLocation.getSetupArgs();
    }

    public void setSetupArgs(Hashtable setup) {
        // Copies the new setup into the existing args table, so everything that reads args,
        // including "relativeRoot", sees the new values through the same reference. A null setup
        // would fail at putAll after args had already been cleared.
        args.clear();
        args.putAll(setup); // copy new setup to old...
        scfSaveLocation.setSetupArgs(setup);
    }

    /**
     * Boolean used as a flag to allow updating and table enabling
     * @param val boolean for updating and enabling.  true allows updating and enabling. false disables
     */
    public void allowUpdateAndEnableTable(boolean val) {
        this.canUpdateAndEnableTable = val;
    }

    //****************************
    //***   EVENT METHODS      ***
    //****************************
    
    public void addSelectionEventListener(SelectionEventListener l) {
        listenerList.add(SelectionEventListener.class, l);
    }

    /**
     * EventListenerList stores pairs of class and listener. The loop therefore steps by two and
     * reads each listener at i+1. Type 1 goes to filesSelected, 2 to domainChanged and 3 to
     * filterSelected, and any other type notifies no one. A null event is replaced once, and only
     * when at least one SelectionEventListener is registered.
     */
    public void fireSelectionEvent(SelectionEvent event, int type) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==SelectionEventListener.class) {
                if(event == null) {
                    event = new SelectionEvent(this);
                }
                switch (type) {
                    case 1 :
                        ((SelectionEventListener)listeners[i+1]).filesSelected(event);
                        break;
                    case 2 :
                        ((SelectionEventListener)listeners[i+1]).domainChanged(event);
                        break;
                    case 3 :
                        logger.debug("FILTER SELECTION EVENT FIRED!!!");
                        ((SelectionEventListener)listeners[i+1]).filterSelected(event);
                        break;
                    default :
                        break;
                }
            }
        }
    }

    /**
     * Reads the parent panel's two parallel lists directly instead of keeping its own copy, so the
     * parent must call fireTableDataChanged after every refill. The four columns are the checkbox,
     * name, version and modified date. The controller argument is not stored.
     */
    public static class FilterTableModel extends AbstractTableModel {
        public String [] columnNames;
        private final SelectorFilterChooser filterChooser;
        public FilterTableModel(SelectorFilterChooser filterChooser, SelectorController sc) {
            super();
            this.filterChooser = filterChooser;
            columnNames = new String[0];
            columnNames = new String[] {RB.getStringResource("FilterTableModel.SelectedLabel.txt"),
                    RB.getStringResource("FilterTableModel.FileNameLabel.txt"),
                    RB.getStringResource("FilterTableModel.VersionLabel.txt"),
                    RB.getStringResource("FilterTableModel.ModifiedDateLabel.txt")};


        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        public int getRowCount() {
            // The row count follows mainFileInfoList only. isFileSelectedList must be at least as
            // long for column 0 to render.
            return filterChooser.mainFileInfoList.size();
        }

        /**
         * Column 0 comes from the checked flags. The other columns come from the FileInfo in the
         * same row, with column 3 taken from its file comparator's date. Any exception, such as an
         * index past the end of a list, is printed and the cell is shown as null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;
            int indx = columnIndex;
            // modest bit of logic here based on the columns being fetched...
            try {
                switch(indx) {
                    case 0:
                        ret = (Boolean)filterChooser.isFileSelectedList.get(rowIndex);
                        break;
                    case 1:
                        ret = ((FileInfo)filterChooser.mainFileInfoList.get(rowIndex)).getName();
                        break;
                    case 2:
                        ret = ((FileInfo)filterChooser.mainFileInfoList.get(rowIndex)).getVersion();
                        break;
                    case 3:
                        ret = ((FileInfo)filterChooser.mainFileInfoList.get(rowIndex)).getFileComparator().getDate();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        /**
         * Only the checkbox column can be edited, and only while include or exclude mode is
         * active. This is independent of setTableEnabled.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            boolean ret = false;
            if ((columnIndex == 0) && (!filterChooser.btnAllFiles.isSelected())) {
                ret = true;
            }

            return ret;
        }

        /**
         * Only column 0 is stored. The checkbox editor supplies a Boolean, which replaces the flag
         * at the same row index, and changes to other columns are ignored.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            logger.debug("Trying to set " + aValue + " at " + rowIndex + ", " + columnIndex);
            Hashtable h = null;

            int indx = columnIndex;
            switch(indx) {
                case 0:
                    filterChooser.isFileSelectedList.set(rowIndex,(Boolean)aValue);
                    break;
                default:
                    break;
            }
        }
    }
}
