package com.ralnoro.dataselectors.totals;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * Makes the totals selector adapter for a business query.
 */
public class TotalsSelectorAdapterFactory
{
  /**
   * Returns a totals adapter for an OLAP query.
   */
  public static OLAPTotalsSelectorInterface getOLAPAdapter(BusinessQuery bq)
  {
    OLAPTotalsSelectorAdapter adapter = new OLAPTotalsSelectorAdapter();
    // The adapter takes its settings from this query; no null check is made here, so a null goes
    // on to dataModel.
    adapter.dataModel(bq);
    return adapter;
  }

  /**
   * Returns a totals adapter for a relational query.
   */
  public static RelationalTotalsSelectorInterface getRelationalAdapter(BusinessQuery bq)
  {
    RelationalTotalsSelectorAdapter adapter = new RelationalTotalsSelectorAdapter();
    adapter.dataModel(bq);
    return adapter;
  }
}
