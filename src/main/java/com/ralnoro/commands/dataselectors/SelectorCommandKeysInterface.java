/*
 * Six string keys that identify selector commands. Each constant's value is spelled exactly like
 * its field name, so a key compares equal to its own identifier written as text.
 */
package com.ralnoro.commands.dataselectors;

public abstract interface SelectorCommandKeysInterface
{
  public static final String DATAITEM_SELECTOR_CMD    = "DATAITEM_SELECTOR_CMD";
  public static final String ADVANCED_FILTER_SELECTOR_CMD  = "ADVANCED_FILTER_SELECTOR_CMD";
  public static final String SIMPLE_CALCULATED_ITEM_SELECTOR_CMD = "SIMPLE_CALCULATED_ITEM_SELECTOR_CMD";
  public static final String EXPORT_TO_SELECTOR_CMD   = "EXPORT_TO_SELECTOR_CMD";
  public static final String RANKING_SELECTOR_CMD    = "RANKING_SELECTOR_CMD";
  public static final String TOTALS_SELECTOR_CMD = "TOTALS_SELECTOR_CMD";
}
