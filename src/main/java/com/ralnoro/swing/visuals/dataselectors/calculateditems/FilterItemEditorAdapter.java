package com.ralnoro.swing.visuals.dataselectors.calculateditems;

import com.ralnoro.dataselectors.filters.FilterValueInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.swing.dataselectors.editors.FilterItemEditorInterface;
import com.ralnoro.swing.util.SASJavaHelp;

/**
 * Edits the expression of a filter item in the expression edit dialog. The filter item data is
 * the edited expression, wrapped as a filter value.
 */
public class FilterItemEditorAdapter extends BaseEditorAdapter implements FilterItemEditorInterface
{
   public FilterItemEditorAdapter( BusinessModel businessModel, SASJavaHelp javaHelp )
   {
      super( businessModel, javaHelp );
   }

   public void setFilterItemData( FilterValueInterface data )
   {
      // The filter value itself is passed on as the expression to edit, with no conversion.
      setExpression( data );
   }

   public Object getFilterItemData()
   {
      // Returns whatever the editor holds as its expression, not necessarily a
      // FilterValueInterface.
      return getExpression();
   }
}
