/*
 * Holds the raw text found between an opening "<!--" and a closing "-->" marker as an expression
 * token tagged ESCAPE_IDENTIFIER, so ExpressionIdentifier.isEscape is true for it and
 * getStringValue returns getEscapeString. The character constants spell the same markers one
 * character at a time as the two String constants.
 */
package com.ralnoro.iquery.metadata.expr.parser;

//----------------------------------------------------------------------
// An escape identifier holds text of an expression that is enclosed
// in an escape sequence ("<!--" ... "-->").
//----------------------------------------------------------------------
class EscapeIdentifier extends ExpressionIdentifier
{
   //----------------------
   // package static fields
   //----------------------
   static final char START_ESCAPE_SEQUENCE_CHAR1 = '<';
   static final char START_ESCAPE_SEQUENCE_CHAR2 = '!';
   static final char START_ESCAPE_SEQUENCE_CHAR3 = '-';
   static final char START_ESCAPE_SEQUENCE_CHAR4 = '-';
   /**
    * START_ESCAPE_SEQUENCE equals CHAR1 to CHAR4 in order, and END_ESCAPE_SEQUENCE equals the
    * three END chars, so a change to the markers must update both forms together.
    */
   static final String START_ESCAPE_SEQUENCE     = "<!--";
   static final char END_ESCAPE_SEQUENCE_CHAR1   = '-';
   static final char END_ESCAPE_SEQUENCE_CHAR2   = '-';
   static final char END_ESCAPE_SEQUENCE_CHAR3   = '>';
   static final String END_ESCAPE_SEQUENCE       = "-->";

   //----------------------
   // package data members
   //----------------------
   String _escapeString;

   //----------------------
   // package static methods
   //----------------------
   static EscapeIdentifier getInstance(String value)
   {
      // Builds a new object on each call, so two calls with equal text give distinct tokens.
      return new EscapeIdentifier(value);
   }

   //---------------------
   // constructor methods
   //---------------------
   EscapeIdentifier(String value)
   {
      // The type code passed here is what routes this token through the escape branches in
      // ExpressionIdentifier and ExpressionIdentifierList; the text is stored as given, null
      // included.
      super(ESCAPE_IDENTIFIER);
      _escapeString = value;
   }

   //----------------
   // public methods
   //----------------
   public String getEscapeString()
   {
      return _escapeString;
   }

   //---------------------------------
   // java.lang.Object methods
   //---------------------------------
   public String toString()
   {
      // ExpressionIdentifierList.getString joins these toString results, so this labelled form is
      // what appears there.
      return ("EscapeIdentifier: " + _escapeString);
   }
}
