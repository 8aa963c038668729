package com.ralnoro.dataselectors.totals;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;

/**
 * An adapter which can be used to save some iQuery model specific hand coding
 * associated with implementing a selector interface for interactive reports.
 */
public class OLAPTotalsSelectorAdapter 
	extends BaseTotalsSelectorAdapter
    implements OLAPTotalsSelectorInterface   {
	
    /**
     * A boolean indication of whether or not row subtotal values should be 
     * calculated and displayed. Note: these default to false (off).
     */
    protected boolean rowSubtotals;

    /**
     * A boolean indication of whether or not row totals values should be 
     * calculated and displayed.  Note: these default to false (off).
     */
    protected boolean rowTotals;

    /**
     * A boolean indication of whether or not column subtotals should be 
     * calculated and displayed. Note: these default to false (off).
     */
    protected boolean columnSubtotals;
    
    /**
     * Returns whether subtotal values for each row to be displayed in the 
     * report.  Note: the default for this property is false (off).
     * If the valuesFromDataModel() method returns true, this method will
     * get and return the total setting being used by the specified BusinessQuery
     * model. Otherwise this method returns the current setting for the property.
     * 
     * @return  true to indicate that subtotal data for each row will be 
     * displayed; false to indicate that subtotal data for each row will NOT 
     * be displayed.
     */
    public boolean rowSubtotals() {
    	// When values come from the model, each read recomputes and overwrites the stored flag, so
    	// a prior rowSubtotals(boolean) call has no lasting effect. A model must have been set.
    	if (valuesFromDataModel()) {
            BusinessQuery dataModel = dataModel();
    		// Row settings are read from the COLUMN role, and column settings from the ROW role.
    		String totalType = dataModel.getTotalType(Role.COLUMN);
    		// Subtotals are on for "ALLTOTAL" or "SUBTOTAL", compared ignoring case. "GRANDTOTAL"
    		// turns on totals but not subtotals.
    		rowSubtotals(totalType.equalsIgnoreCase("ALLTOTAL") || 
	                          totalType.equalsIgnoreCase("SUBTOTAL"));
    	}	
    	
        // This defaults to false when no value was set and valuesFromDataModel is off.
        return rowSubtotals;
    }

    /**
     * Controls whether or not the specified type of totals should be 
     * displayed for the report.
     * 
     * @param rowSubtotals - Set to true to display subtotal data for each row.
     *                       Set to false to suppress display of subtotal data 
     *                       for each row.
     */
    public void rowSubtotals(boolean rowSubtotals) {
        // This only stores the flag and fires no change event.
        this.rowSubtotals = rowSubtotals;
    }

    /**
     * Returns whether or not each row's total data is to be displayed in the 
     * report.  Note: the default for this property is false (off).
     * 
     * If the valuesFromDataModel() method returns true, this method will
     * get and return the total setting being used by the specified 
     * BusinessQuery model. Otherwise this method returns the current 
     * setting for the property.
     * 
     * @return  true to indicate that total data for each row will be displayed;
     * false to indicate that total data for each row will NOT be displayed.
     */
    public boolean rowTotals() {
    	// This recomputes from the model on each read when enabled, replacing any explicitly set
    	// value. A model must be present.
    	if (valuesFromDataModel()) {
            BusinessQuery dataModel = dataModel();
	    	// Like rowSubtotals, this reads the COLUMN role. Only the accepted strings differ.
	    	String totalType = dataModel.getTotalType(Role.COLUMN);
	    	// Row totals are on for "ALLTOTAL" or "GRANDTOTAL", ignoring case. "SUBTOTAL" alone
	    	// leaves them off.
	    	rowTotals(totalType.equalsIgnoreCase("ALLTOTAL") || 
	    		          totalType.equalsIgnoreCase("GRANDTOTAL"));
    	}
        // This defaults to false when nothing has been set.
        return rowTotals;
    }

    /**
     * Controls whether or not the specified type of totals should be displayed
     * for the report.
     * 
     * @param rowTotals - Set to true to display total data for each row.
     *                    Set to false to suppress display of total data for each 
     *                    row.
     */
    public void rowTotals(boolean rowTotals) {
        // This only stores the flag.
        this.rowTotals = rowTotals;
    }

    /**
     * Returns whether subtotal values for each column to be displayed in the 
     * report.  Note: the default for this property is false (off).
     * 
     * If the valuesFromDataModel() method returns true, this method will
     * get and return the total setting being used by the specified 
     * BusinessQuery model. Otherwise this method returns the current setting 
     * for the property.
     * 
     * @return  true to indicate that subtotal data for each column will be 
     * displayed; false to indicate that subtotal data for each column will NOT 
     * be displayed.
     */
    public boolean columnSubtotals() {
    	// When enabled, this overwrites the stored flag from the model on every read. A model must
    	// be set.
    	if (valuesFromDataModel()) {
            BusinessQuery dataModel = dataModel();
	    	// Column settings come from the ROW role, matching the base columnTotals.
	    	String totalType = dataModel.getTotalType(Role.ROW);
	    	// Column subtotals are on for "ALLTOTAL" or "SUBTOTAL", ignoring case.
	    	columnSubtotals(totalType.equalsIgnoreCase("ALLTOTAL") || 
	    		                totalType.equalsIgnoreCase("SUBTOTAL"));
    	}
        // This defaults to false.
        return columnSubtotals;
    }

    /**
     * Controls whether or not the specified type of totals should be displayed
     * for the report.
     * 
     * @param columnSubtotals - Set to true to display subtotal data for each
     * column. Set to false to suppress display of subtotal data for each column.
     */
    public void columnSubtotals(boolean columnSubtotals) {
        // This only stores the flag.
        this.columnSubtotals = columnSubtotals;
    }
}
