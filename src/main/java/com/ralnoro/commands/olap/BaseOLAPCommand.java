package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.ContentsChangedInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.HashMap;

/**
 * Root class for OLAP commands. These commands implement
 * ContentsChangedInterface
 */
public abstract class BaseOLAPCommand extends BaseCommand implements ContentsChangedInterface,
        CommandStatusInterface {

  /**
   * Model using the OLAPDataSetInterface
   */
  protected OLAPDataSetInterface model;

  /**
   * Used to identify if we are controlling a SWING browser
   */
  protected boolean swing;

  /**
   * Indicates whether the model has changed
   */
  protected boolean contentsChanged;

  /**
   * HashMap containing the info necessary to classify a change in the model
   */
  protected HashMap eventInfo = new HashMap(2);

  /**
   * Source of the event
   */
  protected Object eventSource;

  /**
   * Keys and values used in eventInfo to say which part of the model changed.
   */
  public static final String ROW = "ROW";
  public static final String COLUMN = "COLUMN";
  public static final String ROW_COLUMN = "ROW_COLUMN";
  public static final String CELL = "CELL";
  public static final String REFRESH = "REFRESH";
  public static final String INITIALIZE = "INITIALIZE";
  public static final String EXCHANGE = "EXCHANGE";


  /**
   * Create a BaseOLAPCommand.
   */
  public BaseOLAPCommand() {

  }

  /**
   * Create a BaseOLAPCommand with a command name.
   *
   * @param name name of command
   */
  public BaseOLAPCommand(String name) {

    super(name);
  }

  /**
   * Create a BaseOLAPCommand with a command name and is from a swing browser or not
   *
   * @param name  name of command
   * @param swing true if we are are controlling a SWING browser
   */
  public BaseOLAPCommand(String name, boolean swing) {

    this(name);
    this.setSwing(swing);
  }


  /**
   * Returns true if the model has changed
   */
  public boolean isContentsChanged() {

    return this.contentsChanged;
  }

  /**
   * Returns information about the action
   */
  public HashMap getEventInfo() {

    // Listeners see the event info only after a change was flagged, and get null otherwise.
    if (contentsChanged)
      return this.eventInfo;
    return null;
  }

  /**
   * Returns the source of the event
   */
  public Object getEventSource() {

    return this.eventSource;
  }

  /**
   * Indicates the source of a model change This would typically be set by a command handler when
   * the command being handled has resulted in a change to the model This would also be done by
   * another action command that used this command for its execution and causes the model change
   */
  public void setEventSource(Object eventSource) {

    this.eventSource = eventSource;
  }

  /**
   * Returns whether the command is supported for the indicated context.
   *
   * @param actionFilter context where command should or should not be applied
   * @return boolean whether command is supported
   */
  public abstract boolean isSupported(ActionSupportFilter actionFilter);

  /**
   * Returns status of this command in the given context
   *
   * @param actionFilter Context information for getting/setting status
   * @return int indicating status of command
   */
  public abstract int getCommandStatus(ActionSupportFilter actionFilter);

  /**
   * Sets the currently active model object
   */
  public void setModel(OLAPDataSetInterface model) {

    this.model = model;
  }

  /**
   * Returns the currently active model object
   */
  public OLAPDataSetInterface getModel() {

    return this.model;
  }

  /**
   * Sets whether or not we are controlling a swing browser
   */
  public void setSwing(boolean swing) {
    this.swing = swing;
  }

  /**
   * Returns true if we are controlling a swing browser
   */
  public boolean isSwing() {
    return this.swing;
  }

}
