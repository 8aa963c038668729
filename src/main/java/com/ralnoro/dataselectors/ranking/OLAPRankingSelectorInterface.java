package com.ralnoro.dataselectors.ranking;

/**
 * Selector model for ranking the members of a level by a measure.
 */
public interface OLAPRankingSelectorInterface extends RankingSelectorInterface
{
  /**
   * Returns the ID of the data item of the ranked level.
   */
  public String rankingLevelName();

  /**
   * Sets the ID of the data item of the level to rank.
   */
  public void rankingLevelName(String levelName);

  /**
   * Returns the ID of the data item of the measure ranked by.
   */
  public String rankingMeasureName();

  /**
   * Sets the ID of the data item of the measure ranked by.
   */
  public void rankingMeasureName(String measureName);

  /**
   * Returns the unique name of the measure the adapter knows by the given ID.
   */
  public String getMeasureUniqueName(String adapterAssignedId);

  /**
   * Returns the measures a data item can be ranked by, one row {id, localized
   * description, label} each.
   */
  public String[][] getLocalizedBasedOnMeasures(String dataItemId);

  /**
   * Returns the ID of the measure the given data item is ranked by.
   */
  public String getSelectedBasedOnMeasureId(String dataItemId);

  /**
   * Sets, by ID, the measure the given data item is ranked by.
   */
  public void setBasedOnMeasureId(String basedOnMeasureId, String dataItemId);

  /**
   * Returns the where clauses of the measures of a data item.
   */
  public String[][] getMeasuresWhereClauses(String dataItemId);

  /**
   * Replaces the where clauses of a measure of a data item.
   */
  public void updateWhereClause(String dataItemId, String basedOnMeasureId,
      String[] whereClause, String[] whereValue);
}
