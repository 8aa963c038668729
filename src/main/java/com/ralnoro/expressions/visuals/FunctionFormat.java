package com.ralnoro.expressions.visuals;

import java.util.List;

/**
 * One form of a function an expression editor offers: its name, the text shown for it, and a
 * syntax template whose {0}, {1} ... slots stand for its arguments.
 */
public class FunctionFormat
{
  private String name;
  private String displayName;
  private String description;
  private String toolTip;
  private String fmtString;
  /**
   * May be null; it then means no arguments.
   */
  private List args;

  /**
   * @param name the name (identifier) of the function
   * @param displayName the text shown for the function
   * @param description the description of the function
   * @param toolTip the tool tip of the function
   * @param fmtString the syntax template, a MessageFormat pattern with one slot per argument
   * @param args the arguments, one per slot; may be null when the function takes none
   */
  public FunctionFormat(String name, String displayName, String description, String toolTip, String fmtString, List args)
  {
    this.name = name;
    this.displayName = displayName;
    this.description = description;
    this.toolTip = toolTip;
    this.fmtString = fmtString;
    this.args = args;
  }

  public String getName()
  {
    return name;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getDescription()
  {
    return description;
  }

  public String getToolTip()
  {
    return toolTip;
  }

  /**
   * Returns the text shown for one argument in the syntax. Subclasses show their own argument
   * objects by another text.
   */
  protected String getArgDisplayName(Object obj)
  {
    // A null argument shows as an empty string, so the template slot is left blank instead of
    // showing "null".
    return (obj == null) ? "" : obj.toString();
  }

  /**
   * JTree shows a leaf by the toString of its user object, so this text is the label the tree
   * shows for the function.
   */
  public String toString()
  {
    return displayName;
  }
}
