package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.Application;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Add button: lets the user pick catalogs and appends the ones not yet in the search path.
 */
class CatalogListEditorAddAction extends AbstractAction {
    private final CatalogListEditor editor;

    CatalogListEditorAddAction(CatalogListEditor editor, String name) {
        super(name);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The editor's arguments carry the catalog filter; the chooser gets its own copy
            // because it writes into the map.
            SelectorItemChooser chooser = new SelectorItemChooser(new Hashtable(editor.args), editor.sc);
            List files = Application.getFileInfoMapAsList(chooser.showDialog(editor));
            // A null or empty list leaves the search path unchanged.
            if (files == null || files.size() == 0) {
                return;
            }
            for (int i = 0; i < files.size(); i++) {
                FileInfo item = (FileInfo)files.get(i);
                boolean inList = false;
                // The check runs against the list as it grows, so a catalog picked twice is added
                // only once.
                for (int j = 0; j < editor.inputFiles.size(); j++) {
                    if (((CatalogListEditor.InputFile)editor.inputFiles.get(j)).fileInfo.equals(item)) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    editor.inputFiles.add(editor.new InputFile(item));
                }
            }
            // The sources and the catalog list are rebuilt once, after all the additions.
            editor.doSourceFiles();
            editor.initializeCatalogList(true);
        } catch (Exception ex) {
            editor.sc.handleException(editor, "An error occurred selecting the catalogs.", ex);
        }
    }
}
