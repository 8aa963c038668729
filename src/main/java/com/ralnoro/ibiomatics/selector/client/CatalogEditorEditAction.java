package com.ralnoro.ibiomatics.selector.client;

import java.util.Hashtable;

/**
 * Edit button: opens the content of the selected member in the member editor and reloads the
 * member table once it is stored.
 */
class CatalogEditorEditAction extends CatalogMemberAction {
    CatalogEditorEditAction(CatalogEditor catalogEditor, String name) {
        super(catalogEditor, name);
    }

    void actionPerformed(String[] member) {
        try {
            // When readContent returns false, the editor is not opened.
            if (!readContent(member)) {
                return;
            }
            CatalogMemberEditor memberEditor = new CatalogMemberEditor(catalogEditor, member,
                    (Hashtable)catalogEditor.codedMessageReturnValue.getReturnValues());
            // The member table is reloaded only when showDialog returns true.
            if (memberEditor.showDialog()) {
                CatalogMemberEditor.membersChanged(catalogEditor);
            }
        } catch (Exception ex) {
            catalogEditor.sc.handleException(catalogEditor, "An error occurred editing the catalog member.", ex);
        }
    }
}
