package com.ralnoro.actionprovider;

/**
 * A command that can say whether it applies in a context.
 */
public interface CommandSupportedInterface
{
  /**
   * Returns true if the command is supported in the given context.
   */
  public boolean isSupported(ActionSupportFilter actionFilter);
}
