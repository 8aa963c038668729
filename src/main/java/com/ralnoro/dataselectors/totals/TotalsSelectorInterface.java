package com.ralnoro.dataselectors.totals;

/**
 * Selector model for the totals of a report.
 */
public interface TotalsSelectorInterface
{
  /**
   * Returns whether column totals are displayed.
   */
  public boolean columnTotals();

  /**
   * The only total a relational report has; OLAP reports add row totals and subtotals.
   */
  public void columnTotals(boolean columnTotals);

  /**
   * Returns whether the total settings are read from the business query.
   */
  public boolean valuesFromDataModel();

  public void valuesFromDataModel(boolean valuesFromDataModel);

  /**
   * Returns true if the business query has items that can be totalled.
   */
  public boolean hasSummarizeableItems();
}
