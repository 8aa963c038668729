package com.ralnoro.dataselectors.ranking;

/**
 * Selector model for ranking the rows of a relational query by a column.
 */
public interface RelationalRankingSelectorInterface extends RankingSelectorInterface
{
  /**
   * Returns the ID of the data item the rows are ranked by.
   */
  public String rankingColumnName();

  /**
   * Takes the data item ID, in the form rankingColumnName() returns.
   */
  public void rankingColumnName(String name);
}
