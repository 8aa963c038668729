package com.ralnoro.expressions.visuals;

import java.util.List;

/**
 * One operation an expression editor offers: its name, the text shown for it, its symbol, and a
 * syntax template whose {0}, {1} ... slots stand for its operands.
 */
public class Operation
{
  private String name;
  private String displayName;
  private String symbol;
  private String toolTip;
  private String fmtString;
  private List args;

  /**
   * @param name the name (identifier) of the operation
   * @param displayName the text shown for the operation
   * @param symbol the symbol of the operation, such as + or AND
   * @param toolTip the tool tip of the operation
   * @param fmtString the syntax template, a MessageFormat pattern with one slot per operand
   * @param args the operands, one per slot
   */
  public Operation(String name, String displayName, String symbol, String toolTip, String fmtString, List args)
  {
    this.name = name;
    this.displayName = displayName;
    this.symbol = symbol;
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

  public String getSymbol()
  {
    return symbol;
  }

  public String getToolTip()
  {
    return toolTip;
  }

  /**
   * Returns the syntax template with each slot filled by the display name of its operand, for
   * example <code>number * number</code> for <code>{0} * {1}</code>.
   */
  public String getSyntax()
  {
    int count = (args == null) ? 0 : args.size();
    Object[] names = new Object[count];
    for (int i = 0; i < count; i++)
      names[i] = getArgDisplayName(args.get(i));
    return FunctionFormat.fill(fmtString, names);
  }

  /**
   * Returns the text shown for one operand in the syntax. Subclasses show their own operand
   * objects by another text.
   */
  protected String getArgDisplayName(Object obj)
  {
    return (obj == null) ? "" : obj.toString();
  }

  public String toString()
  {
    return symbol;
  }
}
