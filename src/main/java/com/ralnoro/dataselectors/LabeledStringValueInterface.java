package com.ralnoro.dataselectors;

/**
 * An entry with a label to show and a string value to use.
 */
public interface LabeledStringValueInterface
{
  /**
   * The label is what the user sees; the value is what callers use.
   */
  public String getLabel();

  public String getValue();
}
