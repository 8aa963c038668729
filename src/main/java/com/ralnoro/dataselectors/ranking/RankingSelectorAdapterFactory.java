package com.ralnoro.dataselectors.ranking;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * Makes the ranking selector adapter for a model: a business query, or a
 * model that provides one.
 */
public class RankingSelectorAdapterFactory
{
  /**
   * Returns a ranking adapter for an OLAP model.
   */
  public static OLAPRankingSelectorInterface getOLAPAdapter(Object model)
  {
    OLAPRankingSelectorAdapter adapter = new OLAPRankingSelectorAdapter();
    // The adapter keeps the model as given, beside the query derived from it.
    adapter.setModel(model);
    adapter.dataModel(getBusinessQuery(model));
    return adapter;
  }

  /**
   * Returns a ranking adapter for a relational model.
   */
  public static RelationalRankingSelectorInterface getRelationalAdapter(Object model)
  {
    RelationalRankingSelectorAdapter adapter = new RelationalRankingSelectorAdapter();
    adapter.setModel(model);
    adapter.dataModel(getBusinessQuery(model));
    return adapter;
  }

  /**
   * A provider is asked for its query and a BusinessQuery is used as it is; any other model, null
   * included, yields null, which is still passed to dataModel.
   */
  private static BusinessQuery getBusinessQuery(Object model)
  {
    if (model instanceof BusinessQueryProviderInterface)
      return ((BusinessQueryProviderInterface) model).getBusinessQuery();
    if (model instanceof BusinessQuery)
      return (BusinessQuery) model;
    return null;
  }
}
