package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.ContentsChangedInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;

/**
 * A selector command: it shows a selector model in a view (the selector),
 * lets the view change it, and commits the result to the command's model or
 * cancels it.
 */
public interface DataSelectorCommandInterface extends ContentsChangedInterface
{
  /**
   * Runs one step of the command: "SHOW", "PROCESS", "COMMIT" or "CANCEL".
   */
  public void execute(Object event);

  /**
   * Drops the changes made since the selector was shown.
   */
  public void cancel();

  /**
   * Sets the model the command changes, for instance a business query
   * adapter.
   */
  public void setModel(Object model);

  public Object getModel();

  /**
   * Sets the view that shows the selector model.
   */
  public void setSelector(DataSelectorInterface selector);

  public DataSelectorInterface getSelector();

  public void setSelectorModel(Object selectorModel);

  public Object getSelectorModel();

  /**
   * Sets an attribute of the command, for instance the request of the page
   * that runs it.
   */
  public void setAttribute(String name, Object value);

  /**
   * Returns true once the command was committed or cancelled.
   */
  public boolean isComplete();
}
