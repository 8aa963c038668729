package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Browse button: shows the content of the selected member, read only.
 */
class CatalogEditorClosure3 extends AbstractAction {
    private final CatalogEditor catalogEditor;

    CatalogEditorClosure3(CatalogEditor catalogEditor, String name) {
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
            CatalogMemberEditor.showText(catalogEditor, member[0] + "." + member[1],
                    CatalogMemberEditor.contentToText(catalogEditor.codedMessageReturnValue.getReturnValues()));
        } catch (Exception ex) {
            catalogEditor.sc.handleException(catalogEditor, "An error occurred reading the catalog member.", ex);
        }
    }
}
