package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.MetadataException;

//------------------------
// Resource
//------------------------
//
// A ResourceIdentifier is used to specify a 'resource' used in
// building expressions.
//
// Compound Resource: A resource string can be built from several
// dotted parts.  Each part is kept in its own identifier, linked to
// the previous part as its parent and to the next part as its child.
//
// This class provides access to the compound resource parts:
// parent, child, resource string and the start and end indexes.
//
class ResourceIdentifier extends ExpressionIdentifier
{
   //----------------------
   // package static fields
   //----------------------
   static final char START_RESOURCE_CHAR1      = '<';
   static final char START_RESOURCE_CHAR2      = '<';
   static final char START_RESOURCE_OPTIONAL_CHAR = '[';
   static final char END_RESOURCE_OPTIONAL_CHAR = ']';
   static final char END_RESOURCE_CHAR1        = '>';
   static final char END_RESOURCE_CHAR2        = '>';
   static final char DOTTED_RESOURCE           = '.';
   static final String START_RESOURCE = "<<";
   static final String END_RESOURCE   = ">>";
   
   //----------------------
   // private data members
   //----------------------
   private ResourceIdentifier _parent;
   private ResourceIdentifier _child;
   private Resource _resource;
   private String _resourceString;
   private int _startIndex;
   private int _endIndex;
   
   //--------------
   // constructors
   //--------------
   
   /*********************
    * This method is for dynamic resources that are strings.
    *********************/
   ResourceIdentifier(String resourceString)
   {
      this(null, resourceString);
   }
   
   /*********************
    * This  method is for dynamic resources that are strings.  The
    * caller only provides the last portion of a dotted-dynamic item.
    * When the full resource string is needed it constructs it from
    * its ancestors.
    *********************/
   ResourceIdentifier(ResourceIdentifier prefix, String resourceString)
   {
      this(prefix, resourceString, -1, -1);
   }
   
   /*********************
    * This  method is for dynamic resources that are strings.  The
    * caller only provides the last portion of a dotted-dynamic item.
    * When the full resource string is needed it constructs it from
    * its ancestors.
    *********************/
   ResourceIdentifier(ResourceIdentifier prefix, String resourceString, int s, int e)
   {
      super(RESOURCE_IDENTIFIER);
      _parent         = prefix;
      // Linking the child here lets getEndIndex() on the parent reach the end of the last dotted
      // part.
      if ( null != _parent )
         _parent.setChild(this);
      _resourceString = resourceString;
      _startIndex     = s;
      _endIndex       = e;
   }

   /**********************
    * These resources wrap a repository object.
    *********************/
   ResourceIdentifier(Resource r) throws MetadataException
   {
      super(RESOURCE_IDENTIFIER);
      setResource(r);
      // The id is computed once here, but getResourceString() reads the live id from the wrapped
      // resource.
      _resourceString = r.getID();      
   }   
   
   //----------------------------
   // package access methods
   //----------------------------
   final void setParent(ResourceIdentifier parent)
   {  _parent = parent; }
   
   private void setChild(ResourceIdentifier child)
   {  _child = child; }

   final void setResource(Resource resource)
   {  _resource = resource; }

   final Resource getResource()
   {  return _resource;     }
   
   final boolean hasChild()
   {  return null != _child; }
   
   final ResourceIdentifier getChild()
   {  return _child; }
   
   final boolean hasParent()
   {  return null != getParent(); }
   
   final ResourceIdentifier getParent()
   {  return _parent; }
   
   public final int getStartIndex()
   {  return (hasParent() ? _parent.getStartIndex() : _startIndex); }
   
   public final int getEndIndex()
   {  return (hasChild() ? _child.getEndIndex() : _endIndex); }
   
   final String getResourceString() throws MetadataException
   {
      // A wrapped resource takes precedence over the stored string, so setResource() changes the
      // string that is reported.
      return ( null != _resource ? _resource.getID() : _resourceString );
   }   

   //---------------------------------
   // java.lang.Object methods
   //---------------------------------
   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      try {
         if ( hasParent() )
         {  buf.append(getParent());
            buf.append(ResourceIdentifier.DOTTED_RESOURCE); }
         buf.append(getResourceString());
      } catch (MetadataException e) {};
      return buf.toString();
   }
}
