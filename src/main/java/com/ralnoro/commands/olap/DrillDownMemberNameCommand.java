package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.olap.utility.DrillUtil;

/**
 * Command to drill into a member name in a tuple to view its children. 
 * Instead of passing the member as a tupleElement and parsing out the member
 * name, the uniqueMemberName is passed.
 */
public class DrillDownMemberNameCommand extends BaseTupleElementCommand
{
	protected String uniqueMemberName;

	/**
	 * Constructor.
	 * 
	 * @param commandName Name of this command
	 */
	public DrillDownMemberNameCommand( String commandName )
	{
		super( commandName );
	}

	/**
	 * Alternative constructor.
	 * 
	 * @param commandName Name of this command
	 * @param loadSwingIcon load the swing icon for this command
	 */
	public DrillDownMemberNameCommand( String commandName, boolean loadSwingIcon )
	{
		super( commandName, loadSwingIcon );
	}

	/**
	 * Drills into a row or column for a particular level in a tuple.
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

			// The member comes from the uniqueMemberName property, which must be set before
			// execute; the tuple element is not used to find it.
			DrillUtil.drillToMember( item, getUniqueMemberName(),
				this.model );

			int axisNumber = getAxisIndex();
			// Rerun the query
			this.executeQuery( query );
			
			// update contents changed
			this.contentsChanged = true;
			// The event info is cleared so only this drill's keys reach listeners; the tuple
			// element is put in afterwards.
			this.eventInfo.clear( );
			this.eventInfo.put( "tupleElement", this.tupleElement );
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
		// Always supported and enabled, with no IQ check, unlike the other navigation commands.
		return true;
	}


	/*
	 * @inheritDoc
	 */
	public int getCommandStatus( ActionSupportFilter filter )
	{
		return 0;
	}


	/**
	 * Indicates whether the specified member can be drilled into; always true.
	 */
	protected boolean isDrillMember( String uniqueMemberName )
	{
		return true;
	}

	/**
	 * Returns the drill status for the specified member; always enabled.
	 */
	protected int getDrillMemberStatus( String uniqueMemberName )
	{
		return 0;
	}


	public void setUniqueMemberName( String uniqueMemberName )
{
		this.uniqueMemberName = uniqueMemberName;
}


	public String getUniqueMemberName(  )
{
		return this.uniqueMemberName;
}
}
