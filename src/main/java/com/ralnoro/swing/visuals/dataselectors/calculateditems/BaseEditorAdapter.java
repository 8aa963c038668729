package com.ralnoro.swing.visuals.dataselectors.calculateditems;

import com.ralnoro.dataselectors.calculateditems.BaseCalculatedObjectFactory;
import com.ralnoro.dataselectors.filters.DefaultFilterValue;
import com.ralnoro.dataselectors.filters.FilterValueInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.swing.dataselectors.editors.EditorInterface;
import com.ralnoro.swing.util.SASJavaHelp;
import com.ralnoro.swing.visuals.util.Util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

/**
 * Adapts the calculated item edit dialog to EditorInterface. The caller sets an expression, shows
 * the editor, checks isEditOK, and then reads the result from getExpression as a
 * FilterValueInterface.
 */
public class BaseEditorAdapter implements EditorInterface
{
   protected SASJavaHelp       _javaHelp = null;
   protected BusinessModel        _businessModel = null;
   protected ResourceScope        _resourceScope = ResourceScope.BUSINESS_SCOPE;
   protected int                  _expressionType = 0;
   protected Object               _expressionObject = null;
   protected ExpressionInterface  _expression = null;
   protected AdvancedCalculatedItemEditorInterface _editDialog = null;
   protected FilterValueInterface _returnValue = null;

   public BaseEditorAdapter( BusinessModel businessModel, SASJavaHelp javaHelp )
   {
      _businessModel = businessModel;
      // store and use the java help object
      _javaHelp = javaHelp;
      // No expression exists yet, so the scope comes only from the model. A BusinessQuery or a
      // null model gives BUSINESS_SCOPE, and any other model gives BUSINESS_AND_PHYSICAL_SCOPE.
      _resourceScope = findScope( businessModel, null );
   }

   /**
    * find the ResourceScope for the specified ExpressionInterface.<p>
    * get the ResourceScope from the BusinessModel if the specified Expression is
    * not a ResourceAware instance.
    */
   static ResourceScope findScope( BusinessModel businessModel, ExpressionInterface expression )
   {
      // This default is returned when the expression is not resource aware and the model is null.
      ResourceScope scope = ResourceScope.BUSINESS_SCOPE;
      if ( expression instanceof ResourceAwareStringExpression )
         scope = ((ResourceAwareStringExpression)expression).getResourceScope();
      else if ( businessModel != null )
      {
         // a BusinessQuery uses the business scope
         if ( businessModel instanceof BusinessQuery )
            scope = ResourceScope.BUSINESS_SCOPE;
         // any other model uses business and physical data
         else
            scope = ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE;
      }
      return scope;
   }

   //*******************************************************************************
   //* implement interface
   //*******************************************************************************
   /**
    * set the expression.<p> the object may be a FilterValue.
    */
   public void setExpression( Object expressionObject )
   {
      // A filter value's data is preferred over its unformatted value, but an ExpressionInterface
      // in either one wins over a plain object.
      if ( expressionObject instanceof FilterValueInterface )
      {
         FilterValueInterface fvi = (FilterValueInterface)expressionObject;
         // use the data and check the unformattedValue if we can get an ExpressionInterface.
         Object data = fvi.getData();
         Object unformatted = fvi.getUnformattedValue();
         // allow for when the ExpressionInterface is passed as the unformatted value
         if ( data instanceof ExpressionInterface )
            expressionObject = data;
         else if ( unformatted instanceof ExpressionInterface )
            expressionObject = unformatted;
         else if ( data != null )
            expressionObject = data;
         else if ( unformatted != null )
            expressionObject = unformatted;
         // else leave expressionObject as it is
      }
      // keep the object so a new ExpressionInterface can be created when the type changes
      _expressionObject = expressionObject;

      ExpressionInterface expression = null;
      // An existing ExpressionInterface is used as is, and its own scope overrides the model's
      // scope. _expressionType does not apply to it.
      if ( expressionObject instanceof ExpressionInterface )
      {
         expression = (ExpressionInterface)expressionObject;
         _resourceScope = findScope(_businessModel, expression );
      }
      else
      {
         // get a new ExpressionInterface using the String representation using the specified expression type
         _resourceScope = findScope(_businessModel, null );
         // A null object is parsed as an empty string instead of failing. If parsing fails,
         // _expression becomes null.
         String text = (expressionObject == null) ? "" : expressionObject.toString();

         int type = _expressionType;
         // create a new expression using the specified string and type
         expression = newExpression( text, type );
      }
      // The cached _returnValue is not cleared here. If getExpression has already been called, it
      // keeps returning the earlier wrapped expression until showEditor or a successful isEditOK
      // resets it.
      _expression = expression;
   } // end of setExpression

   public Object getExpression()
   {
      // The wrapper is built lazily and cached. It stays null while _expression is null.
      if ( _returnValue == null )
         _returnValue = wrapperResult( _expression );
      return _returnValue;
   }

   /**
    * set the expression type for the new ExpressionInterface. <p>
    */
   public void setExpressionType( int type )
   {
      // Setting the same type again is a no-op. Only a non-expression object is parsed again with
      // the new type, because an ExpressionInterface carries its own type.
      if ( type != _expressionType )
      {
         _expressionType = type;
         // now we need to set the expression object
         if ( ! (_expressionObject instanceof ExpressionInterface) )
            setExpression( _expressionObject );
      }
   }

   /**
    * get the expression type for the new ExpressionInterface. <p>
    */
   public int getExpressionType( )
   {
      return _expressionType;
   }

   /**
    * show the edit dialog using the specified parent object.
    * <p>
    * Acceptable parents are either a java.awt.Component or java.awt.Frame.<p>
    * If a wrong object type is specified, nothing is shown.
    */
   public void showEditor( Object userData )
   {
      Frame parent = null;
      // A Frame is used directly, and any other Component is resolved to its enclosing frame. Any
      // other object returns before the earlier dialog or result is touched.
      if ( userData instanceof java.awt.Frame )
         parent = (java.awt.Frame)userData;
      else if ( userData instanceof Component )
         parent = Util.getParentFrame( (Component)userData );
      else
         return;
      // Clears the cached result so that a cancelled edit does not return a wrapper from an
      // earlier session.
      _returnValue = null;
      // create the edit dialog
      _editDialog = newAdvancedCalculatedItemEditorInterface( parent );
      // show modally
      if ( _editDialog instanceof Window )
      {
         // Layout must happen before setVisible. The dialog is modal, so setVisible blocks until
         // the user closes it.
         layoutDialog( parent );
         ((Window)_editDialog).setVisible(true);
      }
   }

   protected void layoutDialog( Frame parent )
   {
      // set the maxOutputObservations if previously set
      if ( _userSetMaxOutputObservations )
         _editDialog.setMaxOutputObservations( getMaxOutputObservations() );
      // component sizing should occur before it's layed out and centered
      ((Window)_editDialog).pack();
      // if the parent is missing or not visible, it can't be used as a center window component.
      if ( parent != null && parent.isVisible() )
         Util.centerOverWindow( (Window)_editDialog, parent );
   }

   /**
    * return whether the user made a selection (true = OK).
    */
   public boolean isEditOK()
   {
      if ( _editDialog == null )
         return false;

      // if the user pressed the OK button we need to post some updates
      int rc = _editDialog.getReturnValue();
      // A dialog return value of 1 means OK. Any other value leaves _expression unchanged.
      boolean success = (rc == 1);
      if ( success )
      {
         // This reads the edited expression once per call, so repeated calls after OK fetch it
         // from the dialog again.
         _expression = getExpressionFromDialog();
         // so getExpression wraps the new expression
         _returnValue = null;
      }
      return success;
   }

   //*******************************************************************************
   //* helper methods
   //*******************************************************************************
   /**
    * create a new ExpressionInterface using the specified String.<p>
    * The ResourceScope used to create an ExpressionInterface, is based on what was
    * found by looking at the underlying ExpressionInterface or the BusinessModel.
    *
    * @param   text                the expression
    * @param   type                the expression type
    * @return  ExpressionInterface, or null if it could not be created
    */
   private ExpressionInterface newExpression( String text, int type )
   {
      ExpressionInterface expression = null;
      try
      {
         // MetadataException is swallowed, and the caller sees null instead of an exception.
         expression = StringExpressionUtil.getInstance().newExpression( _businessModel, text, type, _resourceScope );
      }
      catch ( MetadataException me ){}
      return expression;
   }

   /**
    * package the the specified ExpressionInterface and the readable String value into a
    * FilterValueInterface.<p>
    * The return value will be null if the ExpressionInterface is null.
    *
    * @param   expression          the expression
    * @return  FilterValueInterface
    */
   private FilterValueInterface wrapperResult( ExpressionInterface expression )
   {
      if ( expression == null )
         return null;
      Object value = expression;
      Object unformattedValue = expression;
      int dataType = expression.getExpressionType();
      String formattedValue = null;
      try
      {
         // If readable text cannot be produced, the formatted value stays null while the value
         // itself is still returned.
         formattedValue = StringExpressionUtil.getInstance().getReadableText(expression);
      }
      catch ( MetadataException me ){}
      Object format = null;

      FilterValueInterface fvi
         = new DefaultFilterValue( value, formattedValue, dataType, format, unformattedValue );
      return fvi;
   } // end of wrapperResult

   //*******************************************************************************
   //* sub class override
   //*******************************************************************************
   protected AdvancedCalculatedItemEditorInterface newAdvancedCalculatedItemEditorInterface( Frame parent )
   {
      // Subclasses that override this must also override getExpressionFromDialog, because the
      // default cast assumes an AdvancedExpressionEditDialog.
      return new AdvancedExpressionEditDialog( parent, true, _expression, _businessModel, _javaHelp );
   }

   protected ExpressionInterface getExpressionFromDialog( )
   {
      return ((AdvancedExpressionEditDialog)_editDialog).getExpression();
   }

   /** indicate whether the user previously set the max output observations */
   protected boolean _userSetMaxOutputObservations = false;
   /**
    * This is only meaningful once _userSetMaxOutputObservations is true. Until then the getter
    * ignores it.
    */
   protected int     _maxMaxOutputObservations = -1;
   /**
    * get the maxOutputObservation value for a WHERE clause editor. <p>
    * Defaults to BaseCalculatedObjectFactory.DEFAULT_GOVERNING_LIMIT
    * unless it was set.
    */
   public int getMaxOutputObservations( )
   {
      // For example, before any set call this returns DEFAULT_GOVERNING_LIMIT. After
      // setMaxOutputObservations(500) it returns 500.
      if ( ! _userSetMaxOutputObservations )
         return BaseCalculatedObjectFactory.DEFAULT_GOVERNING_LIMIT;
      // else there was a previous setting
      return _maxMaxOutputObservations;
   }

   /**
    * set the maxOutputObservation value for a WHERE clause editor. <p>
    */
   public void setMaxOutputObservations( int max )
   {
      _maxMaxOutputObservations = max;
      _userSetMaxOutputObservations = true;
   }
   //*******************************************************************************
   //* end helper methods
   //*******************************************************************************
}
