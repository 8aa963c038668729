package com.ralnoro.dataselectors.ranking;

import java.util.Map;

/**
 * Selector model for ranking the rows of a relational query by a column.
 */
public interface RelationalRankingSelectorInterface extends RankingSelectorInterface
{
  /**
   * Returns the ID of the data item the rows are ranked by.
   */
  public String rankingColumnName();

  public void rankingColumnName(String name);

  /**
   * Returns the data items that can be ranked by.
   */
  public Map rankableColumnNames();
}
