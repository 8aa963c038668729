package com.ralnoro.table;

/**
 * Interface for tables that return formatted data.
 * The getFormattedValueAt() method is interface for returned formatted data .
 */
public interface FormattedDataReturnedInterface 
{

  /**
   * Returns true if the table data is formatted data, false otherwise
    */
  public abstract boolean isFormattedDataReturned();
  
}
