package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.server.typeinfo.Attribute;
import com.ralnoro.ibiomatics.selector.server.typeinfo.AttributeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel that shows the properties of an object in a tabbed dialog and lets them be edited
 * when the object is writable.
 */
public class PropertiesDialog extends JPanel {

    /** java class name. Used by the logger. */
    private final static String CLASS_NAME = classForName("com.ralnoro.ibiomatics.selector.client.PropertiesDialog").getName ();

    /** Used for logging messages  */
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    private JTabbedPane propertyTabbedPane = null;
    private HashMap propertyMap = null;
    private JTabbedPane tabbedPane = null;
    private JPanel attributePanel = null;
    private JDialog propertyTabDialog = null;
    private JButton editButton = null;
    private JButton cancelButton = null;
    private JPanel buttonPanel = null;
    private SelectorController selectorController = null;
    private FileInfo fileInfo = null;
    private JTree explorerTree = null;
    private TreePath currParentPath = null;
    private boolean applyOk = false;

    /**
     * A constructor function for the PropertiesDialog class. This page creates tabs for the GUI per the attribute
     * groups given to it. Also determines what level of read/write access to give per the
     * FileInfo object passed to it by the SelectorController.
     * @param  ArrayList  attrGroups  Collection of attribute groups of the type.
     * @param  HashMap  propertiesMap  Collection of property names and property values pulled from the object.
     * @param  SelectorController  selectorController  Holding mechanism to pull read/write content from the actual
     *      object properties.
     * @param  FileInfo  cinf  The object that generated the dialog.
     * @param  boolean  onlySimpleProperties  Flag that determines whether or not only basic properties should be
     *      displayed.
     * @param  JTree tree  The explorer tree whose selection the dialog was opened for
     */
    public PropertiesDialog(ArrayList attrGroups, HashMap propertiesMap, SelectorController selectorController, FileInfo cinf,
                            boolean onlySimpleProperties, JTree tree) {
        this.selectorController = selectorController;
        explorerTree = tree;
        // The tree must have a selection. With none, getSelectionPath returns null and the next
        // line throws NullPointerException.
        TreePath currPath = explorerTree.getSelectionPath();
        currParentPath = currPath.getParentPath();
        fileInfo = cinf;
        propertyMap = propertiesMap;
        propertyTabDialog = new JDialog();
        propertyTabDialog.setTitle("Object Properties");
        buttonPanel = new JPanel();

        try {
            // The Edit button appears only for writable objects in full mode. If canWrite throws,
            // the exception is logged and the dialog opens read-only.
            if (selectorController.canWrite(fileInfo) && !onlySimpleProperties) {
                editButton = new JButton(RB.getStringResource("Common.Edit.txt"));
                editButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            onEdit();
                        }
                    }
                                            );
                buttonPanel.add(editButton);
            }
        }
        catch (Exception ex) {
            logger.warn("problem with canWrite() " + cinf.getName() + " file", ex);
        }

        cancelButton = new JButton(RB.getStringResource("Common.Cancel.txt"));
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    onCancel();
                }
            }
                                      );
        buttonPanel.add(cancelButton);

        setLayout(new BorderLayout());

        add(buttonPanel, BorderLayout.SOUTH);

        tabbedPane = new JTabbedPane();

        // only simple properties: a single read-only tab of name/value pairs
        if (onlySimpleProperties) {
            JPanel tabPanel = new JPanel();

            int numProperties = propertyMap.size();

            // makes use of SpringUtilities
            tabPanel.setLayout(new SpringLayout());

            String[] names = new String[numProperties];
            // The keys are copied into the array sized above, giving one label/field row per
            // property. The row order follows HashMap iteration and is therefore not defined.
            propertyMap.keySet().toArray(names);

            for (int i = 0; i < numProperties; i++) {
                JLabel label = new JLabel(names[i]);
                // Values are cast to String, so the simple path expects every map value to be a
                // String or null.
                JTextField textField = new JTextField((String)propertyMap.get(names[i]), 25);

                textField.setEditable(false);

                // The preferred size follows the 25 columns. Fixing minimum, preferred and
                // maximum to it makes SpringLayout size the field from these bounds.
                Dimension dimen = textField.getPreferredSize();

                textField.setMinimumSize(dimen);
                textField.setPreferredSize(dimen);
                textField.setMaximumSize(dimen);

                tabPanel.add(label);
                tabPanel.add(textField);
            }

            // The row count must match the number of label/field pairs added above, with 2
            // columns, or makeCompactGrid will mis-index the children.
            SpringUtilities.makeCompactGrid(tabPanel, numProperties, 2, //rows, cols
                                            5, 5, //initX, initY
                                            10, 10); //xPad, yPad
            tabbedPane.addTab(RB.getStringResource("SelectorExplorer.General.txt"), tabPanel);
        }
        else {
            JLabel requiredLabel = new JLabel(RB.getStringResource("SelectorExplorer.requiredField.txt"));

            add(requiredLabel, BorderLayout.NORTH);

            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            Iterator attrGroupsIterator = attrGroups.iterator();

            while (attrGroupsIterator.hasNext()) {
                AttributeGroup attrGroup = (AttributeGroup)attrGroupsIterator.next();

                // creates tabs for each attr group listed in the type using makeGroupATab()
                makeGroupATab(attrGroup);
            }
        }

        add(tabbedPane, BorderLayout.CENTER);
        propertyTabDialog.setContentPane(this);
        propertyTabDialog.pack();
        propertyTabDialog.setVisible(true);
    }

     /**
     * method that walks the AttributeGroup passed in to determine individual attribute objects and add them
     * to a new tab.
     * @param AttributeGroup attrGroup <br>
     *    The attribute group to show as a tab.
     * */
    private void makeGroupATab(AttributeGroup attrGroup) {
        GridBagLayout tabbedPaneGBL = new GridBagLayout();
        GridBagConstraints tabbedPaneGBC = new GridBagConstraints();
        JPanel tabPanel = new JPanel();
        tabPanel.setLayout(tabbedPaneGBL);

        /* ADDING A TAB FOR EACH ATTRIBUTE GROUP */
        tabbedPane.addTab(attrGroup.getName(), tabPanel);

        String attrGroupLayout = attrGroup.getLayout();

        ArrayList groupAttributes = attrGroup.getAttrs();
        Iterator groupAttrsIterator = groupAttributes.iterator();

        // used to create a GridBag layout.
        int numItems = 0;

        /* CASE OF LAYOUT = "ScrollableTable" */
        if (attrGroupLayout.equalsIgnoreCase("scrollableTable")) {
            Attribute attr = null;

            while (groupAttrsIterator.hasNext()) {
                attr = (Attribute)groupAttrsIterator.next();
                attributePanel = addAttributeToPanel(attr);

                if (attributePanel != null) {
                    // In this layout every panel is placed in cell (0,0), so when a group has
                    // several attributes, later panels overlap earlier ones.
                    tabbedPaneGBC.gridx = 0;
                    tabbedPaneGBC.gridy = 0;
                    tabbedPaneGBC.fill = GridBagConstraints.BOTH;
                    tabbedPaneGBL.setConstraints(attributePanel, tabbedPaneGBC);
                    tabPanel.add(attributePanel);
                }
            }
        }
        else { // any other type of layout

            Attribute attr = null;

            while (groupAttrsIterator.hasNext()) {
                attr = (Attribute)groupAttrsIterator.next();
                attributePanel = addAttributeToPanel(attr);

                if (attributePanel != null) {
                    tabbedPaneGBC.gridx = 0;
                    // numItems advances even for hidden attributes, leaving empty grid rows.
                    // GridBagLayout collapses those rows, so the visible order is kept.
                    tabbedPaneGBC.gridy = numItems;
                    tabbedPaneGBC.weighty = 0.5;
                    tabbedPaneGBC.weightx = 0.5;
                    tabbedPaneGBC.fill = GridBagConstraints.BOTH;
                    tabbedPaneGBL.setConstraints(attributePanel, tabbedPaneGBC);
                    tabPanel.add(attributePanel);
                }

                numItems++;
            }
        }
    }

    /**
     * method that builds the label & field panel for an attribute, chosen by the attribute's control.
     * Group attributes are built recursively. Returns null when the attribute is not shown.
     * @param attr <br>
     * This is the attribute object held by the attributeGroup, as returned by getAttrs().
     * */
    private AttributePanel addAttributeToPanel(Attribute attr) {
        AttributePanel attrPanel = null;

        if (attr.getIsGroup()) {
            AttributeGroup attrGroup = (AttributeGroup)attr;
            ArrayList groupAttributes = attrGroup.getAttrs();

            Iterator groupAttrsIterator = groupAttributes.iterator();

            // Unlike the tab layout test, this comparison is case-sensitive. When a group holds
            // more than one text or button child, the last one wins. A missing child is passed as
            // null, and so is a value absent from the map.
            if (attrGroup.getLayout().equals("contentInOneLine")) {

                /* ADDING ContentInOneLinePanel TO THE GRID */
                Object textPropertyValue = null;
                Object buttonPropertyValue = null;

                Attribute textAttr = null;
                Attribute buttonAttr = null;

                while (groupAttrsIterator.hasNext()) {
                    Attribute subGroupAttr = (Attribute)groupAttrsIterator.next();

                    String control = subGroupAttr.getControl();

                    if (control.equalsIgnoreCase("text")) {
                        if (propertyMap.containsKey(subGroupAttr.getName()))
                            textPropertyValue = propertyMap.get(subGroupAttr.getName());

                        textAttr = subGroupAttr;
                    }
                    else if (control.equalsIgnoreCase("button")) {
                        if (propertyMap.containsKey(subGroupAttr.getName()))
                            buttonPropertyValue = propertyMap.get(subGroupAttr.getName());

                        buttonAttr = subGroupAttr;
                    }
                }

                attrPanel = new TextFieldAndButtonAttributePanel(textAttr, textPropertyValue, buttonAttr, buttonPropertyValue,
                    selectorController);

            }
            else { /* ADDING StandardGroupAttributePanel TO THE GRID */
                // Members are added to the group panel recursively; hidden and skipped members
                // return null and are left out.
                attrPanel = new GroupAttributePanel(attr);

                while (groupAttrsIterator.hasNext()) {
                    Attribute groupAttr = (Attribute)groupAttrsIterator.next();

                    JPanel groupSubPanel = addAttributeToPanel(groupAttr);

                    if (groupSubPanel != null) {
                        attrPanel.add(groupSubPanel);
                    }
                }
            }

            return attrPanel;
        }

        /* ADDING ATTRIBUTE PANELS TO THE GRID */
        Object propertyValue = "";

        if (propertyMap.containsKey(attr.getName())) {
            propertyValue = propertyMap.get(attr.getName());
        }

        String control = attr.getControl();

        if (control.equalsIgnoreCase("text")) {
            attrPanel = new TextAttributePanel(attr, propertyValue);
        }
        else if (control.equalsIgnoreCase("textarea")) {
            attrPanel = new TextAreaAttributePanel(attr, propertyValue);
        }
        else if (control.equalsIgnoreCase("hidden")) {
            // Hidden and date controls, pathFromId with an empty value, and any control name not
            // listed here all return null, so the caller adds no panel.
            attrPanel = null;
        }
        else if (control.equalsIgnoreCase("separator")) {
            attrPanel = new SeparatorAttributePanel(attr);
        }
        else if (control.equalsIgnoreCase("plain")) {
            attrPanel = new LabelAttributePanel(attr, propertyValue);
        }
        else if (control.equalsIgnoreCase("plainDate")) {
            attrPanel = new LabelAttributePanel(attr, propertyValue);
        }
        else if (control.equalsIgnoreCase("checkbox")) {
            attrPanel = new CheckboxAttributePanel(attr, propertyValue);
        }
        else if (control.equalsIgnoreCase("date")) {
            attrPanel = null;
        }
        else if (control.equalsIgnoreCase("button")) {
            attrPanel = new ButtonAttributePanel(attr, propertyValue, selectorController);
        }
        else if (control.equalsIgnoreCase("dropdown")) {
            List dropDownValues = null;
            try {
                dropDownValues = selectorController.getPossibleValues(fileInfo, attr.getName());
            }
            catch (Exception ex) {
                // If the value lookup fails, the error is logged and the dropdown is built with a
                // null list of values.
                logger.warn("problem with getPossibleValues() " + fileInfo.getName(), ex);
            }
            attrPanel = new DropdownAttributePanel(attr, propertyValue, dropDownValues);
        }
        else if (control.equalsIgnoreCase("pathFromId")) {
            if (propertyValue != null && !"".equals(propertyValue.toString())) {
                attrPanel = new LabelAttributePanel(attr, propertyValue);
            }
        }
        else if (control.equalsIgnoreCase("none")) {
            attrPanel = new TablePanel(attr, propertyValue, fileInfo, selectorController);
        }
        return attrPanel;
    }

    /**
     * A method executed when the OK button is pressed; applies the changes and closes the dialog.
     */
    protected void onOK() {
        // Applying happens before dispose; a blank required field or a failed save keeps the
        // dialog open.
        onApply();
        if (applyOk) {
            propertyTabDialog.dispose();
        }
    }

    /**
     * Checks that required fields are not blank and saves the edited properties through the SelectorController.
     */
    protected void onApply() {
        // For a JTabbedPane, getComponentCount equals the number of tabs, since each tab holds one
        // component. That is why the index can go straight to getComponentAt.
        int numTabs = tabbedPane.getComponentCount();

        HashMap settingHash = new HashMap();
        applyOk = false;

        for (int kk = 0; kk < numTabs; kk++) {
            // Each tab component is assumed to be a JPanel. That holds for tabs built here,
            // because both the simple path and makeGroupATab add a plain JPanel per tab.
            JPanel tabPane = (JPanel)tabbedPane.getComponentAt(kk);

            // The members of a group panel are checked in place of the group, as onEdit made
            // them editable.
            List panels = new ArrayList();
            Component[] tabComponents = tabPane.getComponents();
            for (int ii = 0; ii < tabComponents.length; ii++) {
                Component[] members = (tabComponents[ii] instanceof GroupAttributePanel)
                    ? ((JPanel)tabComponents[ii]).getComponents() : new Component[] { tabComponents[ii] };
                for (int jj = 0; jj < members.length; jj++)
                    panels.add(members[jj]);
            }
            Component[] components = (Component[])panels.toArray(new Component[0]);

            for (int ii = 0; ii < components.length; ii++) {
                if (components[ii] instanceof JPanel) {
                    // Every JPanel on a tab or in a group is assumed to be an AttributePanel;
                    // any other JPanel subclass added to a tab would make this cast throw
                    // ClassCastException.
                    AttributePanel perPanel = (AttributePanel)components[ii];

                    // Only panels that are editable and changed are sent. Untouched or read-only
                    // values are left out of settingHash, so an empty map is possible and still
                    // goes to setProperties.
                    if (perPanel.isEditable() && perPanel.isDirty()) {
                        String name = perPanel.getName();
                        String value = perPanel.getValue();

                        // required fields may not be left blank
                        if (perPanel.isRequired() && value.equals("")) {
                            JOptionPane.showMessageDialog(this,
                                                          RB.getStringResource("SelectorExplorer.requiredCantBeBlank.txt"),
                                                          RB.getStringResource("SelectorExplorer.errorTitle.txt"),
                                                          JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        settingHash.put(name, value);
                    }
                }
            }
        }

        try {
            CodedMessageReturnValue cmrv = selectorController.setProperties(fileInfo, settingHash);
            applyOk = true;
            CodedMessage[] codedMessages = (cmrv != null ? cmrv.getCodedMessages() : null);
            if (codedMessages != null && codedMessages.length > 0) {
                CodedMessage cm = codedMessages[0];
                // A message type other than 0 is shown to the user. Only the first message is
                // examined, and the tree is refreshed only when that first message has type 0. If
                // there are no messages at all, nothing is shown and the tree is not refreshed.
                if (cm.getMessageType() != 0) {
                    CodedMessageHelper.showMessageDialog(null, "", codedMessages[0]);
                }
                else {
                    // Collapsing and then re-expanding the parent of the node that was selected
                    // when the dialog opened makes the tree show the saved changes. This is
                    // skipped for a root selection, which has no parent.
                    if (currParentPath != null) {
                        explorerTree.collapsePath(currParentPath);
                        explorerTree.expandPath(currParentPath);
                    }
                }
            }
        }
        catch (Exception ex) {
            logger.warn("Cannot setProperties " + fileInfo.getName() + " file", ex);
            applyOk = false;
            JOptionPane.showMessageDialog(this,
                                          ex.toString(),
                                          RB.getStringResource("SelectorExplorer.errorTitle.txt"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A method invoked when the edit button is pressed; makes the panels editable and swaps in an OK button.
     */
    protected void onEdit() {
        int numTabs = tabbedPane.getComponentCount();

        for (int kk = 0; kk < numTabs; kk++) {
            JPanel tabPane = (JPanel)tabbedPane.getComponentAt(kk);

            Component[] components = tabPane.getComponents();

            for (int ii = 0; ii < components.length; ii++) {
                if (components[ii] instanceof JPanel) {
                    if (components[ii] instanceof GroupAttributePanel) {
                        JPanel groupedPanel = (JPanel)components[ii];

                        Component[] groupComponents = groupedPanel.getComponents();

                        for (int jj = 0; jj < groupComponents.length; jj++) {
                            // the group's own label is not an attribute panel
                            if (groupComponents[jj] instanceof AttributePanel) {
                                AttributePanel currentPanel = (AttributePanel)groupComponents[jj];
                                currentPanel.setEditable(true);
                            }
                        }
                    }
                    else {
                        AttributePanel currentPanel = (AttributePanel)components[ii];
                        currentPanel.setEditable(true);
                    }
                }
            }
        }

        JButton okButton = new JButton(RB.getStringResource("Common.OK.txt"));
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    onOK();
                }
            }
                                  );

        // Cancel is removed and re-added so the new OK button sits before it. This runs only from
        // the Edit button, so editButton is never null at this point.
        buttonPanel.remove(editButton);
        buttonPanel.remove(cancelButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.repaint();

        // Packing again resizes the dialog to fit the changed button row.
        propertyTabDialog.pack();
        propertyTabDialog.repaint();
    }

    /**
     * Executes if the cancel button is selected, simply executes
     * a dispose() on the propertyTabDialog.
     */
    protected void onCancel() {
        propertyTabDialog.dispose();
    }

    static Class classForName (String className) {
    try {
        return Class.forName (className);
    } catch (ClassNotFoundException exception) {
        // The ClassNotFoundException is rethrown as an Error, so a missing class fails static
        // initialisation instead of being caught by ordinary exception handlers.
        throw new NoClassDefFoundError (exception.getMessage());
    }
}
}
