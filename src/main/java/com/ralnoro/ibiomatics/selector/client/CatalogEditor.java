/*
 * Shows a catalog's members in a single-selection table, offers New, Browse, Edit, Compile,
 * Rename, Copy and Remove row actions, and saves the catalog to a file the user picks. The
 * constructor merges the caller's arguments over file-chooser defaults, loads member rows from the
 * SelectorController, builds the table and the button column, and calls setActions and then
 * initializeTable. Selecting a row updates currentMember and calls setActions again. setActions
 * enables each row action only when the selected member's type lists it. showDialog places the
 * panel in a modal dialog. Its OK button calls saveFile when isDirty is set, and showDialog
 * returns the saved file's info.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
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
 * This panel is the content of the dialog that showDialog builds. NewMemberPane, PopupListener and
 * ParameterTableModel each hold a reference to it and read its package-visible fields, such as sc,
 * memberList, parmsTable and popup.
 */
public class CatalogEditor extends JPanel  {
    private static final String CLASS_NAME = CatalogEditor.class.getName();
    /**
     * This is the simple class name followed by a dot, "CatalogEditor.". It is passed as the
     * prefix argument to RB together with keys such as "memberTableTitle.txt" and "mnuNew.txt".
     */
    private static final String MAIN_RESOURCE_TAG =
        CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";

    static final Log logger = LogFactory.getLog(CLASS_NAME);
    /**
     * Sets how many numbered argument slots the constructor scans: fileID0 through fileID19. A
     * slot numbered 20 or higher is never read.
     */
    private static final int MAX_FILE_OPEN_COUNT = 20;

    /**
     * The controller supplies file types, member lists, member-type actions, glass-pane
     * registration and the save calls. It is package-visible because NewMemberPane reads it
     * through the outer editor.
     */
    SelectorController sc;
    private Hashtable args;
    /**
     * Holds the starting files collected from "initialFileInfos" and from the fileIDn argument
     * slots. It stays null when neither source supplies any.
     */
    private List fileIDs = null;

    JTable parmsTable = null;
    /**
     * initializeTable replaces this model with a new instance, so this object only lasts until the
     * constructor makes that call.
     */
    ParameterTableModel parmsTableModel = new ParameterTableModel(this);
    private JScrollPane tableScrollPane = null;

    private JPanel modifyButtonsPanel = null;
    private JButton btnBrowse = null;
    private JButton btnNew = null;
    private JButton btnEdit = null;
    private JButton btnCopy = null;
    private JButton btnRemove = null;
    private JButton btnRename = null;
    private JButton btnCompile = null;

    private JPanel orderPanel = null;

    private JPanel mainPanel = null;

    /**
     * These three are created by NewMemberPane when it builds a New form, not by this class's
     * constructor. They stay null until such a pane exists.
     */
    ButtonGroup grpInputDataType = null;
    JRadioButton rdoNumeric = null;
    JRadioButton rdoChar = null;

    protected double DEFAULT_TOP_DIVIDER_LOCATION = 0.30;
    protected double DEFAULT_BOTTOM_DIVIDER_LOCATION = 0.50;
    protected double DEFAULT_RESIZE_WEIGHT = 0.50;
    protected static final int DIVIDER_SIZE = 12;

    /**
     * Holds the "colorMask" argument. Only a value exactly six characters long is tried as an RGB
     * color.
     */
    private String colorMask = null;
    /**
     * Holds the "app" argument. NewMemberPane.setValues compares it, ignoring case, with
     * "sasautos" and "fmtsearch" to preselect a member type.
     */
    private String app = null;

    /**
     * Holds one String[] per catalog member, in table row order. Index 0 is the name, 1 the type
     * and 2 the label, while 3 and 4 fill the last-modified and created columns. The table model,
     * the selection listener and setActions all index it by table row.
     */
    protected List memberList = new ArrayList();
    CodedMessageReturnValue codedMessageReturnValue = null;
    CodedMessage[] codedMessages = null;
    /**
     * Comes from the "catName" argument. When it is null and catFileInfo is given, the catalog is
     * opened from the file info instead.
     */
    String currentCat = null;
    /**
     * Holds the memberList row selected most recently. The Copy dialog's title reads element 0, so
     * a row must have been selected before a copy pane is shown.
     */
    String[] currentMember = null;
    /**
     * This is assigned only after a save started from showDialog's OK button succeeds. It holds
     * the saved FileInfo under "fileInfo" and is the value showDialog returns.
     */
    private Hashtable editedCatalog = null;

    private JPopupMenu popup = null;

    private FileInfo catFileInfo = null;
    private FileInfo savedCatFileInfo = null;
    /**
     * This is true when the "isNew" argument is "Y" in any case. It skips loading members, selects
     * the new-catalog window title, and makes saveFile check the destination against the search
     * path.
     */
    private boolean isNew = false;

    /**
     * The OK button asks about saving only while this is true. Nothing in this class sets it, so
     * it stays false unless other code in the package changes it.
     */
    boolean isDirty = false;

    /**
     * This becomes true only when the catalog was opened from catFileInfo and catalogInitialize
     * returned no message. In that case members are read with the no-argument getMembers.
     */
    private boolean launchedDirectly = false;
    /**
     * Holds the FileInfo entries from the "inputFiles" argument. When the catalog is new, saveFile
     * compares the chosen destination with each of them.
     */
    private Vector catsInSearchPath = null;

//********************************************************
//   Start Action Definition
//********************************************************

    private AbstractAction rowNewAction = new CatalogEditorNewAction(this, Utils.getCommonStringResource("New.txt"));
    /**
     * Each row action receives this editor and its menu text. setActions switches their enabled
     * state, and the buttons and popup items built from the same action objects follow that state.
     */
    private AbstractAction rowBrowseAction = new CatalogEditorBrowseAction(this, Utils.getCommonStringResource("Browse.txt"));
    private AbstractAction rowEditAction = new CatalogEditorEditAction(this, Utils.getCommonStringResource("Edit.txt"));
    private AbstractAction rowCompileAction = new CatalogEditorCompileAction(this, RB.getStringResource("CatalogEditor.mnuCompile.txt"));
    private AbstractAction rowRenameAction = new CatalogEditorRenameAction(this, RB.getStringResource("CatalogEditor.mnuRename.txt"));
    private AbstractAction rowCopyAction = new CatalogEditorCopyAction(this, Utils.getCommonStringResource("Copy.txt"));
    private AbstractAction rowRemoveAction = new CatalogEditorRemoveAction(this, Utils.getCommonStringResource("Remove.txt"));

    /**
     * Form that collects the name and label for a member being created, copied or renamed; the
     * action code "N", "C" or "R" selects the mode, ignoring case. Only the "N" form adds a type
     * combo box and numeric or character radio buttons. Those radio buttons are stored in the
     * outer editor's fields and start disabled.
     */
    static class NewMemberPane extends JPanel  {
        protected JLabel lblNewName = null;
        protected JLabel lblNewLabel = null;
        protected JTextField txtNewName = null;
        protected JTextField txtNewLabel = null;
        protected JComboBox cboNewType = null;
        protected String action = null;
        protected JPanel inputDataTypePane = null;
        final CatalogEditor catalogEditor;

        public NewMemberPane(final CatalogEditor catalogEditor, String memberAction) {
            this.catalogEditor = catalogEditor;
            GridBagLayout gridBag = new GridBagLayout();
            GridBagConstraints gbc  = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.NORTHWEST;

            setLayout(gridBag);
            action = memberAction;
            logger.debug("action is: " + action);

            // New member name
            lblNewName = new JLabel(RB.getStringResource("FileInfo.itemNameLabel.txt"));
            // -----------------------------------------------------------------------------
            gbc.fill = GridBagConstraints.BOTH;
            // Labels sit in column 0 with no horizontal weight. The text fields span columns 1 and
            // 2 with weight 1, so they take any extra width.
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gbc.anchor = GridBagConstraints.WEST;
            // setConstraints stores a copy of gbc, which is why the same object can be changed and
            // reused for each following component.
            gridBag.setConstraints(lblNewName, gbc);
            add(lblNewName);
            // -----------------------------------------------------------------------------
            txtNewName = new JTextField();
            // -----------------------------------------------------------------------------
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gridBag.setConstraints(txtNewName, gbc);
            add(txtNewName);
            // -----------------------------------------------------------------------------

            // The label name
            lblNewLabel = new JLabel(RB.getStringResource("FileInfo.itemLabelLabel.txt"));
            // -----------------------------------------------------------------------------
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gbc.anchor = GridBagConstraints.WEST;
            gridBag.setConstraints(lblNewLabel, gbc);
            add(lblNewLabel);
            // -----------------------------------------------------------------------------
            txtNewLabel = new JTextField();
            // -----------------------------------------------------------------------------
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1;
            gbc.weighty = 0;
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gridBag.setConstraints(txtNewLabel, gbc);

            add(txtNewLabel);
            // -----------------------------------------------------------------------------

            // The new member type label and combo box only displays if
            // someone is adding a new member
            if ("N".equalsIgnoreCase(action)) {
                // Only the New form has rows 2 and 3: a member-type choice and an input data type
                // choice.
                JLabel lblNewType = new JLabel(RB.getStringResource("FileInfo.itemTypeLabel.txt"));
                // -----------------------------------------------------------------------------
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.gridx = 0;
                gbc.gridy = 2;
                gbc.gridwidth = 1;
                gbc.gridheight = 1;
                gbc.insets = new Insets(2,2,2,2);
                gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints(lblNewType, gbc);
                add(lblNewType);
        // -----------------------------------------------------------------------------
                cboNewType = new JComboBox();
                // Changes to the type selection go to CatalogEditorNewTypeListener, which receives
                // this pane.
                cboNewType.addItemListener(new CatalogEditorNewTypeListener(this));

                // -----------------------------------------------------------------------------
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 1;
                gbc.weighty = 0;
                gbc.gridx = 1;
                gbc.gridy = 2;
                gbc.gridwidth = 2;
                gbc.gridheight = 1;
                gbc.insets = new Insets(2,2,2,2);
                gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints(cboNewType, gbc);
                add(cboNewType);

                // memberTypeInfo maps each type name to a Hashtable whose "actions" entry is
                // itself a Hashtable keyed by action name.
                Hashtable memberTypeInfo = catalogEditor.sc.getMemberTypeInfo();

                // Only member types that can be edited are offered
                if (memberTypeInfo != null) {
                    Enumeration e = memberTypeInfo.keys();
                    while (e.hasMoreElements()) {
                        String type = (String)e.nextElement();
                        Hashtable acts = (Hashtable)((Hashtable)memberTypeInfo.get(type)).get("actions");
                        // For example, a type whose actions include "browse" and "edit" is
                        // offered, while a type with only "browse" is not. Types are added in the
                        // table's enumeration order.
                        if (acts.containsKey("edit"))
                            cboNewType.addItem(type);
                    }
                }

                // Data type
                JLabel lblInputDataType = new JLabel(RB.getStringResource("CatalogMemberEditor.dataTypeLabel.txt"));
                // -----------------------------------------------------------------------------
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.gridx = 0;
                gbc.gridy = 3;
                gbc.gridwidth = 1;
                gbc.gridheight = 1;
                gbc.insets = new Insets(2,2,2,2);
                gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints(lblInputDataType, gbc);

                add(lblInputDataType);
                // -----------------------------------------------------------------------------

                // Numeric data type
                catalogEditor.rdoNumeric = new JRadioButton(RB.getStringResource("CatalogMemberEditor.numericLabel.txt"));
                // Each button gets an action command, "NUM" or "CHAR", that can be read back from
                // the model the group reports as selected.
                catalogEditor.rdoNumeric.setActionCommand("NUM");
                // -----------------------------------------------------------------------------
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.gridx = 1;
                gbc.gridy = 3;
                gbc.gridwidth = 1;
                gbc.gridheight = 1;
                gbc.insets = new Insets(2,2,2,2);
                gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints(catalogEditor.rdoNumeric, gbc);
                add(catalogEditor.rdoNumeric);
                // -----------------------------------------------------------------------------

                // Character data type
                catalogEditor.rdoChar = new JRadioButton(RB.getStringResource("CatalogMemberEditor.characterLabel.txt"));
                catalogEditor.rdoChar.setActionCommand("CHAR");
                // -----------------------------------------------------------------------------
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 0;
                gbc.weighty = 0;
                gbc.gridx = 2;
                gbc.gridy = 3;
                gbc.gridwidth = 1;
                gbc.gridheight = 1;
                gbc.insets = new Insets(2,2,2,2);
                gbc.anchor = GridBagConstraints.WEST;
                gridBag.setConstraints(catalogEditor.rdoChar, gbc);
                add(catalogEditor.rdoChar);
                // -----------------------------------------------------------------------------

                catalogEditor.grpInputDataType = new ButtonGroup();
                catalogEditor.grpInputDataType.add(catalogEditor.rdoNumeric);
                catalogEditor.grpInputDataType.add(catalogEditor.rdoChar);

                // Both buttons start disabled, and nothing in this constructor enables them.
                catalogEditor.rdoNumeric.setEnabled(false);
                catalogEditor.rdoChar.setEnabled(false);
            }
        }

        /**
         * Prefills the fields from a member array laid out like the memberList entries: memInfo[0]
         * is the name and memInfo[2] the label. For "C" the two labels also gain the common "New"
         * prefix. For "N" memInfo is not read, and only the app argument picks a default type,
         * using cboNewType, which exists only on "N" panes.
         */
        public void setValues(String[] memInfo) {
            if (action.equalsIgnoreCase("C")) {
                lblNewName.setText(Utils.getCommonStringResource("New.txt") + " " + RB.getStringResource("CatalogEditor.nameLabel.txt"));
                txtNewName.setText(memInfo[0]);

                lblNewLabel.setText(Utils.getCommonStringResource("New.txt") + " " + RB.getStringResource("CatalogEditor.labelLabel.txt"));
                txtNewLabel.setText(memInfo[2]);
            } else if (action.equalsIgnoreCase("R")) {
                txtNewName.setText(memInfo[0]);
                txtNewLabel.setText(memInfo[2]);
            } else if (action.equalsIgnoreCase("N")) {
                // Example: app "FMTSEARCH" asks for "FORMATC". A non-editable JComboBox keeps its
                // current selection when asked to select an item it does not hold, so the preset
                // applies only if that type was offered.
                if ("sasautos".equalsIgnoreCase(catalogEditor.app))
                    cboNewType.setSelectedItem("SOURCE");
                else if ("fmtsearch".equalsIgnoreCase(catalogEditor.app))
                    cboNewType.setSelectedItem("FORMATC");
            }
        }

        /**
         * Places this pane above an OK/Cancel row in a new modal dialog owned by the editor's
         * frame, then shows it. The OK and Cancel listeners each receive this pane and the dialog.
         * Because the dialog is modal, show blocks until it closes.
         */
        public Hashtable showDialog() {
            final JDialog newCatDialog = new JDialog(JOptionPane.getFrameForComponent(catalogEditor));

            // The title depends on the action; any other code leaves it empty. The "C" title reads
            // currentMember[0], so currentMember must already be set.
            if ("N".equalsIgnoreCase(action))
                newCatDialog.setTitle(Utils.getCommonStringResource("New.txt") + " " + RB.getStringResource("CatalogEditor.memberSingular.txt"));
            else if ("R".equalsIgnoreCase(action))
                newCatDialog.setTitle(RB.getStringResource("CatalogEditor.mnuRename.txt"));
            else if ("C".equalsIgnoreCase(action))
                newCatDialog.setTitle(Utils.getCommonStringResource("Copy.txt") + " " + catalogEditor.currentMember[0]);

            newCatDialog.getContentPane().removeAll();
            newCatDialog.setSize(250, 200);

            newCatDialog.setModal(true);
            newCatDialog.setLocationRelativeTo(catalogEditor);

            GridBagLayout gridBag = new GridBagLayout();
            GridBagConstraints gbc  = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;

            // The form fills cell (0,0) with weight 1 in both directions. Resizing the 250 by 200
            // dialog therefore grows the form, while the button row stays at its preferred size.
            JPanel mainDialogPanel = new JPanel(gridBag);
            newCatDialog.getContentPane().add(mainDialogPanel);

            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gbc.anchor = GridBagConstraints.CENTER;
            gridBag.setConstraints(this, gbc);
            mainDialogPanel.add(this);

            JPanel mainButtonsPanel = new JPanel();
            // The button panel reuses the same gridBag instance as the main panel. Each component
            // keeps the constraints stored for it, so several containers can share this one
            // layout.
            mainButtonsPanel.setLayout(gridBag);
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gbc.anchor = GridBagConstraints.CENTER;
            gridBag.setConstraints(mainButtonsPanel, gbc);
            mainDialogPanel.add(mainButtonsPanel);

            JButton btnOK = new JButton(Utils.getCommonStringResource("Ok.txt"));
            btnOK.addActionListener(new CatalogEditorNewOKListener(this, newCatDialog));
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gbc.anchor = GridBagConstraints.CENTER;
            gridBag.setConstraints(btnOK, gbc);
            mainButtonsPanel.add(btnOK);

            JButton btnCancel = new JButton(Utils.getCommonStringResource("Cancel.txt"));
            btnCancel.addActionListener(new CatalogEditorNewCancelListener(this, newCatDialog));
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.insets = new Insets(2,2,2,2);
            gbc.anchor = GridBagConstraints.CENTER;
            gridBag.setConstraints(btnCancel, gbc);
            mainButtonsPanel.add(btnCancel);

            // The controller receives the dialog's glass pane before the dialog is shown.
            catalogEditor.sc.addGlassPane(newCatDialog.getRootPane().getGlassPane());
            newCatDialog.show();
            logger.trace("About to return selected items: " + (Object) null);

            return null;
        }
    }

//********************************************************
//   End Action Definition
//********************************************************


//********************************************************
//   Constructors
//********************************************************
    public CatalogEditor(Hashtable arguments, SelectorController sc) {
        // These defaults set up a multi-select open chooser over items. The caller's arguments are
        // merged over them later, so any of these keys can be overridden.
        args = new Hashtable();

        args.put("dialogMode", "open");
        args.put("itemsOrContainers", "items");
        args.put("selectMultiple", "true");
        args.put("sourceApplication", CLASS_NAME + "_SOURCE");

        String[][] fileTypes = null;

        // If getting the file types fails, the exception is ignored and fileTypes stays null, so
        // no filter entries are added.
        try {
            fileTypes = sc.getFileTypesFromExtension("sas7bcat");
        } catch (Exception ex) {}

        Hashtable filterHash = new Hashtable();

        // Each fileTypes row maps its element 1 to a one-item array holding element 0 in lower
        // case. The first row's element 1 also becomes defaultFilter. Example: a row {"A","b"}
        // gives the filterHash entry "b" → {"a"} and a defaultFilter of "b".
        for (int i = 0; (fileTypes != null) && (i < fileTypes.length); i++) {
            filterHash.put(fileTypes[i][1],
                new String[] { fileTypes[i][0].toLowerCase() });

            if (i == 0) {
                args.put("defaultFilter", fileTypes[i][1]);
            }
        }

        if (filterHash.size() != 0) {
            args.put("filterHash", filterHash);
        }

        args.put("includeAllFilter", "false");

        // putAll lets caller values replace the defaults above, including filterHash,
        // defaultFilter and includeAllFilter.
        if (arguments != null) {
            args.putAll(arguments);

        }

        this.sc = sc;

        // These values are read after the merge, so the caller's arguments take precedence.
        colorMask = (String)args.get("colorMask");

        app = (String)args.get("app");
        logger.debug("In CatalogEditor with cat: " + (String)args.get("catName"));

        currentCat = (String)args.get("catName");
        catFileInfo = (FileInfo)args.get("catFileInfo");
        catsInSearchPath = (Vector)args.get("inputFiles");

        CodedMessage codedMessage = null;

        // A catalog named by catName is read by that name. Otherwise a given catFileInfo is opened
        // through catalogInitialize. If that returns a message, the message is shown in a dialog
        // and launchedDirectly stays false, so members are later requested with the null catName.
        if ((currentCat == null) && (catFileInfo != null)) {
            codedMessage = sc.catalogInitialize(catFileInfo);

            if (codedMessage == null)
                launchedDirectly = true;
            else {
                CodedMessageHelper.showMessageDialog(this,"", codedMessage);
            }
        }

        // Any given catFileInfo becomes the controller's current open file. saveFile later uses it
        // as the chooser's starting file.
        if (catFileInfo != null)
            sc.setCurrentOpenFileInfo(catFileInfo);

        isNew = "Y".equalsIgnoreCase((String)args.get("isNew"));
        String[][] catMembers = null;
        memberList.clear();

        // A new catalog starts with no rows. Otherwise each member array is added in the order the
        // controller returned it, and a null result leaves the list empty.
        if (!isNew) {
            if (launchedDirectly == true)
                catMembers = sc.getMembers();
            else
                catMembers = sc.getMembers((String)args.get("catName"));

            for (int i = 0; i < (catMembers != null ? catMembers.length : 0); i++)
                memberList.add(catMembers[i]);
        }

        setLayout(new BorderLayout());

        Object fileArgs = args.get("initialFileInfos");

        // initialFileInfos may be an ArrayList, which is used as is, or a FileInfo[], which is
        // copied into a new ArrayList. Any other type leaves fileIDs null until a fileID slot
        // supplies a file.
        if (fileArgs instanceof ArrayList)
            fileIDs = (ArrayList)fileArgs;
        else if (fileArgs instanceof FileInfo[])
            fileIDs = new ArrayList(Arrays.asList((FileInfo[])fileArgs));

        int inputFileCount = 0;

    String tmpFileIDsource = null;
    String tmpFileIDid = null;
    String tmpFileIDtype = null;
    String tmpFileIDgaid = null;
    String tmpFileIDversion = null;

    // The loop scans every slot from 0 to 19 rather than stopping at the first gap. Example: if
    // slots 0 and 3 are set and slots 1 and 2 are empty, two files are added in slot order. A slot
    // counts only when its source is non-blank; its system, id, type and version may be null.
    for (int i=0; i<MAX_FILE_OPEN_COUNT; i++) {

        tmpFileIDsource = (String)args.get("fileID" + i + "source");
        tmpFileIDid = (String)args.get("fileID" + i + "id");
        tmpFileIDgaid = (String)args.get("fileID" + i + "system");
        tmpFileIDtype = (String)args.get("fileID" + i + "type");
        tmpFileIDversion = (String)args.get("fileID" + i + "version");

        if (tmpFileIDsource != null && tmpFileIDsource.trim().length() > 0) {
            // When initialFileInfos was given as a FileInfo[] array, fileIDs is a modifiable
            // copy of it; an ArrayList from initialFileInfos is appended to directly.
            if (fileIDs == null)
                fileIDs = new ArrayList();

            FileInfo file = null;
            try {
                file = new FileInfo(tmpFileIDsource,
                    tmpFileIDgaid,
                    tmpFileIDid,
                    tmpFileIDtype,
                    null);
                file.setVersion(tmpFileIDversion);
            } catch (Exception ex) {
                logger.error("Skipping file '" + tmpFileIDid + "'.  ", ex);
                continue;
            }

            fileIDs.add(file);
        }

    }

     GridBagLayout gridBag = new GridBagLayout();
     GridBagConstraints gbc = new GridBagConstraints();
     gbc.fill = GridBagConstraints.BOTH;

     // This GridBagLayout replaces the BorderLayout set earlier. The panel then holds only
     // mainPanel, at (0,0) with weight 1 in both directions.
     setLayout(gridBag);

     mainPanel = new JPanel();
     mainPanel.setLayout(gridBag);

     gbc.weightx = 1;
     gbc.weighty = 1;
     gbc.gridx = 0;
     gbc.gridy = 0;
     gbc.gridwidth = 1;
     gbc.gridheight = 1;
     gbc.insets = new Insets(2,2,2,2);
     gbc.anchor = GridBagConstraints.WEST;
     gridBag.setConstraints(mainPanel, gbc);
     add(mainPanel);


        // Add the table of parameters
        // ---------- First panel with table and buttons -----------------
        // ---------------- Center Table --------------------------
        parmsTable = new JTable();
        parmsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        parmsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Selection is taken once the selection has stopped adjusting, so changes made
                // by mouse or keyboard both update currentMember and the actions.
                if (!e.getValueIsAdjusting() && parmsTable.getSelectedRow() > -1) {
                    // Table rows correspond directly to memberList indexes, because the model
                    // reads memberList by row index and the table is not sorted.
                    currentMember = (String[])memberList.get(parmsTable.getSelectedRow());
                    logger.debug("Selected member is: " + currentMember[0]); // name
                    setActions();
                }
            }
        });

        // This client property makes the JTable end any cell edit when it loses focus; the model
        // itself reports no cells as editable.
        parmsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        tableScrollPane = new JScrollPane(parmsTable);

        tableScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RB.getStringResource(MAIN_RESOURCE_TAG, "memberTableTitle.txt"), TitledBorder.CENTER, TitledBorder.TOP));

        // The table's scroll pane takes all extra space at (0,0). The button column at (1,0) has
        // zero weight, so it keeps its preferred width.
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(tableScrollPane, gbc);
        mainPanel.add(tableScrollPane);

        // ---------------- Center Table END --------------------------

        // ---------------- Modify Buttons --------------------------
        modifyButtonsPanel = new JPanel();
        modifyButtonsPanel.setLayout(gridBag);

        btnNew = new JButton(rowNewAction);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnNew, gbc);
        modifyButtonsPanel.add(btnNew);

        btnBrowse = new JButton(rowBrowseAction);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnBrowse, gbc);
        modifyButtonsPanel.add(btnBrowse);

        btnEdit = new JButton(rowEditAction);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnEdit, gbc);
        modifyButtonsPanel.add(btnEdit);

        btnCompile = new JButton(rowCompileAction);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnCompile, gbc);
        modifyButtonsPanel.add(btnCompile);

        btnRename = new JButton(rowRenameAction);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnRename, gbc);
        modifyButtonsPanel.add(btnRename);

        btnCopy = new JButton(rowCopyAction);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnCopy, gbc);
        modifyButtonsPanel.add(btnCopy);

        btnRemove = new JButton(rowRemoveAction);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnRemove, gbc);
        modifyButtonsPanel.add(btnRemove);

        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(modifyButtonsPanel, gbc);
        mainPanel.add(modifyButtonsPanel);
        // ---------------- Modify Buttons END --------------------------

    // Set the action status
    setActions();
    // setActions runs first, while nothing is selected, so only New is enabled. initializeTable
    // then installs the model, clears the selection and builds the popup menu that uses the same
    // actions.
    initializeTable();

        // Example: colorMask "FF8000" decodes as 0xFF8000, which gives red 255, green 128 and blue
        // 0 as the background of this panel and the button column. A six-character value that is
        // not hex throws NumberFormatException, which is logged, and the default colors are kept.
        if ((colorMask != null) && (colorMask.length() == 6)) {
            try {
                int rgb = Integer.decode("0x" + colorMask).intValue();
                Color colorMaskColor = new Color(rgb);

                setBackground(colorMaskColor);
                modifyButtonsPanel.setBackground(colorMaskColor);
                if (orderPanel != null)
                    orderPanel.setBackground(colorMaskColor);
            } catch (NumberFormatException ex) {
                logger.debug("Caught NumberFormatException trying to set color " + colorMask);
            }
        }

    }

    /**
     * Asks for a destination through a single-select save chooser filtered to fileType, then
     * copies the server temp file named studyDefFile to it. Returns the FileInfo produced by
     * copyFiles. Returns null when the chooser yields no file or the user answers No to
     * overwriting a search-path catalog. Exceptions go to handleException instead of the caller.
     */
    public FileInfo saveFile(String fileType, String studyDefFile){

        FileInfo savedFile = null;

        Hashtable props = new Hashtable();

        props.put("dialogMode","save");
        props.put("itemsOrContainers","items");
        props.put("selectMultiple","false");
        props.put("sourceApplication",CLASS_NAME + "_SAVE");

        // The chooser starts at the controller's current open file when there is one.
        FileInfo lastOpened = sc.getCurrentOpenFileInfo();

        if(null != lastOpened) {
            props.put("startingFile", lastOpened);
        }

        // getFileListFromTypes maps each key to a value; the filter uses the value as its name and
        // the key as its only entry. The first pair enumerated sets defaultFilter. Hashtable
        // enumeration order is unspecified, so with several pairs any one of them can become the
        // default.
        Hashtable fileTypes = sc.getFileListFromTypes(new String[] { fileType });
        Hashtable filterHash = new Hashtable();
        Enumeration i = fileTypes.keys();

        while(i.hasMoreElements()){
            String key = (String)i.nextElement();
            String value = (String)fileTypes.get(key);

            filterHash.put(value,new String[] { key });

            if (!props.containsKey("defaultFilter"))
                props.put("defaultFilter", value);
        }

        if(filterHash.size() != 0)
            props.put("filterHash",filterHash);

        props.put("includeAllFilter","false");
        props.put("sourceApplication", CLASS_NAME + "_SAVE");
        SelectorItemChooser sp = new SelectorItemChooser(props, sc);
        String fullpath = null;

        try {
            // The chooser returns the selected files keyed by Integer index, and only index 0 is
            // used below.
            Hashtable inputFiles = sp.showDialog(this);
            boolean continueSave = true;

            // A new catalog must not silently replace one already in the search path
            if (isNew) {
                // Only a new catalog is checked. Each search-path entry equal to the chosen file
                // raises its own prompt. Answering No to any prompt stops the save, while
                // answering Yes or closing the prompt leaves continueSave true.
                for (int i1 = 0; i1 < (catsInSearchPath != null ? catsInSearchPath.size() : 0); i1++)     {
                    if (((FileInfo)catsInSearchPath.get(i1)).equals((FileInfo)inputFiles.get(new Integer(0))))     {
                        if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(CatalogEditor.this,
                                    RB.getStringResource("CatalogEditor.overwriteCatalogMsg.txt"),
                                    "", JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE)) {
                            continueSave = false;
                        }
                    }
                }
            }

            if (continueSave) {
                if( inputFiles != null && inputFiles.size() > 0){
                    FileInfo file = null;

                    logger.debug("Writing catalog file to server file " + studyDefFile);

                    // The copy source is a SERVERTEMP item named by studyDefFile, described the
                    // same way for both its first two FileInfo arguments.
                    file = new FileInfo("SERVERTEMP","SERVERTEMP",studyDefFile, "Item", null);
                    savedFile = (FileInfo)inputFiles.get(new Integer(0));

                    logger.debug("Saving file source = " + file);
                    logger.debug("Saving file dest   = " + savedFile);

                    // The copy result replaces the chooser's FileInfo. deleteFileInCache is then
                    // called for it and putFilesOnServer for the chooser's whole selection.
                    // Finally, the source's file comparator is set on the result that is returned.
                    savedFile = sc.copyFiles(file, savedFile, null);

                    sc.deleteFileInCache(savedFile);
                    sc.putFilesOnServer(inputFiles);
                    savedFile.setFileComparator(file.getFileComparator());
                }
            }
        } catch (Exception ex) {
            sc.handleException(this, "An error occurred when saving the file.", ex);
        }
        return savedFile;
    }

// *************************************************************
//    A few public and private functions defined here
// *************************************************************

    private void setActions() {
        // New is always enabled. With no selection, every other row action is disabled. With a
        // selection, the member's type (index 1) picks a String[][] from getMemberTypeActions,
        // falling back to the "*ALL*" entry when the type has none. Every other action is then
        // disabled and re-enabled for each entry whose element 0 names it. Example: entries
        // {"edit"} and {"COPY"} enable only Edit and Copy.
        rowNewAction.setEnabled(true);

        if (parmsTable.getSelectedRowCount() == 0) {
            rowRemoveAction.setEnabled(false);
            rowCompileAction.setEnabled(false);
            rowRenameAction.setEnabled(false);
            rowBrowseAction.setEnabled(false);
            rowEditAction.setEnabled(false);
            rowCopyAction.setEnabled(false);
        } else {
            // The table uses single-selection mode, so the row from getSelectedRow is the only
            // selected member.
            String[] member = (String[])memberList.get(parmsTable.getSelectedRow());
            Hashtable actions = sc.getMemberTypeActions();
            String[][] typeActions = (actions != null ? (String[][])actions.get(member[1]) : null);

            // When getMemberTypeActions returns null, typeActions stays null and every row action
            // except New stays disabled.
            if (typeActions == null && actions != null)
                typeActions = (String[][])actions.get("*ALL*");

            rowRenameAction.setEnabled(false);
            rowCompileAction.setEnabled(false);
            rowBrowseAction.setEnabled(false);
            rowRemoveAction.setEnabled(false);
            rowEditAction.setEnabled(false);
            rowCopyAction.setEnabled(false);

            for (int i = 0; i < (typeActions != null ? typeActions.length : 0); i++) {
                if (typeActions[i][0].equalsIgnoreCase("rename"))
                    rowRenameAction.setEnabled(true);

                if (typeActions[i][0].equalsIgnoreCase("compile"))
                    rowCompileAction.setEnabled(true);

                if (typeActions[i][0].equalsIgnoreCase("browse"))
                    rowBrowseAction.setEnabled(true);

                // Remove is enabled by the entry name "delete", not "remove".
                if (typeActions[i][0].equalsIgnoreCase("delete"))
                    rowRemoveAction.setEnabled(true);

                if (typeActions[i][0].equalsIgnoreCase("edit"))
                    rowEditAction.setEnabled(true);

                if (typeActions[i][0].equalsIgnoreCase("copy"))
                    rowCopyAction.setEnabled(true);
            }
        }
    }

    /**
     * Installs a new ParameterTableModel over memberList, so the table shows the list's current
     * contents, and allows only one row to be selected at a time. Column 0, the row number, gets a
     * centered CatalogEditorMemberRowRenderer and a preferred width of 20 pixels. The name column
     * gets 100 pixels and the label column 140. The method ends by clearing the selection and
     * building the popup menu.
     */
    public void initializeTable() {
        parmsTableModel = new ParameterTableModel(this);
        parmsTable.setModel(parmsTableModel);
        parmsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //Set up column sizes.
        TableColumn c = parmsTable.getColumnModel().getColumn(0);
        DefaultTableCellRenderer myRend = new CatalogEditorMemberRowRenderer(this);

        myRend.setHorizontalAlignment(JLabel.CENTER);
        c.setPreferredWidth(20);
        c.setCellRenderer(myRend);
        c = parmsTable.getColumnModel().getColumn(1);
        c.setPreferredWidth(100);
        c = parmsTable.getColumnModel().getColumn(3);
        c.setPreferredWidth(140);
        parmsTable.clearSelection();
        setPopUpMenus();
    }

    /**
     * Builds the right-click menu from the same action objects as the buttons, so menu items share
     * their enabled state. Each item's text, description, mnemonic and accelerator come from
     * resource keys under MAIN_RESOURCE_TAG. The listener is added to both the table and its
     * scroll pane, so the menu also opens over the empty area below the rows.
     */
    private void setPopUpMenus() {
        popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(rowEditAction);

        // -----------------------------------------------------------

        menuItem = RB.makeMenuItem(rowNewAction, MAIN_RESOURCE_TAG, "mnuNew.txt", "mnudescNew.txt", "mnumnemNew.txt", "mnuacclNew.txt");
        popup.add(menuItem);

        menuItem = RB.makeMenuItem(rowBrowseAction, MAIN_RESOURCE_TAG, "mnuBrowse.txt", "mnudescBrowse.txt", "mnumnemBrowse.txt", "mnuacclBrowse.txt");
        popup.add(menuItem);

        menuItem = RB.makeMenuItem(rowEditAction, MAIN_RESOURCE_TAG, "mnuEdit.txt", "mnudescEdit.txt", "mnumnemEdit.txt", "mnuacclEdit.txt");
        popup.add(menuItem);

        menuItem = RB.makeMenuItem(rowCompileAction, MAIN_RESOURCE_TAG, "mnuCompile.txt", "mnudescCompile.txt", "mnumnemCompile.txt", "mnuacclCompile.txt");
        popup.add(menuItem);

        menuItem = RB.makeMenuItem(rowRenameAction, MAIN_RESOURCE_TAG, "mnuRename.txt", "mnudescRename.txt", "mnumnemRename.txt", "mnuacclRename.txt");
        popup.add(menuItem);

        menuItem = RB.makeMenuItem(rowCopyAction, MAIN_RESOURCE_TAG, "mnuCopy.txt", "mnudescCopy.txt", "mnumnemCopy.txt", "mnuacclCopy.txt");
        popup.add(menuItem);

        menuItem = RB.makeMenuItem(rowRemoveAction, MAIN_RESOURCE_TAG, "mnuRemove.txt", "mnudescRemove.txt", "mnumnemRemove.txt", "mnuacclRemove.txt");
        popup.add(menuItem);

        // -----------------------------------------------------------

        parmsTable.addMouseListener(new PopupListener(this));
        tableScrollPane.addMouseListener(new PopupListener(this));
    }

    /**
     * Shows the editor's popup when a mouse event is the platform's popup trigger. Both press and
     * release are checked because platforms differ on which of the two reports isPopupTrigger.
     * Before showing the menu, setActions refreshes the enabled states from the current selection.
     */
    private static class  PopupListener extends MouseAdapter {
        private final CatalogEditor catalogEditor;

        private PopupListener(CatalogEditor catalogEditor) {
            this.catalogEditor = catalogEditor;
        }

            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                int row = catalogEditor.parmsTable.rowAtPoint(e.getPoint());

                if (e.isPopupTrigger()) {
                    catalogEditor.setActions();
                    catalogEditor.popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
    }

    /**
     * Read-only view of memberList with six columns: a 1-based row number followed by indexes 0 to
     * 4 of each member array. The row count is read from memberList's size on every call.
     */
    static class ParameterTableModel extends AbstractTableModel {
        public String[] columnNames = new String[0];

        private final CatalogEditor catalogEditor;

        public ParameterTableModel(CatalogEditor catalogEditor) {
            this.catalogEditor = catalogEditor;

            columnNames = new String[] {
                                "#",
                                RB.getStringResource(
                                    "FileInfo.itemNameLabel.txt"),
                                RB.getStringResource(
                                    "FileInfo.itemTypeLabel.txt"),
                                RB.getStringResource(
                                    "FileInfo.itemLabelLabel.txt"),
                                RB.getStringResource(MAIN_RESOURCE_TAG,
                                    "lastModifiedDateLabel.txt"),
                                RB.getStringResource(MAIN_RESOURCE_TAG,
                                    "createdDateLabel.txt")
                            };
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        public int getRowCount() {
            return catalogEditor.memberList.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Object ret = null;

            switch (columnIndex) {
                case 0:

                    // Example: the row at index 0 shows the number 1.
                    ret = new Integer(rowIndex + 1);

                    break;
                case 1:
                    // Columns 1 to 5 read member array indexes 0 to 4, so each member array needs
                    // at least five entries.
                    ret = ((String[])catalogEditor.memberList.get(rowIndex))[0];

                    break;
                case 2:
                    ret = ((String[])catalogEditor.memberList.get(rowIndex))[1];

                    break;
                case 3:
                    ret = ((String[])catalogEditor.memberList.get(rowIndex))[2];

                    break;
                case 4:
                    ret = ((String[])catalogEditor.memberList.get(rowIndex))[3];

                    break;
                case 5:
                    ret = ((String[])catalogEditor.memberList.get(rowIndex))[4];

                    break;
            }

            return ret;
        }

        /**
         * No cell can be edited, so table editing never reaches setValueAt.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * This only logs the attempted value; no column is handled.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            logger.debug("Trying to set " + aValue + " at " + rowIndex + ", " + columnIndex);

            switch (columnIndex) {

            }
        }
    }

//********************************************************
//   Start Show Edit Window
//********************************************************
    public Hashtable showDialog(Component parent) throws Exception {
        // Wraps this panel in a 600 by 450 modal dialog owned by the parent's frame, with OK and
        // Cancel buttons. Once the dialog closes, it returns editedCatalog: a Hashtable holding
        // the saved FileInfo under "fileInfo", or null if no save from OK has ever succeeded.
        final JDialog catEditor = new JDialog(JOptionPane.getFrameForComponent(parent));

        if (isNew) {
            catEditor.setTitle(RB.getStringResource("CatalogEditor.newCatalogWindow.txt"));
        } else {
            // An existing catalog's title is built from catFileInfo by parseFileHashForDisplay
            // using the given pattern.
            catEditor.setTitle(SelectorController.parseFileHashForDisplay(catFileInfo, "%N-%V(%P) from %S"));
        }

        catEditor.getContentPane().removeAll();
        catEditor.setSize(600, 450);

        catEditor.setModal(true);
        catEditor.setLocationRelativeTo(parent);

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc  = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;


        JPanel mainDialogPanel = new JPanel(gridBag);
        catEditor.getContentPane().add(mainDialogPanel);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(this, gbc);
        mainDialogPanel.add(this);

        JPanel mainButtonsPanel = new JPanel();
        mainButtonsPanel.setLayout(gridBag);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(mainButtonsPanel, gbc);
        mainDialogPanel.add(mainButtonsPanel);

        JButton btnOK = new JButton(Utils.getCommonStringResource("Ok.txt"));
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // If isDirty is false, OK simply closes the dialog. Otherwise a Yes/No/Cancel
                // prompt appears. Yes takes the server file name from getEditedFile; a null name
                // saves nothing and keeps the editor open. Otherwise Yes calls saveFile with type
                // "SAS7BCAT", and the dialog closes only when a FileInfo comes back, so a
                // cancelled chooser keeps the editor open. No closes without saving, and Cancel or
                // closing the prompt keeps the editor open.
                if (isDirty) {
                    int save =
                        JOptionPane.showConfirmDialog(CatalogEditor.this,
                            RB.getStringResource(
                                "CatalogEditor.saveChangesMsg.txt"), "",
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);

                    if (save == JOptionPane.YES_OPTION) {
                        String saveFile = null;

                        try {
                            saveFile = sc.getEditedFile();

                            if (saveFile != null) {
                                savedCatFileInfo =
                                    saveFile("SAS7BCAT", saveFile);

                                if (savedCatFileInfo != null) {
                                    editedCatalog = new Hashtable();
                                    editedCatalog.put("fileInfo",
                                        savedCatFileInfo);
                                    catEditor.dispose();
                                }
                            }
                        } catch (Exception ex) {
                            sc.handleException(CatalogEditor.this,
                                "Error saving catalog.", ex);
                        }
                    } else if (save == JOptionPane.NO_OPTION) {
                        catEditor.dispose();
                    }
                } else {
                    catEditor.dispose();
                }

            }
        });
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnOK, gbc);
        mainButtonsPanel.add(btnOK);

        JButton btnCancel = new JButton(Utils.getCommonStringResource("Cancel.txt"));

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel closes without saving and leaves editedCatalog as it was.
                catEditor.dispose();
            }
        });
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gridBag.setConstraints(btnCancel, gbc);
        mainButtonsPanel.add(btnCancel);

        sc.addGlassPane(catEditor.getRootPane().getGlassPane());
        // show blocks until the modal dialog is disposed, so the return below sees any value set
        // by the OK handler.
        catEditor.show();
        logger.trace("About to return selected items: " + catFileInfo);

        return editedCatalog;
    }
//********************************************************
//   End Show
//********************************************************

}
