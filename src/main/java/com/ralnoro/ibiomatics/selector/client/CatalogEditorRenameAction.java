package com.ralnoro.ibiomatics.selector.client;

/**
 * Rename button: asks for the new name and label of the selected member. Its subclass
 * CatalogEditorCopyAction is the Copy button.
 */
class CatalogEditorRenameAction extends CatalogMemberAction {
    /**
     * The new-member pane's action: R(ename) or C(opy).
     */
    private final String action;

    CatalogEditorRenameAction(CatalogEditor catalogEditor, String name) {
        this(catalogEditor, name, "R");
    }

    CatalogEditorRenameAction(CatalogEditor catalogEditor, String name, String action) {
        super(catalogEditor, name);
        this.action = action;
    }

    void actionPerformed(String[] member) {
        // The pane starts from the selected member, and its action tells the OK listener whether
        // to rename or copy.
        CatalogEditor.NewMemberPane pane = new CatalogEditor.NewMemberPane(catalogEditor, action);
        pane.setValues(member);
        pane.showDialog();
    }
}
