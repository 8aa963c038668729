package com.ralnoro.dataselectors.totals;

import com.ralnoro.iquery.dataretrieval.convenience.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;

/**
 * An adapter which can be used to save some iQuery model specific hand coding
 * associated with implementing a selector interface for interactive reports.
 * This adapter class is intended to serve as a base class for its subclasses.
 */
public class BaseTotalsSelectorAdapter 
    implements TotalsSelectorInterface {
	
    /**
     * iQuery BusinessQuery object containing the definition of the query whose
     * list of data items are to be selected from.
     */
    protected BusinessQuery dataModel;
    
    /**
     * A boolean indication of whether or not column totals should be 
     * calculated and displayed. Note: these default to false (off).
    */
    protected boolean columnTotals;
	
	
    /**
     * whether or not the column totals values should be obtained from the
     * data model (true).
     */
    protected boolean valuesFromDataModel;
		
    /**
     * Sets the iQuery data model (BusinessQuery) instance to use for building
     * the list of available items to select from and which runs to generate
     * to obtain the totals values to pass each selector object for a cell.
     * A null model is ignored.
     * 
     * @param dataModel - the iQuery model containing a query definition and 
     * a list of summarizeable data items from which the user will choose.
     * This model will determine which summary runs to perform and the data
     * items to pass to the selector for each cell of the table for which the
     * selector instance is created.  
     */
    public void dataModel(BusinessQuery dataModel) {
    	// Identity comparison, so passing the same instance again does nothing.
    	if (this.dataModel != dataModel) {
	    	// A null argument never clears the current model; once a model is set, it can only be
	    	// replaced by another non-null model.
	    	if (dataModel != null) {
		        this.dataModel = dataModel;
	    	}
    	}
    }

    /**
     * Gets the iQuery data model (BusinessQuery) instance used for building
     * the list of available items to select from and which runs to generate
     * to obtain the totals values to pass each selector object for a cell.
     * 
     * @return iQuery data model (BusinessQuery) instance used for building
     * the list of available items to select from and which runs to generate
     * to obtain the totals values to pass each selector object for a cell.
     */
    public BusinessQuery dataModel() {
        return dataModel;
    }

    /**
     * Returns the corresponding setting for the specified total type: false -
     * don't display total or true - do display total
     * 
     * If the valuesFromDataModel() method returns true, this method will
     * get and return the total setting being used by the specified 
     * BusinessQuery model. Otherwise this method returns the current setting 
     * for the property.
     * 
     * @return the current setting for the specified total type:
     * false - don't display column totals
     * or true - do display totals
     */
    public boolean columnTotals() {
    	// When values come from the model, the stored flag is overwritten on every read, so any
    	// value set earlier through columnTotals(boolean) is replaced. This reads the model, so a
    	// model must have been set.
    	if (valuesFromDataModel()) {
            BusinessQuery dataModel = dataModel();
	    	// The total type is read for the ROW role here, while the relational subclass reads
	    	// the COLUMN role for the same property. The comparison ignores case.
	    	String totalType = dataModel.getTotalType(Role.ROW);
	    	// Column totals are on when the type is "ALLTOTAL" or "GRANDTOTAL" and off for any
	    	// other string, such as "SUBTOTAL".
	    	columnTotals(totalType.equalsIgnoreCase("ALLTOTAL") || 
	                          totalType.equalsIgnoreCase("GRANDTOTAL"));
    	}
        // Without valuesFromDataModel this is the last value set, which starts as false.
        return columnTotals;
    }

    /**
     * Controls whether or not the specified type of totals should be displayed 
     * for the report.
     * 
     * @param columnTotals - Set to true to display column totals. Set to false
     * to suppress display column totals.
     */
    public void columnTotals(boolean columnTotals) {
        // This only stores the flag; nothing is written back to the model and no event is fired.
        this.columnTotals = columnTotals;
    }

    /*
     * Controls whether totals properties not explicitly set by the application 
     * will be set based upon the total types of the BusinessQuery model.
     *  
     * @return whether or not the settings of the boolean totals properties 
     * are based upon the total types of the BusinessQuery model.
     */
    public boolean valuesFromDataModel() {
        // This defaults to false, so the getters return the stored flags unless a caller enables
        // this.
        return valuesFromDataModel;
    }

    /*
     * Sets whether totals properties not explicitly set by the application will
     * be set based upon the total types of the BusinessQuery model.
     * 
     * @param valuesFromDataModel - true to set the values of the boolean 
     * total display properties based on the total types of the BusinessQuery
     * model.
     */
    public void valuesFromDataModel(boolean valuesFromDataModel) {
        // Turning this on changes what the totals getters return from then on. They also overwrite
        // the stored flags each time they are read.
        this.valuesFromDataModel = valuesFromDataModel;
    }
	    
    /**
     * Whether or not the current BusinessQuery object has summarizeable items.
     * 
     * @return true if there is a BusinessQuery object and it has
     * summarizeable items; false otherwise.
     */
	@Override
    public boolean hasSummarizeableItems() {
    	// The result stays false when no model has been set, so the utility is never called with
    	// null.
    	boolean result = false;
    	BusinessQuery bq = dataModel();
    	if (bq != null) {
    		// The decision about which items count as summarizeable is left entirely to
    		// DataRetrievalUtil.
    		result = DataRetrievalUtil.hasSummarizeableItems(bq);
    	}
    	return result;
    }
}
