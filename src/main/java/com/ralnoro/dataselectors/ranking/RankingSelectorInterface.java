package com.ralnoro.dataselectors.ranking;

/**
 * Selector model for ranking: top or bottom N rows, by count or percent.
 */
public interface RankingSelectorInterface
{
  /**
   * Returns true for a top ranking, false for a bottom ranking.
   */
  public boolean topRanking();

  public void topRanking(boolean isTop);

  /**
   * Returns true when the ranking count is a percentage.
   */
  public boolean percentageRanking();

  public void percentageRanking(boolean isPercentage);

  /**
   * A row count, or a percentage when percentageRanking() is true.
   */
  public int rankingCount();

  public void rankingCount(int count);

  /**
   * Returns true when tied rows are kept.
   */
  public boolean includeTies();

  public void includeTies(boolean isIncludeTies);

  /**
   * Returns the rank type: 0 count, 1 percent, 2 sum.
   */
  public int rankType();

  /**
   * Takes the codes listed for rankType(): 0 count, 1 percent, 2 sum.
   */
  public void rankType(int rankType);

  /**
   * Returns whether the settings are read from the business query.
   */
  public boolean valuesFromDataModel();

  public void valuesFromDataModel(boolean valuesFromDataModel);
}
