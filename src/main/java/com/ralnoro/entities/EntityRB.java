package com.ralnoro.entities;

import com.ralnoro.util.RBBase;

/**
 * Utility class, providing direct access to the EntityRB.properties
 * resource bundle of this package.
 */
public final class EntityRB extends RBBase {
  /**
   * This single shared instance serves all the static lookups in this class.
   */
  private static EntityRB rb = new EntityRB();

  /**
   * Constructor. The bundle is named after this class.
   */
  public EntityRB() {
    super();
  }

  /**
   * Recover the String content of a resource with <code>key</code>
   * as the search key, in the default search locale.
   *
   * @param key the search key
   */
  public static String getStringResource(String key) {
    // All lookups go through the one instance made when the class loads.
    return rb._getStringResource(key);
  }

  /**
   * Recover the String content of a resource with <code>ks + key</code>
   * as the search key, in the default search locale.
   *
   * @param ks the prefix portion of the key, such as "AttributeGroup."
   * @param key the remaining portion of the key
   */
  public static String getStringResource(String ks, String key) {
    // The parts are joined as given: "AttributeGroup." and "name" look up the key
    // AttributeGroup.name.
    return rb._getStringResource(ks + key);
  }
}
