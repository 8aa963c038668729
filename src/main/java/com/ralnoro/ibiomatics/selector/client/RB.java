package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.util.RBBase;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Utility class, providing direct access to
 * resource bundles in Strings resources, and building
 * images and menus from them.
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
    // "Resources" is the bundle base name, and every lookup in this class reads that bundle.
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
    // The two parts are joined with no separator: ks "Menu." and key "File" look up "Menu.File".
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

  /**
   * Load an image from the class path.
   *
   * @param path the class path of the image, such as the value of a
   *             <code>Selector.img</code> resource
   * @return the image, or null when there is no image at that path
   */
  public static ImageIcon createImage(String path) {
    if (path == null)
      return null;
    // The class loader resolves the path from the class path root, without stripping a leading '/'
    // as Class.getResource would.
    URL url = RB.class.getClassLoader().getResource(path);
    return url == null ? null : new ImageIcon(url);
  }

  /**
   * Build a menu whose text, description and mnemonic are the resources
   * <code>ks + textKey</code>, <code>ks + descKey</code> and <code>ks + mnemKey</code>.
   */
  public static JMenu makeMenu(String ks, String textKey, String descKey, String mnemKey) {
    JMenu menu = new JMenu(getStringResource(ks, textKey));
    describe(menu, ks, descKey, mnemKey);
    return menu;
  }

  /**
   * Build a menu item for an action, whose text, description, mnemonic and
   * accelerator are the resources <code>ks + textKey</code>, <code>ks + descKey</code>,
   * <code>ks + mnemKey</code> and <code>ks + acclKey</code>. An empty accelerator
   * means none; otherwise it is written as for <code>KeyStroke.getKeyStroke(String)</code>,
   * for example "ctrl N".
   */
  public static JMenuItem makeMenuItem(Action action, String ks, String textKey, String descKey,
                                       String mnemKey, String acclKey) {
    JMenuItem item = new JMenuItem(action);
    item.setText(getStringResource(ks, textKey));
    describe(item, ks, descKey, mnemKey);
    String accl = getStringResource(ks, acclKey);
    // A null or blank resource gives no accelerator. A malformed one makes KeyStroke.getKeyStroke
    // return null, which also leaves none.
    if (accl != null && accl.trim().length() > 0)
      item.setAccelerator(KeyStroke.getKeyStroke(accl.trim()));
    return item;
  }

  /**
   * Serves both menus and menu items, since JMenu is a JMenuItem.
   */
  private static void describe(JMenuItem item, String ks, String descKey, String mnemKey) {
    item.getAccessibleContext().setAccessibleDescription(getStringResource(ks, descKey));
    String mnem = getStringResource(ks, mnemKey);
    // Only the first character is used. A null or empty resource leaves no mnemonic.
    if (mnem != null && mnem.length() > 0)
      item.setMnemonic(mnem.charAt(0));
  }
}
