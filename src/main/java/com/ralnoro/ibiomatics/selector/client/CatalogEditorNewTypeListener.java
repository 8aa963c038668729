package com.ralnoro.ibiomatics.selector.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Type list of the new-member pane: the data type choice applies to numeric informats (INFMT)
 * only.
 */
class CatalogEditorNewTypeListener implements ItemListener {
    private final CatalogEditor.NewMemberPane pane;

    CatalogEditorNewTypeListener(CatalogEditor.NewMemberPane pane) {
        this.pane = pane;
    }

    public void itemStateChanged(ItemEvent e) {
        CatalogEditor editor = pane.catalogEditor;
        // The first type is selected while the pane is still being built, before its radio buttons
        // exist.
        if (e.getStateChange() != ItemEvent.SELECTED || editor.rdoNumeric == null || editor.rdoChar == null) {
            // Deselect events are ignored too; each change also sends a SELECTED event for the new
            // type.
            return;
        }
        // Any other type disables both data type buttons.
        boolean infmt = "INFMT".equalsIgnoreCase((String)e.getItem());
        editor.rdoNumeric.setEnabled(infmt);
        editor.rdoChar.setEnabled(infmt);
        // When neither button is selected yet, an informat starts as numeric.
        if (infmt && editor.grpInputDataType != null && editor.grpInputDataType.getSelection() == null) {
            editor.rdoNumeric.setSelected(true);
        }
    }
}
