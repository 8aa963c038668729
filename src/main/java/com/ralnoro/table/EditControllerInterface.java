package com.ralnoro.table;

/**
 * Interface for cell editing in a table model.
 * Methods are provided for models that support cell editing, along
 * with a set of mutually-exclusive static int constants that 
 * indicate the type of behavior supported when inserting a new row.
 */

public interface EditControllerInterface {
    

    /**
     * No role for this value is stated here. It is negative, so it can never be a valid zero-based
     * row or column position.
     */
    public static final int DEFAULT_INDEX = -1;

    /** 
     * Indicates that insert new rows into the table.
     */
    
    public static final int INSERT  = 1;
    
    /** 
     * Indicates that extending the last row of the table will add a new 
     * row to the table.
     */
    
    public static final int EXTEND = 2;
    
    /** 
     * Sets if the data can be changed.
     *
     * @param isEditEnabled <code>true</code> if data can be changed;
     *                  <code>false</code> otherwise.
     */

    public abstract void setEditEnabled(boolean isEditEnabled);

    /**
     * Returns <code>true</code> if editing is supported.
     *
     * @return <code>true</code> if editing is supported; <code>false</code> otherwise
     */
    
    public abstract boolean isEditEnabled();


    /**
     * Returns, or sets, information about columns that can be edited.
     * This is used to shortcut methods to tell if an editable column is supported
     */
    
    public abstract String[] getEditableColumns();

    /**
     * The array shown is the one passed in; this interface does not say whether implementations
     * copy it.
     */
    public abstract void setEditableColumns(String[] columns);
    
    /**
     * Checks a column by name, so it must match the strings given to setEditableColumns.
     */
    public abstract boolean isEditableColumn(String column);
    
    /** 
     * Returns the column or row insertion behavior of the data model.
     * @return the column or row insertion behavior 
     */
    public abstract int getInsertMode();
    
    /**
     * Sets the column or row insertion behavior of the data model.
     * @param mode the insertion behavior
     */ 
    
    public abstract void setInsertMode(int mode);
}
