/*
 * Shows one chosen FileInfo in a read-only text field next to Browse and Clear buttons. Browse
 * builds a property table from fixed defaults with the args table laid over it, opens a
 * SelectorItemChooser, keeps the file it returns, shows it and tells the registered listeners
 * through filesSelected with an OK or cancel return code. Clear empties the selection and also
 * reports OK. The args table is state shared by the mode setters and the Browse action, so a mode
 * set before Browse is clicked changes the next dialog.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.nls.Utils;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectorChooserField extends JPanel {
    private static final String CLASS_NAME = SelectorChooserField.class.getName();
    /**
     * The simple class name plus a dot, here "SelectorChooserField.", used as the key prefix for
     * RB lookups.
     */
    private static final String MAIN_RESOURCE_TAG = CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1) + ".";
    private static final Log logger = LogFactory.getLog(CLASS_NAME);

    /**
     * The mode constants are the values the three mode setters accept; any other value falls
     * through their switch and leaves args unchanged.
     */
    public static final int OPEN_MODE = 0;
    public static final int SAVE_MODE = 1;
    
    public static final int MULTI_SELECT = 2;
    public static final int SINGLE_SELECT = 3;
    
    public static final int ITEMS_MODE = 4;
    public static final int CONTAINERS_MODE = 5;
    public static final int BOTH_MODE = 6;
    
    private SelectorController selectorController;
    
    /**
     * Options passed on to the chooser dialog; the constructor makes sure this is never null.
     */
    private Hashtable args;
    private JLabel lblDest = null;
    private JTextField txtDest = null;
    private JButton btnDestBrowse = null;
    private JButton btnDestClear = null;

    /**
     * Display format for items that are not containers; if it were null, setFileInfo would build
     * the text by joining name, system and path instead.
     */
    private String fileParseFormat = "%N-%V(%P) from %S";
    private FileInfo destFile = null;

    protected EventListenerList listenerList = new EventListenerList();

    public SelectorChooserField(Hashtable settings, String label, SelectorController selCon) {
        
        selectorController = selCon;
        
        // The caller's table is kept by reference, not copied, so the mode setters and
        // setSetupArgs write into that same table.
        args = settings;
        if (args == null) {
            args = new Hashtable();
        }
        
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        setLayout(gbl);

        lblDest = new JLabel(label);
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.EAST;
        // Constraints are set even when the label is left out, and lblDest is always created, so
        // setEnabled and setLabelColor need no null checks.
        gbl.setConstraints(lblDest, gbc);
        if (label != null && label.trim().length() > 0) {
            add(lblDest);
        }

        txtDest = new JTextField();
        txtDest.setEditable(false);
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // The extra horizontal padding widens the text field; the gbc object is shared, so the
        // Browse button has to reset ipadx to 0.
        gbc.ipadx = 70;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.EAST;
        gbl.setConstraints(txtDest, gbc);
        add(txtDest);

        btnDestBrowse = new JButton(Utils.getCommonStringResource("Browse.txt"));
        btnDestBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // put everything in a hash map so it can be relayed to selection dialog
                Hashtable props = new Hashtable();
                
                // generate the browser view properties
                props.put("itemsOrContainers", "items");
                props.put("dialogMode", "open");
                props.put("sourceApplication", CLASS_NAME);
                props.put("includeAllFilter", "true");
                
                // Values from args are copied over the defaults, so any of the four keys above can
                // be overridden by the caller.
                if ((args != null) && (args.size() > 0)) {
                    props.putAll(args);
                }
                
                // Passes the current selection so the dialog can open at it.
                if (getSelectedFileInfo() != null) {
                    props.put("startingFile", getSelectedFileInfo());
                }
                
                // finally, set the selection mode
                props.put("selectMultiple", "false"); // boolean -> String
                
                SelectorItemChooser sp = new SelectorItemChooser(props, selectorController);
                try {
                    Hashtable destCont = sp.showDialog(SelectorChooserField.this);
                    if (destCont != null && destCont.size() > 0) {
                        // Only the last entry enumerated is kept; if several are returned, which
                        // one wins depends on the Hashtable's enumeration order.
                        for (Enumeration i = destCont.keys(); i.hasMoreElements();) {
                            Object key = i.nextElement();
                            destFile = (FileInfo) destCont.get(key);
                        }
                        setFileInfo(destFile);
                        // Inside the anonymous listener, "this" is that listener, so the event's
                        // source is the listener object and not the panel.
                        fireSelectionEvent(new SelectionEvent(this, SelectionEvent.FILES_SELECTED_OK), SelectionEvent.FILES_SELECTED);
                    } else {
                        // A null or empty result is reported as cancel, and the previous selection
                        // stays as it was.
                        fireSelectionEvent(new SelectionEvent(this, SelectionEvent.FILES_SELECTED_CANCEL), SelectionEvent.FILES_SELECTED);
                    }

                } catch (Exception ex) {
                    // If the dialog fails, the error is logged and a warning is shown, and no
                    // event is fired.
                    logger.error("An error occurred selecting destination.", ex);
                    JOptionPane.showMessageDialog(SelectorChooserField.this, "An error occurred selecting destination.", "Warning", JOptionPane.WARNING_MESSAGE);
                }
                
            }
        });
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.ipadx = 0;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.EAST;
        gbl.setConstraints(btnDestBrowse, gbc);
        add(btnDestBrowse);

        btnDestClear = new JButton(RB.getStringResource(MAIN_RESOURCE_TAG, "clearButton.txt"));
        btnDestClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing sets the selection to null, which empties the text field, and listeners
                // then get OK with getSelectedFileInfo returning null.
                setFileInfo(null);
                fireSelectionEvent(new SelectionEvent(this, SelectionEvent.FILES_SELECTED_OK), SelectionEvent.FILES_SELECTED);
            }
        });
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.anchor = GridBagConstraints.EAST;
        gbl.setConstraints(btnDestClear, gbc);
        add(btnDestClear);
    }
    
    /**
     * Only the four child components are switched on or off; super is not called, so the panel's
     * own enabled flag does not change.
     */
    public void setEnabled(boolean newVal) {
        lblDest.setEnabled(newVal);
        txtDest.setEnabled(newVal);
        btnDestBrowse.setEnabled(newVal);
        btnDestClear.setEnabled(newVal);
    }

    public FileInfo getSelectedFileInfo() {
        return destFile;
    }

    /**
     * Stores the file and works out its display text; null empties the text field and its tooltip.
     */
    public void setFileInfo(FileInfo newVal) {
        logger.debug(">> setFileInfo >>");

        destFile = newVal;

        String dispFile = null;

        if (destFile != null) {
            // Items use fileParseFormat, while containers show their path instead.
            if (!destFile.isContainer()) {
                if (fileParseFormat != null) {
                    dispFile = SelectorController.parseFileHashForDisplay(destFile, fileParseFormat);
                } else {
                    dispFile = destFile.getName() + " from " + destFile.getSystem() + "(" + destFile.getPath() + ")";
                }
            } else {
                // show the path; relative paths are marked as such, others get their system appended
                
                if ("RELATIVE".equals(destFile.getSource())) {
                    // For example, a relative path "data" becomes "./data (relative)", while
                    // "./data" stays "./data (relative)" and does not get a second prefix.
                    dispFile = (destFile.getPath().startsWith(".") ? "" : "./") + destFile.getPath() + " (relative)";
                } else {
                    // For example, a path "/lib" on system "X" shows as "/lib from X".
                    dispFile = destFile.getPath() + " from " + destFile.getSystem();
                }
            }
        }
        txtDest.setText(dispFile);
        // Moving the caret to 0 keeps the start of long text in view.
        txtDest.setCaretPosition(0);
        txtDest.setToolTipText(dispFile);

        logger.debug("<< setFileInfo <<");
    }

    public Hashtable getSetupArgs() {
        // Returns a copy, so changing the result does not change this field's options.
        return new Hashtable(args);
    }

    public void setSetupArgs(Hashtable setup) {
        // Clears and refills the existing table, which may be the one passed to the constructor;
        // setup must not be null, because Hashtable.putAll throws NullPointerException on null.
        args.clear();
        args.putAll(setup);
    }

    public void setDialogMode(final int mode) {
        switch (mode) {
            case OPEN_MODE:
                args.put("dialogMode", "open");
                break;
            case SAVE_MODE:
                args.put("dialogMode", "save");
                break;
        }
    }

    public void setSelectionMode(final int mode) {
        switch (mode) {
        case MULTI_SELECT:
            args.put("selectMultiple", "true");
            break;
        case SINGLE_SELECT:
            args.put("selectMultiple", "false");
            break;
        }
    }
    
    public void setItemsOrContainersMode(final int mode) {
        switch (mode) {
            case ITEMS_MODE:
                args.put("itemsOrContainers", "items");
                break;
            case CONTAINERS_MODE:
                args.put("itemsOrContainers", "containers");
                break;
            case BOTH_MODE:
                args.put("itemsOrContainers", "both");
                break;
        }
    }

    public void setLabelColor(Color color) {
        lblDest.setForeground(color);
    }
    
    public JTextField getTextField() {
        return txtDest;
    }

    /**
     * Adds a listener for Selection events
     */
    public void addSelectionEventListener(SelectionEventListener l) {
        // Listeners are stored in the shared EventListenerList, keyed by the
        // SelectionEventListener class.
        listenerList.add(SelectionEventListener.class, l);
    }
    
    /**
     * Removes a listener for Selection events
     */
    public void removeSelectionEventListener(SelectionEventListener l) {
        listenerList.remove(SelectionEventListener.class, l);
    }
    
    /**
     * EventListenerList stores pairs of class and listener, so the loop steps back two slots at a
     * time and calls the most recently added listener first. A null event is replaced by one whose
     * source is the panel; it is created once and shared by all listeners. Only FILES_SELECTED and
     * DOMAIN_CHANGED are sent on; any other type reaches no listener.
     */
    public void fireSelectionEvent(SelectionEvent event, int type) {
        Object[] listeners = listenerList.getListenerList();
        
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SelectionEventListener.class) {
                if (event == null) {
                    event = new SelectionEvent(this);
                }
                switch (type) {
                    case SelectionEvent.FILES_SELECTED:
                        ((SelectionEventListener) listeners[i + 1]).filesSelected(event);
                        break;
                    case SelectionEvent.DOMAIN_CHANGED:
                        ((SelectionEventListener) listeners[i + 1]).domainChanged(event);
                        break;
                }
            }
        }
    }
}
