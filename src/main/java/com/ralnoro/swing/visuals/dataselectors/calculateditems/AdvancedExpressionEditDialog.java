package com.ralnoro.swing.visuals.dataselectors.calculateditems;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog with one expression field, OK and Cancel. The text is read as an expression of the
 * business model; while invalid expressions may not be saved, OK keeps the dialog open and
 * shows why the text is not an expression.
 */
public class AdvancedExpressionEditDialog extends JDialog implements AdvancedCalculatedItemEditorInterface
{
   private BusinessModel    _businessModel;
   private ResourceScope    _scope;
   /**
    * Stays 0 unless an expression is given; newExpression is asked for this type.
    */
   private int              _expressionType = 0;
   private int              _returnValue = 0;
   /**
    * True by default, so OK closes the dialog even when the text is not an expression.
    */
   private boolean          _saveInvalidExpressionsEnabled = true;
   private ExpressionInterface _expression = null;

   JTextField _expressionField = new JTextField( 40 );
   /**
    * A space rather than an empty text, so the label takes up its line before any message is
    * shown.
    */
   JLabel     _messageLabel = new JLabel( " " );
   JButton    _okButton = new JButton( "OK" );
   JButton    _cancelButton = new JButton( "Cancel" );

   /**
    * @param parent the owner frame, may be null
    * @param modal whether setVisible(true) blocks until the dialog closes
    * @param expression the expression to edit, or null for an empty field
    * @param businessModel the model whose items the expression may name
    * @param javaHelp the online help handle, may be null
    */
   public AdvancedExpressionEditDialog( Frame parent, boolean modal, ExpressionInterface expression,
                                        BusinessModel businessModel, SASJavaHelp javaHelp )
   {
      super( parent, "Expression", modal );
      _businessModel = businessModel;
      // The scope is found before the text is made, since both getText and newExpression use it.
      _scope = BaseEditorAdapter.findScope( businessModel, expression );
      if ( expression != null )
      {
         _expressionType = expression.getExpressionType();
         try
         {
            _expressionField.setText( StringExpressionUtil.getInstance().getText( expression, _scope, businessModel ) );
         }
         catch ( MetadataException me )
         {
            // When the text cannot be made, the field stays empty and the label shows why.
            _messageLabel.setText( me.getMessage() );
         }
      }
      JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
      buttons.add( _okButton );
      buttons.add( _cancelButton );
      getContentPane().add( _expressionField, BorderLayout.NORTH );
      getContentPane().add( _messageLabel, BorderLayout.CENTER );
      getContentPane().add( buttons, BorderLayout.SOUTH );
      // Pressing Enter in the dialog presses OK.
      getRootPane().setDefaultButton( _okButton );

      _okButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            ok();
         }
      } );
      _cancelButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            // Resetting to 0 makes getExpression return null, even after an earlier OK.
            _returnValue = 0;
            setVisible( false );
         }
      } );
   }

   /**
    * Reads the field as an expression and closes the dialog with OK, unless the text is not an
    * expression and invalid expressions may not be saved.
    */
   void ok()
   {
      // Cleared first, so a failed read leaves no expression from an earlier OK.
      _expression = null;
      try
      {
         _expression = StringExpressionUtil.getInstance().newExpression( _businessModel,
            _expressionField.getText(), _expressionType, _scope );
      }
      catch ( MetadataException me )
      {
         _messageLabel.setText( me.getMessage() );
         // When invalid expressions may be saved, OK still closes with return value 1 and a null
         // expression.
         if ( ! _saveInvalidExpressionsEnabled )
            return;
      }
      _returnValue = 1;
      setVisible( false );
   }

   /**
    * Returns the expression the dialog was closed with, or null when it was cancelled or the
    * text was not an expression.
    */
   public ExpressionInterface getExpression()
   {
      // An OK with text that was not an expression also gives null here.
      return ( _returnValue == 1 ) ? _expression : null;
   }

   public int getReturnValue()
   {
      return _returnValue;
   }

   /**
    * This dialog lists no server values, so the limit has nothing to govern here.
    */
   public void setMaxOutputObservations( int max )
   {
   }

   public void setSaveInvalidExpressionsEnabled( boolean enabled )
   {
      _saveInvalidExpressionsEnabled = enabled;
   }
}
