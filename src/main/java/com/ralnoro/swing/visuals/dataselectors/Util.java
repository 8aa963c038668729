package com.ralnoro.swing.visuals.dataselectors;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Builds the localized texts the ranking selectors show.
 */
public class Util
{
  private static final String RB_KEY = "RankingSelector.";

  private static ResourceBundle getBundle()
  {
    // The bundle is looked up on every call in the default locale. A missing bundle or key throws
    // MissingResourceException.
    return ResourceBundle.getBundle("com.ralnoro.swing.visuals.dataselectors.ranking.Resources");
  }

  /**
   * Returns the text of a ranking, for instance "Top 3 (count), ties included,
   * based on Sales".
   *
   * @param rankOrder localized order, "Top" or "Bottom"
   * @param rankValue the rank count or percentage
   * @param rankType localized rank type
   * @param includeTies "1" ties included, "0" ties excluded, anything else
   *        leaves ties out of the text
   * @param basedOnMeasureDesc the measure ranked by, or null
   */
  public static String localizeRankStatus(String rankOrder, int rankValue, String rankType,
      String includeTies, String basedOnMeasureDesc)
  {
    ResourceBundle bundle = getBundle();
    // The rankStatus pattern takes order, value and type as arguments 0 to 2. The value is passed
    // as a string so MessageFormat does not group its digits: 1000 stays 1000, not 1,000.
    StringBuffer text = new StringBuffer(MessageFormat.format(bundle.getString(RB_KEY + "rankStatus.txt"),
        new Object[] { rankOrder, String.valueOf(rankValue), rankType }));
    // Putting the constant first lets a null includeTies add no text.
    if ("1".equals(includeTies))
      text.append(bundle.getString(RB_KEY + "tiesIncluded.txt"));
    else if ("0".equals(includeTies))
      text.append(bundle.getString(RB_KEY + "tiesExcluded.txt"));
    // The based-on text always follows the ties text.
    if (basedOnMeasureDesc != null)
      text.append(MessageFormat.format(bundle.getString(RB_KEY + "basedOn.txt"),
          new Object[] { basedOnMeasureDesc }));
    return text.toString();
  }

  /**
   * Returns the text of a measure restricted by where values, for instance
   * "Sales where 2004, East"; the measure alone when there are none.
   */
  public static String localizeBasedOnMeasureDesc(String measureDesc, String[] whereValues)
  {
    // A null or empty list returns the measure unchanged, even when the measure is null.
    if (whereValues == null || whereValues.length == 0)
      return measureDesc;
    StringBuffer values = new StringBuffer();
    for (int i = 0; i < whereValues.length; i++)
    {
      if (i > 0)
        values.append(", ");
      values.append(whereValues[i]);
    }
    // For example, 2004 and East are joined as "2004, East" and passed as argument 1 after the
    // measure.
    return MessageFormat.format(getBundle().getString(RB_KEY + "measureWhere.txt"),
        new Object[] { measureDesc, values.toString() });
  }
}
