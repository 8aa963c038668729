package com.ralnoro.ibiomatics.selector.client;

/**
 * Unselect all button: unchecks every file of the table.
 */
class SelectorFilterChooserUnselectAllAction extends SelectorFilterChooserSelectAllAction {
    SelectorFilterChooserUnselectAllAction(SelectorFilterChooser filterChooser, String name) {
        // Same action as select all, with FALSE as the mark for every file.
        super(filterChooser, name, Boolean.FALSE);
    }
}
