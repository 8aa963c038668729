/*
 * Remove button handler: asks for confirmation, then deletes member name.type on the server,
 * reloading the member table on success or showing an error on failure.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.nls.Utils;

import javax.swing.JOptionPane;

/**
 * Remove button: deletes the selected member after the user confirms.
 */
class CatalogEditorRemoveAction extends CatalogMemberAction {
    CatalogEditorRemoveAction(CatalogEditor catalogEditor, String name) {
        super(catalogEditor, name);
    }

    void actionPerformed(String[] member) {
        // Any answer other than Yes, including closing the confirm dialog, returns before the
        // server is called.
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(catalogEditor,
                "Remove " + member[0] + "." + member[1] + "?", Utils.getCommonStringResource("Remove.txt"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
            return;
        }
        // deleteMember returns false on failure, and only a true result reloads the table.
        if (catalogEditor.sc.deleteMember(member[0], member[1])) {
            CatalogMemberEditor.membersChanged(catalogEditor);
        } else {
            JOptionPane.showMessageDialog(catalogEditor, "The member " + member[0] + " could not be removed.",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
