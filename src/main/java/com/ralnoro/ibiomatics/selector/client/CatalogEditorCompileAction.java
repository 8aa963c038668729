package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import javax.swing.JOptionPane;

/**
 * Compile button: compiles the selected member and shows the messages and log of the compile.
 */
class CatalogEditorCompileAction extends CatalogMemberAction {
    CatalogEditorCompileAction(CatalogEditor catalogEditor, String name) {
        super(catalogEditor, name);
    }

    void actionPerformed(String[] member) {
        catalogEditor.codedMessageReturnValue = catalogEditor.sc.compileMember(member[0], member[1]);
        // A null return value means there are no messages or log to show.
        if (catalogEditor.codedMessageReturnValue == null) {
            JOptionPane.showMessageDialog(catalogEditor, "The member " + member[0] + " could not be compiled.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This replaces the messages of the previous server call on the editor.
        catalogEditor.codedMessages = catalogEditor.codedMessageReturnValue.getCodedMessages();
        StringBuffer text = new StringBuffer(CodedMessageHelper.getMessages(catalogEditor.codedMessageReturnValue, "\n"));
        // A blank line separates the messages from the log, and appears only when there are
        // messages.
        if (text.length() > 0) {
            text.append("\n\n");
        }
        // The return value is the log of the compile.
        text.append(CatalogMemberEditor.contentToText(catalogEditor.codedMessageReturnValue.getReturnValues()));
        // A compile may add or replace members (a format built from its source).
        CatalogMemberEditor.membersChanged(catalogEditor);
        CatalogMemberEditor.showText(catalogEditor,
                RB.getStringResource("CatalogEditor.mnuCompile.txt") + " " + member[0] + "." + member[1], text.toString());
    }
}
