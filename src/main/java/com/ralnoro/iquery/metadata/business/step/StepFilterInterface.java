package com.ralnoro.iquery.metadata.business.step;

/**
 * A step that filters the members of an OLAP data item. The action type
 * tells which user action (drill, expand, collapse, ...) added the step.
 */
public interface StepFilterInterface extends StepInterface {
   /**
    * Returns the code (0 to 7) of the action that added this step.
    */
   public int getActionType();

   /**
    * Sets the code (0 to 7) of the action that added this step.
    */
   public void setActionType(int actionType);
}
