/*
 * Opens a multi-select item chooser bound to the exporter's controller and converts its result to
 * a list of FileInfo. Each file not already held by an InputFile in exporter.inputFiles is
 * appended, then exporter.doSourceFiles is called. Any exception is passed to the controller's
 * handleException with the exporter as parent.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.Application;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Add button: lets the user pick source files and adds the ones not yet in the table.
 */
class SelectorExporterAddAction extends AbstractAction {
    private final SelectorExporter exporter;

    SelectorExporterAddAction(SelectorExporter exporter, String name) {
        super(name);
        this.exporter = exporter;
    }

    public void actionPerformed(ActionEvent e) {
        Hashtable props = new Hashtable();
        props.put("dialogMode", "open");
        props.put("itemsOrContainers", "items");
        props.put("selectMultiple", "true");
        props.put("sourceApplication", SelectorExporter.CLASS_NAME + "_SOURCE");
        try {
            SelectorItemChooser chooser = new SelectorItemChooser(props, exporter.selectorController);
            // Files come back keyed 0..n-1 in the order picked; null means the chooser was cancelled.
            List files = Application.getFileInfoMapAsList(chooser.showDialog(exporter));
            // A cancelled or empty pick returns here, so doSourceFiles is not called.
            if (files == null || files.size() == 0) {
                return;
            }
            for (int i = 0; i < files.size(); i++) {
                FileInfo item = (FileInfo)files.get(i);
                boolean inList = false;
                // FileInfo.equals compares source, system (ignoring case), path and version, so
                // the same path at another version gets its own row. A file picked twice is added
                // once, because the first copy is already in inputFiles when the second is
                // checked.
                for (int j = 0; j < exporter.inputFiles.size(); j++) {
                    if (((SelectorExporter.InputFile)exporter.inputFiles.get(j)).fileInfo.equals(item)) {
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    exporter.inputFiles.add(exporter.new InputFile(item));
                }
            }
            exporter.doSourceFiles();
        } catch (Exception ex) {
            exporter.selectorController.handleException(exporter, "An error occurred selecting the source files.", ex);
        }
    }
}
