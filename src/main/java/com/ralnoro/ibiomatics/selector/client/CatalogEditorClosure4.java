package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;

/**
 * Edit button: opens the content of the selected member in the member editor and reloads the
 * member table once it is stored.
 */
class CatalogEditorClosure4 extends AbstractAction {
    private final CatalogEditor catalogEditor;

    CatalogEditorClosure4(CatalogEditor catalogEditor, String name) {
        super(name);
        this.catalogEditor = catalogEditor;
    }

    public void actionPerformed(ActionEvent e) {
        String[] member = CatalogMemberEditor.selectedMember(catalogEditor);
        if (member == null) {
            return;
        }
        try {
            catalogEditor.codedMessageReturnValue = catalogEditor.sc.getMemberContent(member[0], member[1]);
            if (catalogEditor.codedMessageReturnValue == null) {
                throw new Exception("No content returned for " + member[0] + "." + member[1]);
            }
            catalogEditor.codedMessages = catalogEditor.codedMessageReturnValue.getCodedMessages();
            if (CodedMessageHelper.getMostSeriousType(catalogEditor.codedMessages) > 2) {
                CodedMessageHelper.showMessageDialog(catalogEditor, "", catalogEditor.codedMessages);
                return;
            }
            CatalogMemberEditor memberEditor = new CatalogMemberEditor(catalogEditor, member,
                    (Hashtable)catalogEditor.codedMessageReturnValue.getReturnValues());
            if (memberEditor.showDialog()) {
                CatalogMemberEditor.membersChanged(catalogEditor);
            }
        } catch (Exception ex) {
            catalogEditor.sc.handleException(catalogEditor, "An error occurred editing the catalog member.", ex);
        }
    }
}
