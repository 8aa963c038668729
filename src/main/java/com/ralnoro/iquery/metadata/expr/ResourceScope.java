/*
 * Keeps exactly three shared scope instances, keyed by int type (business, physical, or both),
 * which callers fetch by type through getScope and test with the is predicates; the combined scope
 * answers true to both isBusiness and isPhysical.
 */
package com.ralnoro.iquery.metadata.expr;

public class ResourceScope 
{
	public final static int BUSINESS = 0;
	public final static int PHYSICAL = 1;
	public final static int BUSINESS_AND_PHYSICAL = 2;
	/**
	 * toString indexes this array by _type, so its order must match the values 0, 1 and 2 above.
	 */
	private static final String[] SCOPES = { 
		"BusinessScope",
		"PhysicalScope",
		"BusinessAndPhysicalScope"
	};
	public static final ResourceScope BUSINESS_SCOPE = 
		new ResourceScope( BUSINESS );
	public static final ResourceScope PHYSICAL_SCOPE =
		new ResourceScope( PHYSICAL );
	public static final ResourceScope BUSINESS_AND_PHYSICAL_SCOPE =
		new ResourceScope( BUSINESS_AND_PHYSICAL ); 
 
	private int _type;
	
	/**
	 * Private, so only the three constants exist and scopes can be compared with ==.
	 */
	private ResourceScope( int type ) 
	{
		_type = type;
	}
	/**
	 * Returns a ResourceScope based on the given type
	 * value.  If an invalid value given, then null.
	 */	
	public static ResourceScope getScope( int type )
	{
		// Any type other than 0, 1 or 2 matches no branch and returns null.
		ResourceScope returnScope = null;
		if ( BUSINESS == type )
		{
			returnScope = BUSINESS_SCOPE;
		}
		else
		if ( PHYSICAL == type )
		{
			returnScope = PHYSICAL_SCOPE;
		}
		else
		if ( BUSINESS_AND_PHYSICAL == type )
		{
			returnScope = BUSINESS_AND_PHYSICAL_SCOPE;
		}
		
		return ( returnScope );
	}
	public int getType()
	{
		return (_type); 
	}
	public boolean isBusiness()
	{
		return ( (_type == BUSINESS) || (_type == BUSINESS_AND_PHYSICAL) ); 
	}
	public boolean isPhysical()
	{
		return ( (_type == PHYSICAL) || (_type == BUSINESS_AND_PHYSICAL) ); 
	}
	public boolean isBusinessAndPhysical()
	{
		return ( _type == BUSINESS_AND_PHYSICAL ); 
	}
	public String toString()
	{
		return (SCOPES[_type]);
	}
}
