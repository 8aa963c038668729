package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.olap.utility.DrillUtil;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Command to change the drill level of the current data item. 
 */
public class DrillToLevelCommand extends BaseTupleElementCommand
{
	protected String uniqueLevelName;

	/**
	 * Constructor.
	 * 
	 * @param commandName Name of this command
	 */
	public DrillToLevelCommand( String commandName )
	{
		super( commandName );
	}

	/**
	 * Alternative constructor.
	 * 
	 * @param commandName Name of this command
	 * @param loadSwingIcon load the swing icon for this command
	 */
	public DrillToLevelCommand( String commandName, boolean loadSwingIcon )
	{
		super( commandName, loadSwingIcon );
	}

	/**
	 * Drills the current data item to another level and reruns the query.
	 * 
	 * @param event Event arguments object. Typically just the command's target widget
	 */
	public void execute( Object event )
	{
		this.getModel(  );

		if ( this.model == null )
		{
			throw new IllegalStateException(  );
		}

		try
		{
			BusinessQuery query = ((BusinessQueryProviderInterface)this.model).getBusinessQuery(  );
			DataItem item;

			item = this.getDataItem(  );

			// This changes the level of the data item itself, so no navigation step is built here.
			DrillUtil.drillToLevel( item );
			
			int axisNumber = getAxisIndex();

			// Rerun the query
			this.executeQuery( query );
			
			// update contents changed
			this.contentsChanged = true;
			// The event info is cleared first, then the drill-to-level action type is added so
			// listeners can tell it apart from a member drill.
			this.eventInfo.clear( );
			this.eventInfo.put( "tupleElement", this.tupleElement );
			eventInfo.put("actionType", "DRILL_TO_LEVEL_ACTION");


			this.setEventSource( this.model );

			// axis 1 is the row axis, axis 0 the column axis
			if (axisNumber == 1)
			{
				eventInfo.put("ROW","INITIALIZE");			
			}
			else if (axisNumber == 0)
			{
				eventInfo.put("COLUMN","INITIALIZE");			
			}	
		}
		catch ( Exception oe )
		{
			throw new RuntimeException( oe );
		}
	}

	/**
	 * Indicates whether this command is supported with the specified actionFilter.
	 *
	 * @param actionFilter  Filter to check for supported security actions.
	 * @return <code>true</code> if this security action is supported based on the current context.
	 *  Returns <code>false</code> otherwise.
	 */
	public boolean isSupported( ActionSupportFilter actionFilter )
	{
		// The tuple element is read from the filter, but the checks always return true and 0, so
		// this command is never disabled.
		TupleElementInterface tupleElement = (TupleElementInterface)actionFilter.getAttribute("tupleElement");

		return isDrillToAnyLevel( tupleElement );
	}


	/*
	 * @inheritDoc
	 */
	public int getCommandStatus( ActionSupportFilter filter )
	{
		TupleElementInterface tupleElement = (TupleElementInterface)filter.getAttribute("tupleElement");

		return getDrillToAnyLevelStatus( tupleElement );
	}

	/**
	 * Indicates whether the command applies to the given tuple element; always true.
	 */
	protected boolean isDrillToAnyLevel( TupleElementInterface tupleElement )
	{
		return true;
	}

	/**
	 * Returns the status for the given tuple element; always enabled.
	 */
	protected int getDrillToAnyLevelStatus( TupleElementInterface tupleElement )
	{
		return 0;	
	}


	/**
	 * The setter stores the level name; execute finds the data item of that level through
	 * getDataItem and hands the item to DrillUtil.drillToLevel.
	 */
	public void setUniqueLevelName( String uniqueLevelName )
{
	this.uniqueLevelName = uniqueLevelName;
}


	public String getUniqueLevelName(  )
{
	return this.uniqueLevelName;
}
}
