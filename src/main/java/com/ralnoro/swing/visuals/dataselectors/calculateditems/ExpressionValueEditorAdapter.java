package com.ralnoro.swing.visuals.dataselectors.calculateditems;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.swing.dataselectors.editors.ExpressionValueEditorInterface;
import com.ralnoro.swing.util.SASJavaHelp;

/**
 * Edits the expression value of a filter condition in the expression edit dialog.
 */
public class ExpressionValueEditorAdapter extends BaseEditorAdapter implements ExpressionValueEditorInterface
{
   public ExpressionValueEditorAdapter( BusinessModel businessModel, SASJavaHelp javaHelp )
   {
      // This class adds no code, so all three ExpressionValueEditorInterface methods come from
      // BaseEditorAdapter.
      super( businessModel, javaHelp );
   }
}
