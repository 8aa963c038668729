package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Command to drill into a member in a tuple to view its children.
 */
public class DrillDownCommand extends BaseTupleElementCommand 
{
	/**
	 * Constructor.
	 * 
	 * @param name Name of this command
	 */
	public DrillDownCommand( String name )
	{
		super( name );
	}

	/**
	 * Alternative constructor.
	 * 
	 * @param name Name of this command
	 * @param swing load the swing icon for this command
	 */
	public DrillDownCommand( String name, boolean swing )
	{
		super( name, swing );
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

		// Models that do not provide a business query are ignored without any error.
		if ( this.model instanceof BusinessQueryProviderInterface )
		{
			try {
				BusinessQuery query;

				DataItem item;

				StepFilterInterface step;

				query = ((BusinessQueryProviderInterface)this.model).getBusinessQuery(  );
				item = this.getDataItem(  );

				// Create a DataItem StepFilter
				step = 
					new DataItemNavigationFilter( DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE,
						this.tupleElement.getName(  ) );

				step.setActionType( 0 );

				item.addStep( (StepInterface)step );
				int axisNumber = getAxisIndex();
				// Rerun the query
				this.executeQuery( query );
				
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
	}

	/**
	 * Indicates whether this command is supported with the specified actionFilter.
	 * <p>
	 * This method checks that the model is an OLAP model for the current rule set.
	 * If, not, command is disabled for rules which rely on IQ metadata, but
	 * it is enabled for rules which do not rely on IQ metadata.
	 * <p>
	 * If the tupleElement is non-null, it must have
	 * children for the command to be supported.
	 *
	 * @param actionFilter  Filter to check for supported security actions.
	 * @return <code>true</code> if this security action is supported based on the current context.
	 *  Returns <code>false</code> otherwise.
	 */
	public boolean isSupported(ActionSupportFilter actionFilter)
	{
		if ( isIQSupported( actionFilter, DataItemActionType.STEP_NAVIGATE ) == false )
		{
			return false;
		}

		TupleElementInterface tupleElement = (TupleElementInterface)actionFilter.getAttribute("tupleElement");

		return isDrillDown( tupleElement );
	}


	/*
	 * @inheritDoc
	 */
	public int getCommandStatus(ActionSupportFilter filter)
	{
		if ( isIQSupported( filter, DataItemActionType.STEP_NAVIGATE ) == false )
		{
			return 1;
		}

		TupleElementInterface tupleElement = (TupleElementInterface)filter.getAttribute("tupleElement");

		return getDrillDownStatus( tupleElement );
	}


	/**
	 * Determine whether it is legal and possible to expand the specified tuple element
	 */
	protected boolean isDrillDown( TupleElementInterface tupleElement )
	{
		try
		{
			// A null element throws, and the catch falls through to true, so a missing element is
			// reported as supported.
			if ( !(tupleElement.getChildCount(  ) > 0) )
			{
				return false;
			}
		}
		catch ( Exception ex )
		{
		}

		return true;
	}

	/**
	 * Determine whether it is legal and possible to expand the specified tuple element
	 */
	protected int getDrillDownStatus( TupleElementInterface tupleElement )
	{
		// getDrillDownStatus starts at 0, so a null element or a failed child count leaves the
		// command enabled.
		int iStatus = 0;

		try 
		{
			if ( !(tupleElement.getChildCount(  ) > 0) )
			{
				iStatus = 4;
			}
			else
			{
				iStatus = 0;
			}
		}
		catch ( Exception ex )
		{
		}

		return iStatus;
	}
}
