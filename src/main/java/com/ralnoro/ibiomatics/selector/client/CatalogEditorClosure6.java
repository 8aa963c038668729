package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Rename button: asks for the new name and label of the selected member.
 */
class CatalogEditorClosure6 extends AbstractAction {
    private final CatalogEditor catalogEditor;

    CatalogEditorClosure6(CatalogEditor catalogEditor, String name) {
        super(name);
        this.catalogEditor = catalogEditor;
    }

    public void actionPerformed(ActionEvent e) {
        String[] member = CatalogMemberEditor.selectedMember(catalogEditor);
        if (member == null) {
            return;
        }
        CatalogEditor.NewMemberPane pane = new CatalogEditor.NewMemberPane(catalogEditor, "R");
        pane.setValues(member);
        pane.showDialog();
    }
}
