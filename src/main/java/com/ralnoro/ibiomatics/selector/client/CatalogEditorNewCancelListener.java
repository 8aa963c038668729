/*
 * Cancel listener for the new-member pane that only disposes the dialog.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Cancel of the new-member pane: closes it without changes.
 */
class CatalogEditorNewCancelListener implements ActionListener {
    private final CatalogEditor.NewMemberPane pane;
    private final JDialog dialog;

    CatalogEditorNewCancelListener(CatalogEditor.NewMemberPane pane, JDialog dialog) {
        this.pane = pane;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Unlike the OK listener, it makes no server call and no membersChanged call, so the
        // member table is left as it was.
        dialog.dispose();
    }
}
