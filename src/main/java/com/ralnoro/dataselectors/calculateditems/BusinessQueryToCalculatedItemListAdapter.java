/*
 * Wraps a BusinessQuery for the base list adapter by building a
 * BusinessQueryCalculatedObjectFactory over it and passing that factory to the base constructor.
 */
package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * Converts a BusinessQuery into a list of CalculatedItemInterface.
 */
public class BusinessQueryToCalculatedItemListAdapter
    extends BaseCalculatedItemListAdapter
{
    public BusinessQueryToCalculatedItemListAdapter(BusinessQuery businessQuery) {
        this(businessQuery, new BusinessQueryCalculatedObjectFactory(businessQuery));
    }

    private BusinessQueryToCalculatedItemListAdapter(BusinessQuery businessQuery, CalculatedObjectFactoryInterface factory) {
        super(factory);
    }
}
