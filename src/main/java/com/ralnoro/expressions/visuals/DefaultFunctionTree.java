package com.ralnoro.expressions.visuals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultTreeModel;

/**
 * A function tree read from the shipped function lists (the ExpressionLists bundle of this
 * package). A tag such as SQL or MDX picks the list: its entries
 * <code>&lt;tag&gt;.function.1</code>, <code>.2</code> ... each hold
 * <code>category;label;syntax template;description;argument,argument</code>.
 * Categories appear in the order of their first function.
 */
public class DefaultFunctionTree extends DefaultTreeModel implements FunctionTreeInterface
{
  /** The bundle holding the shipped function and operation lists. */
  static final String LISTS_BUNDLE = "com.ralnoro.expressions.visuals.ExpressionLists";

  /**
   * Constructs an empty tree; subclasses set the root.
   */
  public DefaultFunctionTree()
  {
    // DefaultTreeModel accepts a null root; until a subclass calls setRoot the tree shows nothing.
    super(null);
  }

  /**
   * Constructs the tree of the functions listed under the tag.
   * @param tag the list to read, such as SQL or MDX
   */
  public DefaultFunctionTree(String tag)
  {
    super(null);
    FunctionNode root = new FunctionNode("root", "All functions", "All functions", "All functions");
    // Only looks a category up by name. The order of categories comes from root.add, which runs on
    // the first function of each category.
    Map categories = new HashMap();
    String[][] entries = readList(tag, "function");
    for (int i = 0; i < entries.length; i++)
    {
      String[] entry = entries[i];
      // A category that appears again further down the list joins its earlier node and does not
      // get a second one.
      FunctionNode category = (FunctionNode)categories.get(entry[0]);
      if (category == null)
      {
        category = new FunctionNode(entry[0], entry[0], entry[0], entry[0]);
        categories.put(entry[0], category);
        root.add(category);
      }
      // Fields: 0 category, 1 label (used as both name and display name), 2 syntax template, 3
      // description (also the tool tip), 4 arguments.
      category.addFunctionToCategory(new FunctionFormat(entry[1], entry[1], entry[3], entry[3], entry[2], args(entry[4])));
    }
    setRoot(root);
  }

  /**
   * Reads the entries <code>&lt;tag&gt;.&lt;kind&gt;.1</code>, <code>.2</code> ... up to the first
   * missing number, each split at ";" into five fields (missing trailing fields are empty).
   * An unknown tag gives no entries.
   */
  static String[][] readList(String tag, String kind)
  {
    List entries = new ArrayList();
    // getBundle sits outside the try, so a missing bundle throws instead of giving an empty list.
    ResourceBundle bundle = ResourceBundle.getBundle(LISTS_BUNDLE);
    // Stops at the first missing number, so a gap hides everything after it: entries .1, .2 and .4
    // give two entries.
    for (int n = 1; ; n++)
    {
      String value;
      try
      {
        value = bundle.getString(tag + "." + kind + "." + n);
      }
      catch (MissingResourceException e)
      {
        break;
      }
      String[] fields = new String[5];
      Arrays.fill(fields, "");
      // The limit of 5 keeps any further ';' inside the last field and does not drop it.
      String[] parts = value.split(";", 5);
      for (int i = 0; i < parts.length; i++)
        fields[i] = parts[i].trim();
      entries.add(fields);
    }
    return (String[][])entries.toArray(new String[entries.size()][]);
  }

  /**
   * Splits a comma-separated list of argument names; an empty text gives an empty list.
   */
  static List args(String names)
  {
    List args = new ArrayList();
    // "".split(",") gives one empty string, so without this check a function with no arguments
    // would get one blank argument.
    if (names.length() > 0)
      args.addAll(Arrays.asList(names.split(",")));
    return args;
  }
}
