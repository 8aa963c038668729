package com.ralnoro.dataselectors.totals;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;

/**
 * An adapter which can be used to save some iQuery model specific hand coding
 * associated with implementing a selector interface for interactive reports.
 */
public class RelationalTotalsSelectorAdapter 
	extends BaseTotalsSelectorAdapter
    implements RelationalTotalsSelectorInterface   {
	
    /**
     * Returns the corresponding setting for the specified total type: 
     * false - don't display total or 
     * true - do display total.
     * If the valuesFromDataModel() method returns true, this method will
     * get and return the total setting being used by the specified BusinessQuery
     * model. Otherwise this method returns the current setting for the property.
     * 
     * @return  the current setting for the specified total type: 
     * false - don't display column totals 
     * or true - do display totals.
     */
    public boolean columnTotals() {
    	// This overrides the base getter so relational reports take column totals from a different
    	// role. Each read overwrites the stored flag when enabled.
    	if (valuesFromDataModel()) {
            BusinessQuery dataModel = dataModel();
	    	// This uses the COLUMN role, whereas the base and OLAP adapters read the ROW role for
	    	// column totals.
	    	String totalType = dataModel.getTotalType(Role.COLUMN);
	    	// "ALLTOTAL" or "GRANDTOTAL", ignoring case, turn column totals on.
	    	columnTotals(totalType.equalsIgnoreCase("ALLTOTAL") || 
	                          totalType.equalsIgnoreCase("GRANDTOTAL"));
    	}
        // This is the inherited field, defaulting to false.
        return columnTotals;
    }
}
