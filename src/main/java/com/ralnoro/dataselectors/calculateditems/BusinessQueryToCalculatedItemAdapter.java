package com.ralnoro.dataselectors.calculateditems;

/**
 * A calculated item of a BusinessQuery.
 */
public class BusinessQueryToCalculatedItemAdapter
    extends BaseCalculatedItemAdapter
{
    /**
     * @param util the factory of the query
     * @param businessModelObject the calculated data item, or null for a new item
     */
    public BusinessQueryToCalculatedItemAdapter(CalculatedObjectFactoryInterface util, Object businessModelObject) {
        // All behavior comes from the base adapter. A null business model object starts a new,
        // uncommitted item.
        super(util, businessModelObject);
    }
}
