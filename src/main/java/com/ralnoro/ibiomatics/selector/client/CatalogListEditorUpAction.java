package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Up button: moves the selected catalog one place up in the search order. Its subclass
 * CatalogListEditorDownAction is the Down button.
 */
class CatalogListEditorUpAction extends AbstractAction {
    private final CatalogListEditor editor;
    /**
     * Places the catalog moves: -1 up, 1 down.
     */
    private final int step;

    CatalogListEditorUpAction(CatalogListEditor editor, String name) {
        this(editor, name, -1);
    }

    CatalogListEditorUpAction(CatalogListEditor editor, String name, int step) {
        super(name);
        this.editor = editor;
        this.step = step;
    }

    public void actionPerformed(ActionEvent e) {
        int row = editor.parmsTable.getSelectedRow();
        int target = row + step;
        // With 3 catalogs, Up on row 0 (target -1) or Down on row 2 (target 3) does nothing.
        if (row < 0 || target < 0 || target >= editor.inputFiles.size()) {
            return;
        }
        // remove returns the catalog, which is then inserted at target; since it moves only one
        // place, target is still valid after the removal.
        editor.inputFiles.add(target, editor.inputFiles.remove(row));
        // The search order decides which catalog supplies each member, so the list is rebuilt.
        editor.initializeCatalogList(true);
        editor.parmsTableModel.fireTableDataChanged();
        // The selection follows the moved catalog.
        editor.parmsTable.setRowSelectionInterval(target, target);
    }
}
