package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * New button: asks for the name, label and type of a new member.
 */
class CatalogEditorNewAction extends AbstractAction {
    private final CatalogEditor catalogEditor;

    CatalogEditorNewAction(CatalogEditor catalogEditor, String name) {
        super(name);
        this.catalogEditor = catalogEditor;
    }

    public void actionPerformed(ActionEvent e) {
        CatalogEditor.NewMemberPane pane = new CatalogEditor.NewMemberPane(catalogEditor, "N");
        // The pane starts from the current member's values, and action N makes OK create a member.
        pane.setValues(catalogEditor.currentMember);
        pane.showDialog();
    }
}
