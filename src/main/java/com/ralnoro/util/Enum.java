package com.ralnoro.util;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base class of typed enumerations.  Each constant has a name and an int value, and
 * the constants of a class are chained in a list: the subclass keeps the first constant
 * and each constant holds the next one in <code>next</code>.
 */
public abstract class Enum {
  /**
   * The next constant in the list, or null for the last one.
   */
  protected Enum next;
  private String name;
  private int value;

  /**
   * Constructor for a constant.
   *
   * @param name the name of the constant
   * @param value the value of the constant
   */
  protected Enum(String name, int value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public int getValue() {
    return value;
  }

  public String toString() {
    return name;
  }

  /**
   * Return the next constant in the list, or null after the last one.
   */
  public abstract Enum getNextEnum();

  /**
   * Return the position of a constant in the list that starts at first (0 for first),
   * or -1 when it is not in the list.
   */
  protected static int getIndex(Enum e, Enum first) {
    int i = 0;
    // Constants are compared by identity and the list is walked through getNextEnum rather than
    // the next field.
    for (Enum en = first; en != null; en = en.getNextEnum(), i++) {
      if (en == e)
        return i;
    }
    return -1;
  }

  /**
   * Return the constant at a position of the list that starts at first (0 for first),
   * or null when the position is outside the list.
   */
  protected static Enum get(int index, Enum first) {
    // A negative index gives null here. An index past the end gives null when the walk runs off
    // the list.
    if (index < 0)
      return null;
    Enum en = first;
    for (int i = 0; en != null && i < index; i++)
      en = en.getNextEnum();
    return en;
  }

  /**
   * Return the constant of the given name in the list that starts at first, or null.
   */
  protected static Enum get(String name, Enum first) {
    for (Enum en = first; en != null; en = en.getNextEnum()) {
      // A null name matches no constant and gives null.
      if (en.getName().equals(name))
        return en;
    }
    return null;
  }

  /**
   * Return the constant of the given value in the list that starts at first, or null.
   */
  protected static Enum getEnum(int value, Enum first) {
    for (Enum en = first; en != null; en = en.getNextEnum()) {
      // When values repeat, the first constant in list order wins.
      if (en.getValue() == value)
        return en;
    }
    return null;
  }

  /**
   * Property editor for the constants of an enumeration.  The text of a constant is the
   * resource found under classKey() followed by the name of the constant.
   */
  public abstract static class Editor extends PropertyEditorSupport {
    /**
     * The prefix of the resource keys, with its own trailing dot.
     */
    public abstract String classKey();

    /**
     * The bundle that holds the texts.
     */
    public abstract ResourceBundle resources();

    /**
     * The first constant of the list.
     */
    public abstract Enum first();

    /**
     * Return the text of a constant.
     */
    protected String getText(Enum e) {
      // For example classKey() "Sort." and name "UP" give the key "Sort.UP". A missing key makes
      // getString throw MissingResourceException.
      return resources().getString(classKey() + e.getName());
    }

    /**
     * Return the texts of all constants, in list order.
     */
    public String[] getTags() {
      Vector tags = new Vector();
      for (Enum en = first(); en != null; en = en.getNextEnum())
        tags.addElement(getText(en));
      String[] result = new String[tags.size()];
      tags.copyInto(result);
      return result;
    }

    public String getAsText() {
      Enum e = (Enum) getValue();
      // No value gives null text instead of a lookup.
      return e == null ? null : getText(e);
    }

    /**
     * Set the value to the constant whose text is the given one.
     *
     * @throws IllegalArgumentException when no constant has that text
     */
    public void setAsText(String text) throws IllegalArgumentException {
      for (Enum en = first(); en != null; en = en.getNextEnum()) {
        // When two constants share a text, the earlier one in the list is chosen.
        if (getText(en).equals(text)) {
          setValue(en);
          return;
        }
      }
      throw new IllegalArgumentException(text);
    }
  }
}
