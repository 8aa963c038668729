package com.ralnoro.expressions.visuals;

import java.util.List;

/**
 * One operation an expression editor offers: its name, the text shown for it, its symbol, and a
 * syntax template whose {0}, {1} ... slots stand for its operands, for example
 * <code>{0} * {1}</code>. It has no description.
 */
public class Operation extends FunctionFormat
{
  private String symbol;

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
    // An operation has no description, so it passes null.
    super(name, displayName, null, toolTip, fmtString, args);
    this.symbol = symbol;
  }

  /**
   * A list of operations shows each one by its symbol, not by its display name.
   */
  public String toString()
  {
    return symbol;
  }
}
