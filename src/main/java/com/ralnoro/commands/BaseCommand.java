package com.ralnoro.commands;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Root class of the commands. A command has a name, a locale and a set of
 * named attributes (for instance the request and response of the page that
 * runs it), and does its work in execute.
 */
public abstract class BaseCommand
{
  /**
   * Name of the command.
   */
  private String name;

  /**
   * Named attributes of the command.
   */
  private Hashtable attributes = new Hashtable();

  /**
   * Locale of the command; null means the default locale.
   */
  private Locale locale;

  /**
   * Create a BaseCommand.
   */
  public BaseCommand()
  {
  }

  /**
   * Create a BaseCommand with a command name.
   *
   * @param name name of command
   */
  public BaseCommand(String name)
  {
    // name may be null; getName then returns null.
    this.name = name;
  }

  /**
   * Returns the name of the command.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the attribute with the given name, or null if it is not set.
   */
  public Object getAttribute(String attributeName)
  {
    // Hashtable throws NullPointerException for a null attributeName.
    return attributes.get(attributeName);
  }

  /**
   * Sets the attribute with the given name. A null value removes it.
   */
  public void setAttribute(String attributeName, Object value)
  {
    // Hashtable holds no null values, so null removes the attribute instead.
    if (value == null)
      attributes.remove(attributeName);
    else
      attributes.put(attributeName, value);
  }

  /**
   * Returns the locale of the command, the default locale if none was set.
   */
  public Locale getLocale()
  {
    // Read on every call while none is set, so a later Locale.setDefault changes this command's
    // locale too.
    return (locale == null) ? Locale.getDefault() : locale;
  }

  /**
   * Sets the locale of the command.
   */
  public void setLocale(Locale locale)
  {
    // Setting null goes back to following the default locale.
    this.locale = locale;
  }

  /**
   * Runs the command.
   *
   * @param event the event that triggered the command, or null
   */
  public abstract void execute(Object event);
}
