package com.ralnoro.iquery.metadata.business;

/**
 * The base of all rules a business model applies to its queries:
 * joins, governing, stored processes to run and drill-through to detail.
 *
 */
public interface BusinessRule extends BusinessModelObject
{

}
