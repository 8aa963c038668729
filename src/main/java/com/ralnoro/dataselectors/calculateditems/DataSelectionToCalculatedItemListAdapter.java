/*
 * Wraps a DataSelection for the base list adapter by building a
 * DataSelectionCalculatedObjectFactory over it and passing that factory to the base constructor.
 */
package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * Converts a DataSelection into a list of CalculatedItemInterface.
 */
public class DataSelectionToCalculatedItemListAdapter
    extends BaseCalculatedItemListAdapter
{
    public DataSelectionToCalculatedItemListAdapter(DataSelection dataSelection) {
        this(dataSelection, new DataSelectionCalculatedObjectFactory(dataSelection));
    }

    private DataSelectionToCalculatedItemListAdapter(DataSelection dataSelection, CalculatedObjectFactoryInterface factory) {
        super(factory);
    }
}
