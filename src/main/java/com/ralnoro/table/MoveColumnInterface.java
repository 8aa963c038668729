package com.ralnoro.table;

/**
 * This interface can move columns.
 */

public interface MoveColumnInterface
{ 
    /**
     * Move a column in this model from one index to another. 
     * If the move is not legal, this operation will be ignored 
     * and an exception will be generated.
     */
    public void moveColumn(int fromIndex, int toIndex);

    /**
     * If it is legal to move a column from one index to another, 
     * this method will be called to find out.
     */
    public boolean isColumnMoveAllowed(int fromIndex, int toIndex);
}
