package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.ContentsChangedInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Root class of the selector commands. execute runs one step of the selector
 * life cycle: show hands the selector model to the view (the selector),
 * process takes the view's changes, commit writes them to the model and
 * cancel drops them. The view is set by the caller, or made from the action
 * class given to the constructor.
 */
public abstract class BaseSelectorCommand extends BaseCommand
    implements DataSelectorCommandInterface, ContentsChangedInterface
{
  /**
   * Names of the steps that execute runs.
   */
  public static final String SHOW = "SHOW";
  public static final String PROCESS = "PROCESS";
  public static final String COMMIT = "COMMIT";
  public static final String CANCEL = "CANCEL";

  /**
   * The model the command changes.
   */
  protected Object model;

  /**
   * The view showing the selector model.
   */
  protected DataSelectorInterface selector;

  /**
   * The selector model; when set, commit uses it instead of the view's.
   */
  protected Object selectorModel;

  /**
   * What the last step changed.
   */
  protected HashMap eventInfo = new HashMap();

  /**
   * Source of the change.
   */
  protected Object eventSource;

  /**
   * Indicates whether the model has changed.
   */
  protected boolean contentsChanged;

  /**
   * Class name of the view, made when no view was set.
   */
  protected String actionClass;

  private boolean complete;

  public BaseSelectorCommand()
  {
  }

  public BaseSelectorCommand(String name)
  {
    super(name);
  }

  /**
   * @param name name of command
   * @param actionClass class of the view to present the selector
   */
  public BaseSelectorCommand(String name, String actionClass)
  {
    super(name);
    this.actionClass = actionClass;
  }

  /**
   * Runs the step named by event when it is a String, else by the "mode"
   * attribute; SHOW when neither names one.
   */
  public void execute(Object event)
  {
    // A String event names the step itself and overrides "mode". Any other event, null included,
    // falls back to the attribute. The step is compared ignoring case through toString, so "mode"
    // may hold any object.
    Object step = (event instanceof String) ? event : getAttribute("mode");
    if (step == null)
      step = SHOW;
    // Resolved before every step, so all steps see the view made from actionClass. This throws
    // IllegalStateException when the view cannot be made.
    selector = getSelector();
    if (SHOW.equalsIgnoreCase(step.toString()))
      show(event);
    else if (PROCESS.equalsIgnoreCase(step.toString()))
      process(event);
    else if (COMMIT.equalsIgnoreCase(step.toString()))
    {
      try
      {
        commit(event);
      }
      catch (IOException e)
      {
        // Wrapped because execute declares no checked exception; the IOException stays as the
        // cause.
        throw new UncheckedIOException(e);
      }
    }
    else if (CANCEL.equalsIgnoreCase(step.toString()))
      cancel(event);
    else
      throw new IllegalArgumentException(MessageFormat.format(
        RB.getStringResource("BaseSelectorCommand.unknownStep.txt"), new Object[] {step}));
  }

  /**
   * Shows the view. Subclasses hand it the selector model first.
   */
  protected void show(Object event)
  {
    if (selector != null)
      selector.setVisible(true);
    // The command stays incomplete from show until commit or cancel.
    setComplete(false);
  }

  /**
   * Takes a change made in the view; subclasses do the work.
   */
  protected void process(Object event)
  {
  }

  /**
   * Ends the command after subclasses wrote the changes to the model.
   */
  protected void commit(Object event) throws IOException
  {
    if (selector != null)
      selector.setVisible(false);
    // Subclasses call this last, so the command becomes complete only after their write succeeded.
    setComplete(true);
  }

  /**
   * Ends the command without changing the model.
   */
  public void cancel(Object event)
  {
    // Any change is discarded, so getEventInfo returns null afterwards.
    contentsChanged = false;
    if (selector != null)
      selector.setVisible(false);
    setComplete(true);
  }

  public void cancel()
  {
    cancel(null);
  }

  public void setModel(Object model)
  {
    this.model = model;
  }

  public Object getModel()
  {
    return model;
  }

  public void setSelector(DataSelectorInterface selector)
  {
    this.selector = selector;
  }

  /**
   * Returns the view; without one, makes it from the action class.
   */
  public DataSelectorInterface getSelector()
  {
    if (selector == null && actionClass != null)
    {
      try
      {
        // Made once and kept. The class needs a public no-argument constructor, and any failure,
        // including a class that is not a DataSelectorInterface, becomes IllegalStateException
        // with the cause.
        selector = (DataSelectorInterface) Class.forName(actionClass).newInstance();
      }
      catch (Exception e)
      {
        throw new IllegalStateException(MessageFormat.format(
          RB.getStringResource("BaseSelectorCommand.noSelector.txt"), new Object[] {actionClass}), e);
      }
    }
    return selector;
  }

  public void setSelectorModel(Object selectorModel)
  {
    this.selectorModel = selectorModel;
  }

  public Object getSelectorModel()
  {
    return selectorModel;
  }

  public void setComplete(boolean complete)
  {
    this.complete = complete;
  }

  public boolean isComplete()
  {
    return complete;
  }

  public boolean isContentsChanged()
  {
    return contentsChanged;
  }

  /**
   * Returns the event info, or null when the model did not change.
   */
  public HashMap getEventInfo()
  {
    // eventInfo is returned itself, not a copy.
    return contentsChanged ? eventInfo : null;
  }
}
