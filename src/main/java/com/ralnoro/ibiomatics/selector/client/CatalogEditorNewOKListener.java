/*
 * OK listener for the new-member pane. After checking the name, it runs the pane's action on the
 * server: N creates a member with new content, R renames, and any other action copies. R and C use
 * editor.currentMember as the source. Only on success does it reload the member table through
 * membersChanged and dispose the dialog; otherwise the dialog stays open for correction.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * OK of the new-member pane: creates (N), renames (R) or copies (C) the member on the server, then
 * reloads the member table and closes the pane.
 */
class CatalogEditorNewOKListener implements ActionListener {
    private final CatalogEditor.NewMemberPane pane;
    private final JDialog dialog;

    CatalogEditorNewOKListener(CatalogEditor.NewMemberPane pane, JDialog dialog) {
        this.pane = pane;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        CatalogEditor editor = pane.catalogEditor;
        String name = pane.txtNewName.getText().trim();
        String label = pane.txtNewLabel.getText().trim();
        // An empty or blank name, checked after trimming, beeps, puts the focus on the name field
        // and keeps the dialog open; an empty label is allowed.
        if (name.length() == 0) {
            Toolkit.getDefaultToolkit().beep();
            pane.txtNewName.requestFocus();
            return;
        }
        // Source member for R and C: index 0 is its name, index 1 its type.
        String[] member = editor.currentMember;
        boolean done;
        if ("N".equalsIgnoreCase(pane.action)) {
            String type = (String)pane.cboNewType.getSelectedItem();
            // With no type selected, it returns silently and the pane stays open.
            if (type == null) {
                return;
            }
            String dataType = null;
            // Only a numeric informat has a choice; the other format types imply their data type.
            if ("INFMT".equalsIgnoreCase(type)) {
                dataType = editor.rdoChar.isSelected() ? "CHAR" : "NUM";
            }
            CodedMessage cm = editor.sc.setMemberContent(name, type, label,
                    CatalogMemberEditor.newContent(type, dataType), false);
            // Any message is shown to the user. The creation counts as done when there is no
            // message or its type is below 4, so a warning of type 3 is shown and the pane still
            // closes.
            if (cm != null) {
                CodedMessageHelper.showMessageDialog(pane, "", cm);
            }
            done = cm == null || cm.getMessageType() < 4;
        } else if ("R".equalsIgnoreCase(pane.action)) {
            done = editor.sc.renameMember(member[0], member[1], name, label);
        } else {
            // Every action other than N and R, C included, copies.
            done = editor.sc.copyMember(member[0], member[1], name, label, false);
        }
        if (!done) {
            // For N the coded message has already been shown, so this generic error appears only
            // for R and C.
            if (!"N".equalsIgnoreCase(pane.action)) {
                JOptionPane.showMessageDialog(pane, "The member " + name + " could not be stored.",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
            return;
        }
        CatalogMemberEditor.membersChanged(editor);
        dialog.dispose();
    }
}
