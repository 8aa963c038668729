/*
 * Tests ActionUtils.iterator over nested action lists, using a minimal Leaf action and a Group
 * that is both an action and a list of entries. The walk is depth-first, yields separators as they
 * stand, and rejects an entry that is neither an action nor a separator.
 */
package com.ralnoro.swing.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import javax.swing.AbstractAction;
import org.junit.jupiter.api.Test;

class ActionUtilsTest {

    static class Leaf extends AbstractAction implements Action {
        Leaf(String name) {
            super(name);
        }

        public void performAction() {
        }

        public void actionPerformed(ActionEvent e) {
            performAction();
        }

        /**
         * The action's name doubles as its string form, which the walks below are compared by.
         */
        public String toString() {
            return (String) getValue(NAME);
        }
    }

    static class Group extends Leaf implements ActionList {
        private final List actions;

        Group(String name, Object[] actions) {
            super(name);
            this.actions = Arrays.asList(actions);
        }

        public List getActions() {
            return actions;
        }
    }

    /**
     * Drains the iterator into the string forms of its items.
     */
    private static List names(Iterator it) {
        List names = new ArrayList();
        while (it.hasNext()) {
            names.add(String.valueOf(it.next()));
        }
        return names;
    }

    @Test
    void nestedListsAreWalkedDepthFirstWithSeparators() {
        // The walk yields the group itself, then each entry in turn. A nested group is followed at
        // once by its own entries, and an empty group appears alone.
        Group file = new Group("file", new Object[] { new Leaf("open"), ActionList.SEPARATOR,
                new Group("recent", new Object[] { new Leaf("a.txt"), new Leaf("b.txt") }),
                new Group("empty", new Object[0]), new Leaf("exit") });
        Iterator it = ActionUtils.iterator(file);
        assertEquals(Arrays.asList("file", "open", "ActionList.SEPARATOR", "recent", "a.txt", "b.txt", "empty", "exit"),
                names(it));
        // Once the walk is done, next throws NoSuchElementException.
        assertThrows(NoSuchElementException.class, it::next);
    }

    @Test
    void entryThatIsNoActionIsRejectedWhenItsListIsExpanded() {
        Iterator it = ActionUtils.iterator(new Group("edit", new Object[] { new Leaf("copy"), "paste" }));
        // The bad entry is found on the first next call, before even the group itself is returned.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, it::next);
        assertEquals("An action list entry is neither an action nor a separator.", e.getMessage());
    }
}
