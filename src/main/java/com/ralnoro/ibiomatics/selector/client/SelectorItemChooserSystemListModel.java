/*
 * Exposes the values of the chooser's systemList map as a Swing list model, reading the map live
 * on every call.
 */
package com.ralnoro.ibiomatics.selector.client;

import javax.swing.AbstractListModel;

class SelectorItemChooserSystemListModel extends AbstractListModel {
    private final SelectorItemChooser chooser;

    SelectorItemChooserSystemListModel(SelectorItemChooser chooser) {
        this.chooser = chooser;
    }

    public int getSize() {
        return chooser.systemList.size();
    }

    public Object getElementAt(int index) {
        Object ret = null;
        if (getSize() > 0) {
            // Position follows the map's iteration order; the values are copied to an array on
            // each call.
            ret = chooser.systemList.values().toArray()[index];
        }
        return ret;
    }
}
