package com.ralnoro.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base class of the package resource classes (the <code>RB</code> classes).
 * It names a resource bundle and loads it the first time a resource is asked for.
 */
public abstract class RBBase {
  /**
   * The full base name of the bundle.
   */
  private String baseName;
  /**
   * The current search locale; null means the default locale.
   */
  private Locale locale;
  /**
   * The bundle for the current search locale, loaded on first use.
   */
  private ResourceBundle resources;

  /**
   * Constructor for a bundle named after the subclass itself.
   */
  protected RBBase() {
    // For example a subclass com.x.RB uses the bundle named com.x.RB.
    baseName = getClass().getName();
  }

  /**
   * Constructor for a named bundle. A name without a dot is taken
   * relative to the package of the subclass.
   *
   * @param name the bundle name
   */
  protected RBBase(String name) {
    // For example "Messages" in subclass com.x.RB gives "com.x.Messages". In the default package
    // the name stays as given. A null name throws NullPointerException.
    if (name.indexOf('.') < 0) {
      String className = getClass().getName();
      int dot = className.lastIndexOf('.');
      baseName = dot < 0 ? name : className.substring(0, dot + 1) + name;
    }
    else
      baseName = name;
  }

  /**
   * Recover the String content of a resource in the current search locale.
   *
   * @param key the search key
   * @return the resource, or null when the bundle has no such key
   */
  public String _getStringResource(String key) {
    // A missing key gives null. A missing bundle still throws MissingResourceException from
    // getBundle.
    return lookup(_getResources(), key);
  }

  /**
   * Recover the String content of a resource in the given locale,
   * leaving the current search locale as it is.
   *
   * @param key the search key
   * @param locale the search locale
   * @return the resource, or null when the bundle has no such key
   */
  public String _getStringResource(String key, Locale locale) {
    // Loads on every call and writes no field, so the cached bundle and locale stay as they were.
    return lookup(load(locale), key);
  }

  /**
   * Recover the bundle for the current search locale.
   */
  public synchronized ResourceBundle _getResources() {
    // Under the lock, the locale and the bundle loaded for it are read and set as one pair.
    if (resources == null)
      resources = load(locale);
    return resources;
  }

  /**
   * Recover the bundle for the given locale, which becomes the current
   * search locale.
   *
   * @param locale the search locale
   */
  public synchronized ResourceBundle _getResources(Locale locale) {
    // Reloads even when the locale is unchanged. Both fields change under the lock, so
    // _getResources never sees a bundle of another locale.
    this.locale = locale;
    resources = load(locale);
    return resources;
  }

  private ResourceBundle load(Locale l) {
    // A null locale is resolved at each load, so a change of the default locale reaches only
    // bundles loaded after it.
    return ResourceBundle.getBundle(baseName, l == null ? Locale.getDefault() : l,
                                    getClass().getClassLoader());
  }

  private static String lookup(ResourceBundle bundle, String key) {
    try {
      // Only a missing key is caught. A value that is not a String still throws
      // ClassCastException.
      return bundle.getString(key);
    }
    catch (MissingResourceException e) {
      return null;
    }
  }
}
