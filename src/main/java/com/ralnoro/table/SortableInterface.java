package com.ralnoro.table;

import com.ralnoro.util.SortDirectionInterface;

/**
 * The SortableInterface is an interface for table models that sort data.  
 * <P>
 * For methods on sorting, a default number is used as a constant for
 * specifying direction of sorting.  Any object that implements the
 * SortableInterface must use the same number for increasing and
 * decreasing sorting.  The number for increasing sort is a
 * a static field in the SortDirectionInterface interface called
 * INCREASING and the number for decreasing sort is a static field in
 * the SortDirectionInterface interface called DECREASING.
 */
public interface SortableInterface extends SortDirectionInterface
{
    /**
     * Sort the current set of rows by the column names and directions
     * specified
     */
    public void sort(String columnNames[], int columnDirections[]) throws SortException;


    /**
     * Returns true if this column can be sorted.
     */
    public boolean isColumnSortable(String name);



    /**
     * Returns true if a sort is allowed
     */
    public boolean isSortAllowed();


    /**
     * Sets whether sort is allowed.
     */
    public void  setSortAllowed(boolean isAllowed);



   /**
    * Return ordered set of column names to be used a sort keys.
    * There will be a one-to-one mapping with the elements of
    * getSortedDirections()
    */
    public String[] getSortedColumns();

    /**
     * Returns an array of directions that correspond to the columns named in getSortedColumns()
     *
     * @see #getSortedColumns()
     */
    public int[] getSortedDirections();
}
