/*
 * Collects error messages in the order they are added and renders them as one report: a header
 * line, then each message on its own tab-indented line.
 */
package com.ralnoro.iquery.metadata.expr.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpressionErrors
{
   private List _errors;

   //-------------
   // constructor
   //-------------
   public ExpressionErrors()
   {
      _errors = new ArrayList();
   }
   
   //----------------
   // public methods
   //----------------
   public void addError(String s)
   {
      _errors.add(s);
   }
   
   public boolean hasErrors()
   {
      // True once addError has been called at least once; duplicate messages are kept and counted.
      return ( _errors.size() > 0 );
   }
   
   public String getErrorsAsString()
   {
      StringBuffer buf = new StringBuffer();
      
      buf.append("Expression Errors:\n");
      for (Iterator i = _errors.iterator(); i.hasNext();)
      {
         buf.append("\t" + i.next() + "\n");
      }
      
      return buf.toString();
   }
}
