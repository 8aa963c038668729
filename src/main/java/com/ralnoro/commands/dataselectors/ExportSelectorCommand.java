package com.ralnoro.commands.dataselectors;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.table.TableModel;

/**
 * Selector command that exports the result rows of its model. The selector
 * model names the destination file (a File or a path); commit writes the
 * column names and then each row as comma-delimited text, quoting values that
 * hold a comma, a quote or a line break.
 */
public class ExportSelectorCommand extends BaseSelectorCommand
{
  public ExportSelectorCommand()
  {
    super();
  }

  /**
   * Hands the destination to the view so that the user can choose it.
   */
  protected void show(Object evt)
  {
    if (selector != null)
      selector.setSelectorModel(selectorModel);
    super.show(evt);
  }

  /**
   * Writes the rows of the model to the destination.
   */
  protected void commit(Object evt) throws IOException
  {
    // The view's choice wins; the command's own selectorModel is only the fallback.
    Object destination = (selector != null && selector.getSelectorModel() != null)
        ? selector.getSelectorModel() : selectorModel;
    if (destination == null)
      throw new IllegalStateException("No export destination is set.");
    if (!(model instanceof TableModel))
      throw new IllegalStateException("Only a table model can be exported.");
    // Any destination that is not a File is used as a path through its toString.
    File file = (destination instanceof File) ? (File) destination : new File(destination.toString());
    TableModel table = (TableModel) model;
    // Creates or truncates the file and writes in the platform default charset.
    Writer out = new FileWriter(file);
    try
    {
      int columns = table.getColumnCount();
      for (int c = 0; c < columns; c++)
        writeValue(out, table.getColumnName(c), c);
      // Lines end with "\n" on every platform.
      out.write("\n");
      for (int r = 0; r < table.getRowCount(); r++)
      {
        for (int c = 0; c < columns; c++)
          writeValue(out, table.getValueAt(r, c), c);
        out.write("\n");
      }
    }
    finally
    {
      // Closed even when a write fails; the exception then skips the event info and completion
      // below.
      out.close();
    }
    // Recorded only after the file was written and closed without error.
    eventInfo.put("file", file);
    super.commit(evt);
  }

  private static void writeValue(Writer out, Object value, int column) throws IOException
  {
    // The comma goes before every column but the first, so no line ends with one.
    if (column > 0)
      out.write(",");
    String text = (value == null) ? "" : value.toString();
    if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0)
    {
      StringBuffer quoted = new StringBuffer("\"");
      for (int i = 0; i < text.length(); i++)
      {
        char ch = text.charAt(i);
        // A quote is doubled: a"b is written as "a""b".
        if (ch == '"')
          quoted.append('"');
        quoted.append(ch);
      }
      text = quoted.append('"').toString();
    }
    out.write(text);
  }
}
