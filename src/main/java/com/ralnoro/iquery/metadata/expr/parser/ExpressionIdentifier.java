/*
 * Base type for parsed expression tokens: each subclass passes an int type code to the
 * constructor, and the is* predicates and accessors dispatch on that code rather than on
 * instanceof. The static factories build string, escape and member tokens from text, and resource
 * tokens by first wrapping a business-model resource or prompt in a Resource. getStringValue and
 * getBusinessModelResource downcast according to the code, so a subclass must carry a code that
 * matches its class.
 */
package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.Prompt;

//----------------------------------------------------------------------
// Expression Identifier defines a token identified by the expression
// interpreter.  The parsing of the expression results in a list of
// identifiers.  This list is used to validate the expression by
// providing the resources and strings.

public abstract class ExpressionIdentifier
{
    /**
     * These codes are the values stored in _type; the prompt and physical codes are subkinds of
     * resource that the resource subclasses set through setType after the ResourceIdentifier
     * constructor has set RESOURCE_IDENTIFIER.
     */
    static final int STRING_IDENTIFIER        = 0;
    static final int RESOURCE_IDENTIFIER      = 1;
    static final int ESCAPE_IDENTIFIER        = 2;
    static final int MEMBER_IDENTIFIER        = 3;
    static final int PROMPT_RESOURCE_IDENTIFIER = 4;
    static final int PHYSICAL_RESOURCE_IDENTIFIER = 5;

    //----------------------
    // private data members
    //----------------------
    private int _type;
    
    //----------------------
    // public static methods
    //----------------------
    public static ExpressionIdentifier getResourceIdentifier(BusinessModelResource r)
    throws MetadataException
    {
    	// Resource throws IllegalArgumentException for a null or unsupported resource, and
    	// ResourceIdentifier(Resource) reads the ID, which may throw MetadataException.
    	Resource resource = new Resource(r);
    	return new ResourceIdentifier(resource);  
    }
    
    public static ExpressionIdentifier getPromptResourceIdentifier(Prompt p)
    throws MetadataException
    {
    	// Same wrapping as the business-model case, but the token is tagged
    	// PROMPT_RESOURCE_IDENTIFIER, so both isPromptResource and isResource return true.
    	Resource resource = new Resource(p);
    	return new PromptResourceIdentifier(resource);  
    }
    
    public static ExpressionIdentifier getStringIdentifier(String s)
    {
    	return new StringIdentifier(s);
    }
    
    public static ExpressionIdentifier getEscapeIdentifier(String s)
    {
    	return new EscapeIdentifier(s);
    }
    
    public static ExpressionIdentifier getOlapMemberIdentifier(String s)
    {
    	return new OlapMemberIdentifier(s);
    }
    
    //---------------
    // constructors
    //---------------
    protected ExpressionIdentifier(int type)
    {
    	setType(type);
    }
    
    /**
     * Protected so that subclasses can retag themselves after the superclass constructor has
     * stored its own code.
     */
    protected void setType(int iType)
    {
    	_type = iType;
    }
    
    //----------------
    // public methods
    //----------------
    public boolean isString()
    {
    	return (STRING_IDENTIFIER == _type);
    }
    
    public boolean isResource()
    {
    	// Three codes count as resources, so prompt and physical tokens follow the
    	// ResourceIdentifier path wherever isResource is tested.
    	return (RESOURCE_IDENTIFIER == _type || 
    	       PROMPT_RESOURCE_IDENTIFIER == _type || 
    	       PHYSICAL_RESOURCE_IDENTIFIER == _type);
    }

    public boolean isPromptResource()
    {
    	return (PROMPT_RESOURCE_IDENTIFIER == _type);
    }

    public boolean isPhysicalResource()
    {
    	return (PHYSICAL_RESOURCE_IDENTIFIER == _type);
    }

    public boolean isEscape()
    {
    	return (ESCAPE_IDENTIFIER == _type);
    }

    public boolean isOlapMember()
    {
    	return (MEMBER_IDENTIFIER == _type);
    }

    public String getStringValue() throws MetadataException
    {
    	// Starts as the empty string, so a code matching none of the branches yields "" rather
    	// than null. For resource tokens, the value is the wrapped Resource's ID when one is set,
    	// otherwise the parsed text.
    	String v = "";
      
    	if ( isString() )
    	{ v = ((StringIdentifier)this).getString();        }
    	else if ( isEscape() )
    	{ v = ((EscapeIdentifier)this).getEscapeString(); }
    	else if ( isResource() )
    	{ v = ((ResourceIdentifier)this).getResourceString(); }
    	else if ( isOlapMember() )
    	{ v = ((OlapMemberIdentifier)this).getMemberString(); }
      
    	return v;
    }   
    
    public BusinessModelResource getBusinessModelResource()
    {
    	BusinessModelResource r = null;
      
    	if ( isResource() )
    	{
    		ResourceIdentifier ri = (ResourceIdentifier) this;
    		Resource t = ri.getResource();
    		// A resource token built only from parsed text has no Resource, so this returns null
    		// for it, just as for non-resource tokens.
    		if ( null != t ) r = t.getBusinessModelResource();
    	}

    	return r;
    }
}
