/*
 * Builds a Swing panel for choosing files or containers. It shows a list of systems on the left
 * and, on the right, an ItemChooser for the selected system, with OK and Cancel buttons, all
 * placed in a modal dialog by showDialog. The constructor lays out the panel, picks absolute or
 * relative path mode and calls setPathType, which runs initialize to filter the controller's
 * domain list, fill the system list and choose a start point from a starting file, a starting
 * system or directory, or the location last stored in java.util.prefs. Picking a list row sets the
 * controller's current system, restores that system's last directory and rebuilds the ItemChooser
 * through setChooser. The parameters map is the caller's own map, edited along the way and handed
 * to the ItemChooser. When the dialog closes, close detaches the listeners and, on OK, the system
 * and directory are saved to preferences and the selected items are returned.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.nls.Message;
import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectorItemChooser extends JPanel {


    /**
     * The starting file that the chooser should show. It comes from the startingFile parameter and
     * is replaced by setSelectedItem. It is set to null when a relative-mode check or
     * setSelectedItem drops it, and setChooser passes it on as startingFile.
     */
    private FileInfo currFile;

    private final static String CLASS_NAME = SelectorItemChooser.class.getName();

    /**
     * Simple class name plus a dot, passed with every resource key to the RB lookups. Worked
     * example: CLASS_NAME com.ralnoro.ibiomatics.selector.client.SelectorItemChooser gives
     * SelectorItemChooser. as the tag.
     */
    private static final String MAIN_RESOURCE_TAG =
        CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";

    /**
     * The Logger instance to be used for this class.
     */
    private final static Log logger
        = LogFactory.getLog(CLASS_NAME);

    /** Value of the relativeEnabled parameter that turns on relative path references.
     */
    public static final String RELATIVE_ENABLED = "relative";

    /**
     * The constructor replaces this with the caller's map, so every put and remove here also
     * changes the caller's map. This covers relativeEnabled, system, source, systemDescription,
     * startingDir, startingFile and startingSystem. The same map is handed to the ItemChooser.
     */
    private Map parameters = new LinkedHashMap();

    private String lblSystemList = RB.getStringResource(MAIN_RESOURCE_TAG, "systemListLabel.txt");
    private String lblSelector = RB.getStringResource(MAIN_RESOURCE_TAG, "selectorLabel.txt");
    private String lblOptions = RB.getStringResource(MAIN_RESOURCE_TAG, "optionsLabel.txt");

    /**
     * The button labels come from common resources and may be localized. The handler therefore
     * compares the action commands set further down, not these labels.
     */
    private JButton btnOK = new JButton(Utils.getCommonStringResource("Ok.txt")), btnCancel = new JButton(
        Utils.getCommonStringResource("Cancel.txt"));

    private SelectorController selectorController = null;
    private JScrollPane listPane = null;
    private JList lstSystemList = null;
    private JPanel selectorPanel = null;
    private javax.swing.JPanel buttonPane = null;
    private javax.swing.JPanel optionsPanel = null;
    private JPanel embedOrLinkPanel = null;
    private JPanel showVersionsPanel = null;
    private JSplitPane splitPane = null;

    private JRadioButton rdoAbsolutePath = null;
    private JRadioButton rdoRelativePath = null;

    private JDialog selectorDialog = null;

    /**
     * Starts true and is set false only by an OK press that passes every check. A dialog closed
     * from its window frame on first display therefore reports cancel.
     */
    private boolean isCanceled = true;

    private ItemChooser itemChooser = null;

    Icon systemIcon = null;

    /**
     * initialize normalizes this to exactly open or save, so later code can compare it against
     * those two words.
     */
    private String dialogMode = "open";

    private String currDir = null;

    private String embedOrLinkOpt = null;

    private javax.swing.JRadioButton linkFileRadioButton = null;
    private javax.swing.JRadioButton embedFileRadioButton = null;

    private String dialogTitle = "";

    /**
     * Maps a system id to that system's info map, which holds a LABEL entry among others. It is
     * read from the controller on each initialize and may then be swapped for a filtered copy.
     */
    private Map domainImplList = null;
    /**
     * setSystemList rebuilds this as an ordered map. The selection listener and
     * selectCurrentSystem turn a list row index into a key by its position in keySet, so row order
     * and key order must match.
     */
    Map systemList = null;

    private String sourceApplication = null;

    /**
     * Set from suppressLocalSystem in initialize. When that parameter is absent, the earlier value
     * is kept.
     */
    private boolean displayLocalSystem = true;
    /**
     * The constructor replaces this default. Overwrite confirmation on save applies only when
     * itemsOrContainers is ITEMS in any letter case.
     */
    private boolean checkForOverwrite = true;


    /** Save the Listener Reference so we can release the listener after the dialog has closed */

    private ActionListener doItListener = null;


    public SelectorItemChooser(Map parms, SelectorController selCon) {
        logger.debug(">> Constructor SelectorItemChooser");

        parameters = parms;
        selectorController = selCon;

        // A missing itemsOrContainers value gives null here, and the comparison then yields false,
        // so no overwrite check is made.
        checkForOverwrite = "ITEMS".equalsIgnoreCase((String) parms.get("itemsOrContainers"));

        systemIcon = RB.createImage(RB.getStringResource("Selector.imgComputer"));

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        setLayout(gridBag);

        // Origin of relative lookups: Absolute or Relative

        JPanel relAbsPanel = new JPanel();
        relAbsPanel.setLayout(new GridBagLayout());

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gridBag.setConstraints(relAbsPanel, gbc);

        // The mode toggle is added only when relativeEnabled is exactly relative (any case). The
        // key is then removed, because setPathType below decides the real mode and puts the key
        // back only for relative mode. The radio buttons are still created either way, so the mode
        // code below can select them.
        if (RELATIVE_ENABLED.equalsIgnoreCase((String) parms.get("relativeEnabled"))) {
            add(relAbsPanel);
            parameters.remove("relativeEnabled");
        }

        rdoAbsolutePath = new JRadioButton("Absolute path reference");
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gridBag.setConstraints(rdoAbsolutePath, gbc);
        relAbsPanel.add(rdoAbsolutePath);

        rdoRelativePath = new JRadioButton("Relative path reference");
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gridBag.setConstraints(rdoRelativePath, gbc);
        relAbsPanel.add(rdoRelativePath);

        ButtonGroup absRelGroup = new ButtonGroup();
        absRelGroup.add(rdoAbsolutePath);
        absRelGroup.add(rdoRelativePath);
        // Each click on a mode button runs a full initialize through setPathType, which rebuilds
        // the system list and the chooser for that mode.
        rdoAbsolutePath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                setPathType(true);
            }
        });
        rdoRelativePath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                setPathType(false);
            }
        });


        // System list
        lstSystemList = new JList();
        listPane = new JScrollPane(lstSystemList);
        lstSystemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        listPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), lblSystemList,
            TitledBorder.CENTER, TitledBorder.CENTER));

        // Fires on every selection change. When the selection is cleared (null value or index -1),
        // nothing is done. Otherwise the row index is turned into a system id by position in
        // systemList's key order, and the row map's LABEL is used for the dialog title.
        lstSystemList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {


                Map tmp = (Map) lstSystemList.getSelectedValue();
                String selSystemLabel = "No Selection";

                if ((tmp != null) && (lstSystemList.getSelectedIndex() >= 0)) {
                    String selSystem = (String) systemList.keySet().toArray()[lstSystemList.getSelectedIndex()];
                    selSystemLabel = (String) tmp.get("LABEL");

                    setSelectedSystem(selSystem, selSystemLabel);
                }
            }
        });

        // Item selector
        selectorPanel = new JPanel();
        selectorPanel.setLayout(new BorderLayout());
        selectorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            lblSelector, TitledBorder.CENTER,
            TitledBorder.CENTER));
        // A zero minimum size keeps this panel from holding back the split pane divider when it is
        // moved.
        selectorPanel.setMinimumSize(new java.awt.Dimension(0, 0));

        splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(listPane);
        splitPane.setRightComponent(selectorPanel);
        // The divider starts 180 pixels from the left. A resize weight of 0.3 gives the system
        // list 30 percent of any later change in width.
        splitPane.setDividerLocation(180);
        splitPane.setResizeWeight(0.3);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gridBag.setConstraints(splitPane, gbc);
        add(splitPane);

        // Options
        optionsPanel = new JPanel();
        optionsPanel.setLayout(new BorderLayout());

        JLabel tmpLabel = new JLabel("", JLabel.CENTER);

        // Radio buttons for controllling file Embed/Link selection
        linkFileRadioButton
            = new javax.swing.JRadioButton("Link");
        embedFileRadioButton
            = new javax.swing.JRadioButton("Embed");
        JCheckBox showVersionsCheckBox
            = new JCheckBox(RB.getStringResource(MAIN_RESOURCE_TAG, "showVersionsLabel.txt"));

        ButtonGroup embedOrLinkGroup = new ButtonGroup();
        embedOrLinkGroup.add(embedFileRadioButton);
        embedOrLinkGroup.add(linkFileRadioButton);

        embedOrLinkPanel = new JPanel();
        embedOrLinkPanel.add(embedFileRadioButton);
        embedOrLinkPanel.add(linkFileRadioButton);
        optionsPanel.add(embedOrLinkPanel, BorderLayout.WEST);
        // Hidden here; setOptionsVisibility shows it only once initialize has read a link or embed
        // option.
        embedOrLinkPanel.setVisible(false);

        showVersionsPanel = new JPanel();
        showVersionsPanel.add(showVersionsCheckBox);
        optionsPanel.add(showVersionsPanel, BorderLayout.EAST);

        optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            lblOptions, TitledBorder.LEFT,
            TitledBorder.CENTER));

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(optionsPanel, gbc);
        add(optionsPanel);

        setOptionsVisibility();

        // Buttons
        buttonPane = new JPanel();
        buttonPane.setLayout(new javax.swing.BoxLayout(buttonPane, javax.swing.BoxLayout.X_AXIS));
        buttonPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPane.add(javax.swing.Box.createHorizontalGlue());
        buttonPane.add(btnOK);
        buttonPane.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(10, 0)));
        buttonPane.add(btnCancel);
        buttonPane.add(javax.swing.Box.createHorizontalGlue());

        // A single handler serves both buttons and branches on the action command. On OK it
        // returns early and leaves the dialog open in any of these cases: the chooser returns
        // null, the user declines an overwrite, or any exception is thrown. Only when none of
        // these happen does it clear isCanceled and hide the dialog, which lets the modal show
        // call in showDialog return.
        doItListener = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                if (ae.getActionCommand().equals("OK")) {

                    logger.trace("OK pressed.");
                    Hashtable selFiles = null;
                    try {

                        selFiles = itemChooser.getSelectedItems();

                        if (selFiles == null) {
                            return;
                        }


                        // The overwrite check uses only the entry stored under Integer key 0. Any
                        // answer other than YES_OPTION (value 0), including closing the confirm
                        // box, keeps the selector open.
                        if (dialogMode.equalsIgnoreCase("save") && checkForOverwrite) {
                            FileInfo selFile = (FileInfo) selFiles.get(new Integer(0));
                            if (selectorController.fileInfoExists(selFile)) {
                                if (0
                                    != JOptionPane.showConfirmDialog(SelectorItemChooser.this,
                                    Message.format(RB.getStringResource(MAIN_RESOURCE_TAG,
                                    "confirmFileOverwrite.txt"),
                                    selFile.getName()),
                                    RB.getStringResource(MAIN_RESOURCE_TAG,
                                    "confirmFileOverwriteTitle.txt"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE)) {
                                    return;
                                }
                            }
                        }

                    }
                    catch (Exception e) {
                        logger.error("Checking for Domain selected items", e);
                        return;
                    }
                    isCanceled = false;
                    selectorDialog.hide();
                }
                else if (ae.getActionCommand().equals("Cancel")) {
                    logger.trace("Cancel pressed.");
                    isCanceled = true;
                    selectorDialog.hide();
                }
            }
        };

        // Explicit commands make the handler's OK and Cancel string tests hold whatever text the
        // resource labels contain.
        btnOK.setActionCommand("OK");
        btnOK.addActionListener(doItListener);
        btnCancel.setActionCommand("Cancel");
        btnCancel.addActionListener(doItListener);

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(buttonPane, gbc);
        add(buttonPane);

        // Pick absolute or relative mode from the relativeOnly option and the starting file
        currFile = (FileInfo) parms.get("startingFile");
        // Mode choice, worked through. relativeOnly Y gives relative mode with both buttons
        // disabled. When there is no starting file, or its source is RELATIVE, relativeOnly D
        // picks relative mode but leaves the buttons usable, and any other value picks absolute. A
        // starting file from another source, for example LOCAL, always gives absolute, even with
        // relativeOnly D.
        boolean doAbsolute=true;
        if ("Y".equalsIgnoreCase((String) parms.get("relativeOnly"))) {
            rdoRelativePath.setSelected(true);
            rdoAbsolutePath.setEnabled(false);
            rdoRelativePath.setEnabled(false);
            doAbsolute = false;
        }
        else if (currFile == null || "RELATIVE".equals(currFile.getSource())) {
            if ("D".equalsIgnoreCase((String) parms.get("relativeOnly"))) {
                rdoRelativePath.setSelected(true);
                doAbsolute = false;
            }
            else {
                rdoAbsolutePath.setSelected(true);
                doAbsolute = true;
            }
        }
        else {
            rdoAbsolutePath.setSelected(true);
            doAbsolute = true;
        }

        // setSelected does not fire the buttons' ActionListeners, so the chosen mode must be
        // applied by this direct call. It also performs the first initialize.
        setPathType(doAbsolute);

        logger.debug("<< Constructor SelectorItemChooser");
    }

    /**
     * Switches the layout and the relativeEnabled parameter to match the mode, then runs
     * initialize. Absolute mode shows the system list with the divider at 30 percent. Relative
     * mode hides the list and locks the divider at 0. If relative mode leaves no current system,
     * or lands on LOCAL while the local system is suppressed, the selector panel is cleared and a
     * warning is shown.
     */
    private void setPathType(boolean doAbsolute) {
        listPane.setVisible(doAbsolute);
        if (doAbsolute) {
            splitPane.setDividerLocation(0.3);
            splitPane.setEnabled(true);
            // Removing the key sends initialize down its branch that applies the domainlist
            // filter, not the one built around the relative root.
            parameters.remove("relativeEnabled");
            initialize(parameters);
        }
        else {
            splitPane.setDividerLocation(0);
            splitPane.setEnabled(false);
            parameters.put("relativeEnabled", RELATIVE_ENABLED);
            initialize(parameters);
            if ((getCurrentSystem() == null) || (((!displayLocalSystem) && ("LOCAL".equalsIgnoreCase(getCurrentSystem()))))) {
                selectorPanel.removeAll();
                JOptionPane.showMessageDialog(SelectorItemChooser.this, "A reference to the selected system is not allowed.", "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Hides the whole options panel, then sets each sub-panel. Embed or link is shown and
     * preselected only when embedOrLinkOpt holds link or embed. The show-versions panel is always
     * marked visible.
     */
    private void setOptionsVisibility() {
        optionsPanel.setVisible(false);

        if (embedOrLinkOpt != null) {
            embedOrLinkPanel.setVisible(true);
            embedFileRadioButton.setSelected(embedOrLinkOpt.equalsIgnoreCase("embed"));
            linkFileRadioButton.setSelected(embedOrLinkOpt.equalsIgnoreCase("link"));
        }
        else {
            embedOrLinkPanel.setVisible(false);
        }

        showVersionsPanel.setVisible(true);
    }

    /**
     * Rebuilds the chooser state from a parameter map. It reads the mode, adjusts and filters the
     * domain list, builds the system list and then picks a start point. A null map leaves only the
     * reset of the current system and the domain list refresh.
     */
    public void initialize(Map parms) {

        // Clearing the current system makes the next list selection look like a change to
        // setSelectedSystem, so the chooser is rebuilt even when the same system is picked again.
        selectorController.setCurrentSystem(null);
        domainImplList = selectorController.getDomainList();


        parameters = parms;
        logger.trace("Options = " + parms);

        if (parms != null) {


            // Determine if we're opening or saving

            String tmp = (String) parms.get("dialogMode");
            // Any value other than save, in any case, becomes open. For example SAVE gives save,
            // and export or a missing value gives open.
            dialogMode = (tmp == null) ?
                "open" : tmp.equalsIgnoreCase("save") ?
                    "save" : "open";

            // Only the presence of the key counts, not its value. The extra non-native domain
            // entry is added for open mode and removed otherwise, so a later save-mode or key-less
            // call drops it again.
            if (dialogMode.equals("open") &&
                parms.containsKey("includeSASLibs")) {
                Map domainInfo = new LinkedHashMap();
                domainInfo.put("LABEL", "SAS Libraries");
                domainInfo.put("ID", "SASLIB");
                domainInfo.put("NATIVE", new Boolean(false));
                domainImplList.put("SASLIB", domainInfo);
            }
            else {
                domainImplList.remove("SASLIB");
            }

            // Determine the starting system, starting directory, domain list, and embed/link option

            String startingSystem = (String) parms.get("startingSystem");


            String suppressLocalStr = (String) parms.get("suppressLocalSystem");
            if (null != suppressLocalStr) {
                // Boolean.valueOf is true only for the text true in any case. So
                // suppressLocalSystem TRUE hides the local system, and any other text shows it.
                displayLocalSystem = !Boolean.valueOf(suppressLocalStr);
            }

            currDir = (String) parms.get("startingDir");


            FileInfo startingFileInfo = (FileInfo) parms.get("startingFile");

            boolean includeLocal = true;

            if (!RELATIVE_ENABLED.equalsIgnoreCase((String) parms.get("relativeEnabled"))) {

                // If a domainList (list of accessible systems) is passed in, access should be restricted to those specific systems.
                // Use a LinkedHashMap to preserve order.

                String[] domainList = (String[]) parms.get("domainlist");
                Map newImpls = null;

                if (domainList != null) {
                    includeLocal = false;
                    newImpls = new LinkedHashMap();

                    // Keeps only the listed systems, in domainImplList's own order and with its
                    // own key spelling, matched case-insensitively. Example: keys A, B, C with
                    // domainlist {c, LOCAL, a} give A then C, and the local system stays because
                    // LOCAL is listed.
                    for (Iterator i = domainImplList.keySet().iterator(); i.hasNext();) {
                        String impl = (String) i.next();
                        for (int k = 0; k < domainList.length; k++) {
                            if (impl.equalsIgnoreCase(domainList[k])) {
                                newImpls.put(impl, domainImplList.get(impl));
                            }
                            if ("LOCAL".equalsIgnoreCase(domainList[k])) {
                                includeLocal = true;
                            }
                        }
                    }
                }

                if (newImpls != null) {
                    domainImplList = newImpls;
                }
            }
            else {
                // In relative mode, restrict the system list to the system of the relative root.

                FileInfo relativeRoot = (FileInfo) parms.get("relativeRoot");
                if (relativeRoot != null) {
                    // A container root becomes the starting directory itself, while a file root
                    // starts in its parent directory.
                    if (relativeRoot.isContainer()) {
                        currDir = relativeRoot.getPath();
                    }
                    else {
                        currDir = relativeRoot.getParent();
                    }

                    boolean isLocal = "LOCAL".equals(relativeRoot.getSource());

                    // A local root leaves no domain systems, so the list can hold at most the
                    // local entry. A remote root keeps only its own system, which also becomes the
                    // starting system.
                    if (isLocal) {
                        domainImplList = new HashMap(0);
                    }
                    else {
                        startingSystem = relativeRoot.getSystem();

                        Map newImpls = new HashMap(1);
                        newImpls.put(startingSystem, domainImplList.get(startingSystem));
                        domainImplList = newImpls;
                        includeLocal = false;
                    }

                    // Drop a starting file on another system, or one above the relative root when restricted to it.
                    if (((startingFileInfo != null) && !"RELATIVE".equals(startingFileInfo.getSource()) && (startingFileInfo.getSystem() != null) && (!startingFileInfo.getSystem().equals(relativeRoot.getSystem())))
                        || ((startingFileInfo != null) && (startingFileInfo.getPath().startsWith("..")) && "Y".equalsIgnoreCase((String) parms.get("restrictToRelativeRoot")))) {
                        startingFileInfo = null;
                        currFile = null;
                    }
                }
                else {
                    // if relativeRoot parameter is undefined, only the starting system is offered in relative mode.
                    Map newImpls = new HashMap(1);
                    newImpls.put(startingSystem, domainImplList.get(startingSystem));
                    domainImplList = newImpls;

                    includeLocal = false;
                }

            }

            // The local entry appears only when the mode and filter allow it and it has not been
            // suppressed.
            includeLocal = includeLocal && displayLocalSystem;

            setSystemList(domainImplList, includeLocal);

            // Embed or link option
            tmp = (String) parms.get("embedOrLinkOpt");
            // Normalized to link, embed or null. Any other text, for example both, gives null and
            // hides the embed or link buttons.
            embedOrLinkOpt = (tmp == null) ? null : tmp.equalsIgnoreCase("link") ? "link" : tmp.equalsIgnoreCase("embed") ? "embed" : null;

            // Set the source application.  We need this because we use Java Preferences to store state information, and we need to partition the info
            // by different applications so that key values do not overlap.
            tmp = (String) parms.get("sourceApplication");
            sourceApplication = ((tmp == null) ? "selector.SelectorItemChooser" : tmp).trim();

            // Java Preferences will throw an exception if the node name is > 80 characters (per java docs) so truncate if necessary

            if (sourceApplication.length() > 80) {
                sourceApplication = sourceApplication.substring(0, 80);
            }


            // Initialization for both Dialogs strategy:
            //  -- If starting system, directory, or file are passed in, use those values
            //  -- Otherwise, use the last system and directory from the user's last Selector Dialog navigation.
            if (null == startingSystem && null == currDir && null == startingFileInfo) {
                readCurrentNavigationLocation();
            }
            else if (null != startingFileInfo) {
                setSelectedItem(startingFileInfo);
            }
            else {
                selectCurrentSystem(startingSystem);
            }


        }
    }

    /**
     * Does the per-system work for a list selection. When the system differs from the controller's
     * current one, it sets that system, restores the directory saved for it under
     * CURRENT_CONTAINER_ plus the id ("" if none) and sets the title. It then rebuilds the
     * chooser. When the system is the same, only the fallback title below can change.
     */
    private void setSelectedSystem(String selSystem, String selSystemLabel) {


        selectorController.showWaitCursor();

        String currentSystem = selectorController.getCurrentSystem();

        if ((currentSystem == null) || (!currentSystem.equals(selSystem))) {

            selectorController.setCurrentSystem(selSystem);

            // Restore the last directory used on this system from the preferences.
            Preferences selPrefs = Preferences.userNodeForPackage(getClass());
            selPrefs = selPrefs.node(sourceApplication);

            // This overwrites any currDir that was set before the selection. For that reason
            // selectCurrentSystem saves currDir before changing the selection and puts it back
            // afterwards.
            currDir
                = selPrefs.get("CURRENT_CONTAINER_" + selectorController.getCurrentSystem(), "");

            if (dialogMode.equalsIgnoreCase("open")) {
                dialogTitle =
                    RB.getStringResource(MAIN_RESOURCE_TAG, "openFromLabel.txt") + " " + selSystemLabel;
            }
            else {
                dialogTitle = RB.getStringResource(MAIN_RESOURCE_TAG, "saveToLabel.txt") + " " + selSystemLabel;
            }

            // Before showDialog has created the dialog, the title is only stored, and showDialog
            // applies it later.
            if (selectorDialog != null) {
                selectorDialog.setTitle(dialogTitle);
            }

            setChooser();
        }

        // Without any selected system the title is just the open or save label, without a system
        // name.
        if (dialogTitle.length() == 0) {
            if (dialogMode.equalsIgnoreCase("open")) {
                dialogTitle = RB.getStringResource(MAIN_RESOURCE_TAG, "openFromLabel.txt");
            }
            else {
                dialogTitle = RB.getStringResource(MAIN_RESOURCE_TAG, "saveToLabel.txt");
            }
        }

        selectorController.showNormalCursor();

    }

    /**
     * Fills the parameter map for the current system and hands it to the single ItemChooser,
     * creating it on first use and re-initializing it each time. Entries for startingDir and
     * startingFile are either set or removed, so values from an earlier system are not passed on.
     */
    private void setChooser() {
        logger.trace("Setting chooser");


        String currentSystem = selectorController.getCurrentSystem();

        if (currentSystem != null) {
            parameters.put("system", currentSystem);
        }

        if ("LOCAL".equalsIgnoreCase(currentSystem)) {
            parameters.put("source", "LOCAL");
            parameters.put("systemDescription", "Local file system");
        }
        else {
            parameters.put("source", "DOMAIN");
        }

        // A LABEL from the controller's entry for this system takes the place of the local
        // description set just above.
        Map domains = selectorController.getDomainList();
        Map domain = (Map) domains.get(currentSystem);

        if (domain != null) {
            parameters.put("systemDescription", (String) domain.get("LABEL"));
        }

        // On the local system with an absolute starting file but no directory, browsing starts in
        // the user's home directory.
        if ("LOCAL".equalsIgnoreCase(currentSystem)
            && currFile != null
            && !"RELATIVE".equals(currFile.getSource())
            && (currDir == null || currDir.equals(""))) {
            currDir = System.getProperty("user.home");
            parameters.put("startingDir", currDir);
        }


        if (currDir != null) {
            parameters.put("startingDir", currDir);
        }
        else {
            parameters.remove("startingDir");
        }

        if (currFile != null) {
            parameters.put("startingFile", currFile);
        }
        else {
            parameters.remove("startingFile");
        }

        if (itemChooser == null) {
            itemChooser = new ItemChooser(parameters, selectorController);
        }

        selectorPanel.removeAll();
        selectorPanel.add(itemChooser, BorderLayout.CENTER);

        logger.trace("initializing Domain with: " + parameters);

        itemChooser.initialize(parameters);

        setOptionsVisibility();

        updateUI();
    }

    /**
     * Rebuilds systemList with the local entry first, when included, followed by domainImplList in
     * its own order. A fresh model and renderer are then installed on the list.
     */
    public void setSystemList(Map domains, boolean includeLocal) {

        // LinkedHashMap to perserve order of source list
        systemList = new LinkedHashMap();
        boolean inclLocal = includeLocal;
        Map localDomain = new LinkedHashMap();
        // The id Local matches the case-insensitive LOCAL tests elsewhere. A domain stored under
        // the same key would replace this entry's value while keeping it in first place.
        localDomain.put("LABEL", "Local file system");
        localDomain.put("ID", "Local");

        if (inclLocal) {
            systemList.put(localDomain.get("ID"), localDomain);
        }
        systemList.putAll(domainImplList);

        lstSystemList.setModel(new SelectorItemChooserSystemListModel(this));

        lstSystemList.setCellRenderer(new SelectorItemChooserSystemRenderer(this, inclLocal));


    }

    public String getCurrentSystem() {
        return selectorController.getCurrentSystem();
    }

    /**
     * Delegates to the ItemChooser, so setChooser must have run at least once before this is
     * called.
     */
    public String getCurrentDirectory() {
        return itemChooser.getCurrentContainer();
    }

    /**
     * Selects the list row whose id equals the given system, or the first row when none matches.
     * That selection fires the listener and can reset currDir from preferences. So the earlier
     * directory is kept and, when it was changed, put back and the chooser rebuilt. On the
     * not-found path the directory is restored without rebuilding.
     */
    private void selectCurrentSystem(String system) {
        boolean found = false;

        String[] systemIds = (String[]) systemList.keySet().toArray(new String[0]);
        for (int i = 0; i < (systemIds != null ? systemIds.length : 0); i++) {
            if (systemIds[i] != null && systemIds[i].equals(system)) {
                String tmpCurrDir = currDir;
                lstSystemList.setSelectedIndex(i);
                if (tmpCurrDir != null && !tmpCurrDir.equals(currDir)) {
                    currDir = tmpCurrDir;
                    setChooser();
                }
                found = true;
                break;
            }
        }

        if (!found) {
            String tmpCurrDir = currDir;
            lstSystemList.setSelectedIndex(0);

            if (tmpCurrDir != null) {
                currDir = tmpCurrDir;
            }
        }

        // Recording the chosen system as startingSystem lets a later initialize from this map
        // start on it again.
        if (system != null) {
            parameters.put("startingSystem", system);
        }
    }

    /**
     * Saves the current system and its directory under this application's preferences node, using
     * the keys that readCurrentNavigationLocation and setSelectedSystem read. The filter is only
     * logged. Preferences.put rejects null values, and showDialog calls this only after OK.
     */
    private void writeCurrentNavigationLocation() {
        String sys = getCurrentSystem();
        String dir = getCurrentDirectory();
        Hashtable filter = getSelectedFilter();

        Preferences selPrefs = Preferences.userNodeForPackage(getClass());
        selPrefs = selPrefs.node(sourceApplication);

        logger.debug("Saving currSystem to saved prefs = " + sys);
        logger.debug("Saving currDir to saved prefs    = " + dir);
        logger.debug("Saving filter to saved prefs     = " + filter);

        selPrefs.put("CURRENT_SYSTEM", sys);
        selPrefs.put("CURRENT_CONTAINER_" + sys, dir);
    }

    /**
     * Restores the last saved system and that system's directory. With nothing stored, both are
     * "". The empty system id then matches no row, so the first row is selected.
     */
    private void readCurrentNavigationLocation() {

        Preferences selPrefs = Preferences.userNodeForPackage(getClass());
        selPrefs = selPrefs.node(sourceApplication);

        String sys = selPrefs.get("CURRENT_SYSTEM", "");
        currDir = selPrefs.get("CURRENT_CONTAINER_" + sys, "");



        logger.debug("Setting currSystem from saved prefs = " + sys);
        logger.debug("Setting currDir from saved prefs    = " + currDir);

        selectCurrentSystem(sys);

    }

    public Hashtable getSelectedFilter() {
        Hashtable ret = itemChooser.getSelectedFilter();

        logger.info("getSelectedFilter returning: " + ret);
        return ret;
    }

    /**
     * Works on a copy of the file. With relativeOnly Y, a non-relative file is swapped for the
     * relative root, which may be null. A relative file is resolved against the root.
     */
    private void setSelectedItem(FileInfo fi) {
        FileInfo file = new FileInfo(fi);

        FileInfo relativeRoot = (FileInfo) parameters.get("relativeRoot");

        if ("Y".equalsIgnoreCase((String) parameters.get("relativeOnly")) && !"RELATIVE".equals(file.getSource())) {
            file = relativeRoot;
        }

        if (relativeRoot != null && "RELATIVE".equals(file.getSource())) {
            file = file.resolveRelativePathToBase(relativeRoot);
        }

        if (file != null) {

            // Setting the system on the controller before selecting the row makes
            // setSelectedSystem see no change. It then leaves the directory computed here
            // untouched, and setChooser at the end builds the chooser once.
            selectorController.setCurrentSystem(file.getSystem());
            currDir = null;
            if (file.isContainer()) {
                currDir = file.getPath();
            }
            else {
                currDir = file.getParent();
            }

            // The file as passed in is kept, not the resolved copy, so the chooser receives the
            // original relative form as startingFile.
            currFile = fi;
            selectCurrentSystem(file.getSystem());
        }
        else {
            // With no usable file, both the starting file and directory are cleared, and the
            // chooser is built for whatever system is current.
            currFile = null;
            currDir = null;

        }
        setChooser();
    }

    public Hashtable getSelectedItems() throws Exception {
        Hashtable ret = itemChooser.getSelectedItems();
        return ret;
    }

    public boolean isEmbedded() {
        // Both this and isLinked return false when no embed or link option was given and the user
        // chose neither.
        return embedFileRadioButton.isSelected();
    }

    public boolean isLinked() {
        return linkFileRadioButton.isSelected();
    }

    public Hashtable getNonContainerSiblings(boolean ignoreFilter) throws Exception

    {
        Hashtable ret = itemChooser.getNonContainerSiblings(ignoreFilter);
        return ret;
    }

    public Hashtable getChildItems(boolean ignoreFilter) throws Exception {
        Hashtable ret = itemChooser.getChildItems(ignoreFilter);
        return ret;
    }


    /**
     * Creates the dialog on first use, owned by the frame that holds parent, and places this panel
     * in it at 650 by 450. The modal show call blocks until the OK or Cancel handler hides the
     * dialog or the window is closed. It returns null on cancel. On OK it saves the navigation
     * location and returns the selection by asking the ItemChooser again.
     */
    public Hashtable showDialog(Component parent) throws Exception {
        Hashtable ret = null;

        if (selectorDialog == null) {
            selectorDialog = new JDialog(JOptionPane.getFrameForComponent(parent));
            selectorDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
        selectorDialog.setTitle(dialogTitle);

        selectorDialog.getContentPane().removeAll();

        selectorDialog.setSize(650, 450);
        selectorDialog.setModal(true);
        selectorDialog.getContentPane().add(this);


        // Passing null centers the dialog on the screen rather than on the parent.
        selectorDialog.setLocationRelativeTo(null);

        selectorController.addGlassPane( selectorDialog.getRootPane().getGlassPane());

        selectorDialog.show();

        // close runs before the selection is read. It clears only the dialog and the system list,
        // while the ItemChooser keeps its selection for the call below.
        close();

        if (isCanceled) {
            ret = null;
        }
        else {
            writeCurrentNavigationLocation();
            ret = getSelectedItems();
        }

        logger.trace("About to return selected items: " + ret);

        return ret;
    }

    /**
     * Disposes the dialog, empties it and unregisters its glass pane from the controller. It then
     * removes the button and list listeners and installs an empty model. After this runs, the
     * buttons and the system list on this instance no longer react.
     */
    public void close() {
        if (selectorDialog != null) {
            selectorDialog.dispose();
            selectorDialog.getContentPane().removeAll();
            selectorController.removeGlassPane( selectorDialog.getRootPane().getGlassPane());

        }

        btnOK.removeActionListener(doItListener);
        btnCancel.removeActionListener(doItListener);

        ListSelectionListener[] listSelListeners = lstSystemList.getListSelectionListeners();

        if (listSelListeners != null) {
            for (int i = 0; i < listSelListeners.length; i++) {
                lstSystemList.removeListSelectionListener(listSelListeners[i]);
            }
        }

        lstSystemList.setCellRenderer(null);
        lstSystemList.setModel(new DefaultComboBoxModel()); // make empty
    }


    /**
     * True after Cancel, after a window close on first display, or before any OK.
     */
    public boolean isCanceled() {
        return isCanceled;
    }
}
