package com.ralnoro.dataselectors;

/**
 * A view (a dialog or a page) that shows a selector model and lets the user
 * change it. The selector commands hand it their selector model; the caller
 * supplies the view.
 */
public interface DataSelectorInterface
{
  /**
   * Sets the selector model the view shows.
   */
  public void setSelectorModel(Object selectorModel);

  /**
   * Returns the selector model the view shows, with the user's changes.
   */
  public Object getSelectorModel();

  /**
   * Shows or hides the view.
   */
  public void setVisible(boolean visible);
}
