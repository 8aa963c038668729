package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copy button: asks for the name and label of a copy of the selected member.
 */
class CatalogEditorClosure7 extends AbstractAction {
    private final CatalogEditor catalogEditor;

    CatalogEditorClosure7(CatalogEditor catalogEditor, String name) {
        super(name);
        this.catalogEditor = catalogEditor;
    }

    public void actionPerformed(ActionEvent e) {
        String[] member = CatalogMemberEditor.selectedMember(catalogEditor);
        if (member == null) {
            return;
        }
        CatalogEditor.NewMemberPane pane = new CatalogEditor.NewMemberPane(catalogEditor, "C");
        pane.setValues(member);
        pane.showDialog();
    }
}
