package com.ralnoro.dataselectors.dataitems;

import com.ralnoro.util.RBBase;

import java.util.Locale;

/**
 * Utility class, providing direct access to
 * resource bundles in Strings resources.
 */
public final class RB extends RBBase {
  /**
   * This single shared instance serves all the static lookups in this class.
   */
  private static RB rb = new RB();
  /**
   * Constructor.
   */
  public RB () {
    super("Resources");
  }
  
  /**
   * Recover the String content of a resource with <code>ks + key</code>
   * as the search key and <code>locale</code> as the search locale (rather than
   * the default search locale).
   *
   * @param ks the prefix portion of the key
   * @param key the remaining portion of the key
   * @param locale the search locale
   */
  public static String getStringResource(String ks, String key, Locale locale) {
    // Key parts are concatenated with no separator, so ks "a." and key "b" search for "a.b". This
    // package offers only the form with an explicit locale.
    return rb._getStringResource(ks + key, locale);
  }
}
