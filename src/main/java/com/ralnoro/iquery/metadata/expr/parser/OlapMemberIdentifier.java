/*
 * Holds the text of an OLAP member reference as an expression token tagged MEMBER_IDENTIFIER, so
 * isOlapMember is true and getStringValue returns the stored text unchanged.
 */
package com.ralnoro.iquery.metadata.expr.parser;

final class OlapMemberIdentifier extends ExpressionIdentifier
{
   //----------------------
   // package static fields
   //----------------------
   static final char BEGIN_MEMBER      = '[';
   /**
    * These syntax characters are only declared here; this class stores the text it is given and
    * does no parsing.
    */
   static final char END_MEMBER        = ']';
   static final char DOTTED_MEMBER     = '.';
   static final String OLAP_MEMBER_RESOURCE = "Member::";
   
   //----------------------
   // private data members
   //----------------------
   private String _memberString;
   
   //---------------------
   // constructor methods
   //---------------------
   OlapMemberIdentifier(String value)
   {
      super(MEMBER_IDENTIFIER);
      _memberString = value;
   }
   
   //---------------------
   // package access methods
   //---------------------
   final String getMemberString()
   {
      return _memberString;
   }
   
   //---------------------------------
   // java.lang.Object methods
   //---------------------------------
   public String toString()
   {
      // Only toString adds the label; getMemberString returns the raw text.
      return (OLAP_MEMBER_RESOURCE+_memberString);
   }   
}
