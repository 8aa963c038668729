package com.ralnoro.table;

/**
 *  The StaticRowLabelInterface supports the display of row labels with static tables. 
 */
public interface StaticRowLabelInterface
{
    /**
     * Row numbers given here index the same rows as the table's data methods.
     */
    public Object getRowLabel(int row) throws TableException;

    /**
     * Returns up to length labels, starting at rowOffset.
     */
    public Object[] getRowLabels(int rowOffset, int length) throws TableException;    
    
    public boolean isRowLabelsSupported() throws TableException;
    
    /**
     * This is a separate query from isRowLabelsSupported.
     */
    public boolean isRowsLabelSupported() throws TableException;
}
