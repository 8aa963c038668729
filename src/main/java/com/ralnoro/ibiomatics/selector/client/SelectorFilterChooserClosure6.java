package com.ralnoro.ibiomatics.selector.client;

/**
 * Unselect all button: unchecks every file of the table.
 */
class SelectorFilterChooserClosure6 extends SelectorFilterChooserClosure5 {
    SelectorFilterChooserClosure6(SelectorFilterChooser filterChooser, String name) {
        super(filterChooser, name, Boolean.FALSE);
    }
}
