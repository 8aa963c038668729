package com.ralnoro.swing.util;

import java.util.List;

/**
 * Action that also holds child actions, which may be nested ActionLists.
 */
public interface ActionList extends Action {

    /**
     * The name of a list of actions.
     */
    public static final String ACTIONS = "Actions";

    /**
     * The divider for grouping actions in an action list.
     */
    public static final Object SEPARATOR = createSeparator();

    /**
     * Generates a separator object.
     */
    static Object createSeparator() {
        // The iterator matches the separator by identity, so only this shared SEPARATOR object
        // counts, never an equal string built elsewhere.
        return "ActionList.SEPARATOR";
    }

    /**
     * Returns a list of actions. The members of this list may be an object of
     * type <code>Action</code> or the value of
     * <code>ActionList.SEPARATOR</code>.
     * 
     * @see Action
     * @see #SEPARATOR
     */
    List getActions();
}
