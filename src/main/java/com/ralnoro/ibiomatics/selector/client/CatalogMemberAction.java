package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action of the catalog editor on the member of the selected row; does nothing when no row is
 * selected.
 */
abstract class CatalogMemberAction extends AbstractAction {
    final CatalogEditor catalogEditor;

    CatalogMemberAction(CatalogEditor catalogEditor, String name) {
        super(name);
        this.catalogEditor = catalogEditor;
    }

    /**
     * Makes the member of the selected row the editor's current member and acts on it.
     */
    public void actionPerformed(ActionEvent e) {
        int row = catalogEditor.parmsTable.getSelectedRow();
        // The member is reset to null when no row is selected or the row is past the end of
        // memberList, so a member from an earlier selection is never acted on.
        catalogEditor.currentMember = row >= 0 && row < catalogEditor.memberList.size() ?
                (String[])catalogEditor.memberList.get(row) : null;
        if (catalogEditor.currentMember != null) {
            actionPerformed(catalogEditor.currentMember);
        }
    }

    /**
     * @param member the member row: name, type, label
     */
    abstract void actionPerformed(String[] member);

    /**
     * Reads the content of the member into the editor's codedMessageReturnValue. Returns false,
     * after showing the messages, when the server answered with an error.
     */
    boolean readContent(String[] member) throws Exception {
        catalogEditor.codedMessageReturnValue = catalogEditor.sc.getMemberContent(member[0], member[1]);
        if (catalogEditor.codedMessageReturnValue == null) {
            // Missing content is an exception rather than a false return, so callers must catch
            // it.
            throw new Exception("No content returned for " + member[0] + "." + member[1]);
        }
        catalogEditor.codedMessages = catalogEditor.codedMessageReturnValue.getCodedMessages();
        // Only a most serious type above 2 shows the messages and stops; lower types return true
        // without showing anything.
        if (CodedMessageHelper.getMostSeriousType(catalogEditor.codedMessages) > 2) {
            CodedMessageHelper.showMessageDialog(catalogEditor, "", catalogEditor.codedMessages);
            return false;
        }
        return true;
    }
}
