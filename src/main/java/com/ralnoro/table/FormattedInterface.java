package com.ralnoro.table;

/**
 * Interface for formatted values and formats.
 *
 * <br>
 * The Formatted interface allows to get either the
 * formatted or unformatted values of a table.  It also returns
 * formats that may have been applied. 
 */
public interface FormattedInterface 
{
    /**
     * Get the format string associated with column columnIndex.
     * @param columnIndex the specified column
     * @return the format string
     */
    public String getFormat(int columnIndex);

    /**
     * Get the formatted value at row rowIndex, column columnIndex.
     * @param rowIndex row number
     * @param columnIndex column number
     * @return the value
     */
    public String getFormattedValueAt(int rowIndex, int columnIndex);

    /**
     * Get the unformatted value at row rowIndex, column columnIndex.
     * @param rowIndex row number
     * @param columnIndex column number
     * @return the value
     */
    public Object getUnformattedValueAt(int rowIndex, int columnIndex);

    /**
     * Specify whether to return the unformatted values or 
     * formatted values(display values)for table data.
     *
     * @param on true to return formatted values to table,
     *          false to return unformatted values to table
     */
    public void setFormattedDataUsed(boolean on);

    /**
     * Returns true if the table data is formatted data, false otherwise.
     */
    public boolean isFormattedDataUsed();

    /**
     * Returns unformatted column class
     * @param column column index
     * @return column class
     */
    public Class getUnformattedColumnClass(int column);
}
