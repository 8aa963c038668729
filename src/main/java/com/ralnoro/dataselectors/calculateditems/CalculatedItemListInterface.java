package com.ralnoro.dataselectors.calculateditems;

import java.util.List;

/**
 * The calculated items of a business model object, to be added, edited and removed through a
 * selection cursor and saved together by {@link #commitChanges()}.
 */
public interface CalculatedItemListInterface {

    /** Returns the live list of CalculatedItemInterface objects. */
    public List getCalculatedItemList();

    /** Returns a new calculated item, not yet in the list. */
    public CalculatedItemInterface newCalculatedItem();

    /** Appends a calculated item to the list. */
    public boolean addCalculatedItem(CalculatedItemInterface value);

    /** Sets the index of the selected calculated item; -1 means none. */
    public void setSelectionCursor(int index);

    /** Returns the selected calculated item, or null when none is selected. */
    public CalculatedItemInterface getSelectedCalculatedItem();

    /** Removes the selected calculated item from the list. */
    public void removeSelectedCalculatedItem();

    /** Returns true when the items are OLAP calculations whose levels have members. */
    public boolean getLevelHasMembers();

    /**
     * Saves the removals, additions and changes into the business model.
     * @return true when every item was saved
     */
    public boolean commitChanges();
}
