package com.ralnoro.dataselectors.totals;

/**
 * Selector model for the totals of an OLAP report: totals and subtotals of
 * rows and columns.
 */
public interface OLAPTotalsSelectorInterface extends TotalsSelectorInterface
{
  /**
   * Column totals come from TotalsSelectorInterface; this adds row totals and the subtotals of
   * both axes.
   */
  public boolean rowTotals();

  public void rowTotals(boolean rowTotals);

  public boolean rowSubtotals();

  public void rowSubtotals(boolean rowSubtotals);

  public boolean columnSubtotals();

  public void columnSubtotals(boolean columnSubtotals);
}
