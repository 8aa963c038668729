package com.ralnoro.util;

import java.util.List;

/**
 * A role of a data layout (for instance columns or rows of a table) and the
 * items assigned to it.
 */
public interface RoleInterface {

    public String getRoleName();

    public String getRoleLabel();

    /**
     * Returns the smallest number of items the role needs.
     */
    public int getMinRoleItemCount();

    /**
     * Returns the largest number of items the role takes.
     */
    public int getMaxRoleItemCount();

    /**
     * Returns the items that could still be assigned to this role.
     */
    public List getAvailableRoleItems();

    /**
     * Returns a copy of the items assigned to this role.
     */
    public List getRoleItems();

    /**
     * Assigns an item to this role.
     */
    public void addRoleItem(Object item);

    /**
     * Assigns items to this role.
     *
     * @return the items that could not be added, or null when all were
     */
    public List addRoleItems(List items);

    public void removeRoleItem(Object item);

    /**
     * Moves an item by the given offset within the role.
     */
    public void moveRoleItem(Object item, int index);
}
