package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Browse button: shows the content of the selected member, read only.
 */
class CatalogListEditorBrowseAction extends AbstractAction {
    private final CatalogListEditor editor;

    CatalogListEditorBrowseAction(CatalogListEditor editor, String name) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        int row = editor.catContentTable.getSelectedRow();
        // With no member row selected, there is nothing to show.
        if (row < 0) {
            return;
        }
        // Entry: member name, type, then every catalog holding it in search order.
        String[] entry = (String[])editor.catContentList.get(row);
        editor.currentMember = entry[0];
        // The copy in the selected catalog if it has one, else the one the search path finds first.
        String cat = entry.length > 2 ? entry[2] : editor.currentCat;
        for (int i = 2; i < entry.length; i++) {
            if (entry[i].equals(editor.currentCat)) {
                cat = editor.currentCat;
            }
        }
        try {
            editor.codedMessageReturnValue = editor.sc.getCatalogMemberContent(cat, entry[0], entry[1]);
            // This is raised as an exception so that handleException reports it like any other
            // read failure.
            if (editor.codedMessageReturnValue == null) {
                throw new Exception("No content returned for " + entry[0] + "." + entry[1]);
            }
            CodedMessage[] messages = editor.codedMessageReturnValue.getCodedMessages();
            // Warnings and errors (above type 2) are shown instead of the content; information and
            // notes still let the content show.
            if (CodedMessageHelper.getMostSeriousType(messages) > 2) {
                CodedMessageHelper.showMessageDialog(editor, "", messages);
                return;
            }
            CatalogMemberEditor.showText(editor, cat + "." + entry[0] + "." + entry[1],
                    CatalogMemberEditor.contentToText(editor.codedMessageReturnValue.getReturnValues()));
        } catch (Exception ex) {
            editor.sc.handleException(editor, "An error occurred reading the catalog member.", ex);
        }
    }
}
