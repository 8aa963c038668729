/*
 * Browse button handler: shows the selected member's content read only, titled name.type, and
 * passes any exception to catalogEditor.sc.handleException.
 */
package com.ralnoro.ibiomatics.selector.client;

/**
 * Browse button: shows the content of the selected member, read only.
 */
class CatalogEditorBrowseAction extends CatalogMemberAction {
    CatalogEditorBrowseAction(CatalogEditor catalogEditor, String name) {
        super(catalogEditor, name);
    }

    void actionPerformed(String[] member) {
        try {
            // Nothing is shown when readContent returns false; the text comes from
            // catalogEditor.codedMessageReturnValue.
            if (readContent(member)) {
                CatalogMemberEditor.showText(catalogEditor, member[0] + "." + member[1],
                        CatalogMemberEditor.contentToText(catalogEditor.codedMessageReturnValue.getReturnValues()));
            }
        } catch (Exception ex) {
            catalogEditor.sc.handleException(catalogEditor, "An error occurred reading the catalog member.", ex);
        }
    }
}
