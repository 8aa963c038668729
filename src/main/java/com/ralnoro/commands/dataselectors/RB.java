package com.ralnoro.commands.dataselectors;

import com.ralnoro.util.RBBase;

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
   * as the search key, in the default search locale.
   *
   * @param ks the prefix portion of the key
   * @param key the remaining portion of the key
   */
  public static String getStringResource(String ks, String key) {
    // The two parts are joined with no separator, so ks "a." and key "b" look up "a.b". A null
    // part becomes the text "null" in the key.
    return rb._getStringResource(ks + key);
  }
  
  /**
   * Recover the String content of a resource with <code>key</code>
   * as the search key, in the default search locale.
   *
   * @param key the search key
   */
  public static String getStringResource(String key) {
    return rb._getStringResource(key);
  }
}
