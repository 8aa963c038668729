package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Down button: moves the selected catalog one place down in the search order.
 */
class CatalogListEditorClosure8 extends AbstractAction {
    private final CatalogListEditor editor;

    CatalogListEditorClosure8(CatalogListEditor editor, String name) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        int row = editor.parmsTable.getSelectedRow();
        int target = row + (1);
        if (row < 0 || target < 0 || target >= editor.inputFiles.size()) {
            return;
        }
        editor.inputFiles.add(target, editor.inputFiles.remove(row));
        // The search order decides which catalog supplies each member, so the list is rebuilt.
        editor.initializeCatalogList(true);
        editor.parmsTableModel.fireTableDataChanged();
        editor.parmsTable.setRowSelectionInterval(target, target);
    }
}
