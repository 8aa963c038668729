package com.ralnoro.expressions.visuals;

/**
 * An operation list read from the shipped lists (the ExpressionLists bundle of this package). A
 * tag such as SQL or MDX picks the list: its entries <code>&lt;tag&gt;.operation.1</code>,
 * <code>.2</code> ... each hold <code>group;label;symbol;syntax template;operand,operand</code>.
 * A null element is put between two groups.
 */
public class DefaultOperationList extends OperationList
{
  /**
   * Constructs the list of the operations listed under the tag.
   * @param tag the list to read, such as SQL or MDX
   */
  public DefaultOperationList(String tag)
  {
    super();
    String[][] entries = DefaultFunctionTree.readList(tag, "operation");
    for (int i = 0; i < entries.length; i++)
    {
      String[] entry = entries[i];
      // Compares only with the entry before it. A group split by another group gives two runs,
      // each with its own separator.
      if (i > 0 && !entry[0].equals(entries[i - 1][0]))
        add(null);
      // Fields: 1 label (name, display name and tool tip), 2 symbol, 3 syntax template, 4
      // operands.
      add(new Operation(entry[1], entry[1], entry[2], entry[1], entry[3], DefaultFunctionTree.args(entry[4])));
    }
  }
}
