package com.ralnoro.swing.visuals.dataselectors.calculateditems;

/**
 * An edit dialog for a calculated item or expression, as BaseEditorAdapter drives it.
 */
public interface AdvancedCalculatedItemEditorInterface
{
   /** Returns 1 when the user closed the dialog with OK, 0 otherwise. */
   public int getReturnValue();

   /** Sets the maximum number of values the dialog reads from the server. */
   public void setMaxOutputObservations( int max );

   /** Sets whether OK may close the dialog with an expression that is not valid. */
   public void setSaveInvalidExpressionsEnabled( boolean enabled );
}
