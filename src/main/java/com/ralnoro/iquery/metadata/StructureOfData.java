/*
 * Classifies metadata objects as relational (Column or Table) or OLAP (OlapItem or Cube) and
 * records the result as two boolean flags on a new StructureOfData. The list form combines the
 * flags across all elements, so a list holding a Table and a Cube reports both.
 */
package com.ralnoro.iquery.metadata;

import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.Table;

import java.util.Iterator;
import java.util.List;

public class StructureOfData
{

	public  static StructureOfData getStructure( Object object )
	{
		StructureOfData structure = new StructureOfData();		
		
		// Relational is tested first, so an object matching both type groups sets only the
		// relational flag.
		if ( isRelational( object ) )
		{
			structure.setIsRelational( true );
		}
		
		else if ( isOLAP( object ) )
		{
			structure.setIsOLAP( true );
		}
		
		return structure;
	}
	
	public  static StructureOfData getStructure( List objects )
	{
		StructureOfData structure = new StructureOfData();
		
		Iterator iter = objects.iterator();
		
		// Flags are only ever set to true, never reset here; an empty list leaves both false.
		while ( iter.hasNext() )
		{
			Object object = iter.next();
			
			if ( isRelational( object ) )
			{
				structure.setIsRelational( true );
			}
			
			else if ( isOLAP( object ) )
			{
				structure.setIsOLAP( true );
			}
		}				
		
		return structure;
	}
	
	private static final boolean isRelational( Object object )
	{
		if ( ( object instanceof Column ) || ( object instanceof Table ) )
		{
			return true;
		}
		
		return false;
	}
	
	private static final boolean isOLAP( Object object )
	{
		if ( ( object instanceof OlapItem ) || ( object instanceof Cube ) )
		{
			return true;
		}
		
		return false;
	}

	/**
	 *  isRelational
	 */	
	public boolean isRelational ()
	{
		return isRelational;
	}
	
	public void setIsRelational( boolean isRelational )
	{
		this.isRelational = isRelational;
	}
	
	/**
	 * Stays false unless a setter or getStructure turns it on.
	 */
	private boolean isRelational = false;
	
	/**
	 *  isOLAP
	 */	
	public boolean isOLAP ()
	{
		return isOLAP;
	}
	
	public void setIsOLAP( boolean isOLAP )
	{
		this.isOLAP = isOLAP;
	}
	
	private boolean isOLAP = false;
	
	
}
