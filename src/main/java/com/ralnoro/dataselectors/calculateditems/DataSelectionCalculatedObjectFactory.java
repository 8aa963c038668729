package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * Calculated object factory that adds new calculated items to a DataSelection.
 */
public class DataSelectionCalculatedObjectFactory
    extends BusinessQueryCalculatedObjectFactory
{
    public DataSelectionCalculatedObjectFactory(DataSelection dataSelection) {
        // Everything this factory does comes from the business query factory it extends.
        super(dataSelection);
    }
}
