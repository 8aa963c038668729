package com.ralnoro.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.List;
import java.util.Vector;

/**
 * Contextual Collapse member command.<br/>
 * For an element in a tuple, removes that element from the tuple's
 * <var>TupleElementInterface</var> array and adds a StepFilter to the DataItem's list of Steps.
 * Supported for OLAP query models. Not supported for non-OLAP query models.
 *
 */
public class CollapseCommand extends BaseTupleElementCommand 
{
	/**
	 * Constructor.
	 * 
	 * @param name Name of this command
	 */
	public CollapseCommand( String name )
	{
		super( name );
	}

	/**
	 * Alternative constructor.
	 * 
	 * @param name Name of this command
	 * @param swing load the swing icon for this command
	 */
	public CollapseCommand( String name, boolean swing )
	{
		super( name, swing );
	}

	/**
	 * Collapses a row or column for a particular level in a tuple.
	 * 
	 * @param event Event arguments object. Typically just the command's target widget
	 */
	public void execute( Object event )
	{
		// getModel fills this.model; a null model is rejected before the try block.
		this.getModel(  );

		if ( this.model == null )
		{
			throw new IllegalStateException(  );
		}

		try {
			BusinessQuery query;

			DataItem item;

			StepFilterInterface step;

			Vector tplElements = null;

			query = ((BusinessQueryProviderInterface)this.model).getBusinessQuery(  );
			item = this.getDataItem(  );

			// Create a DataItem StepFilter
			step = 
				new DataItemNavigationFilter( DataItemNavigationFilter.PARENT_NAVIGATION_FILTER_TYPE,
					this.tupleElement.getName(  ) );

			// Action type 6 must match the value isExpandPresent looks for, so later status checks
			// see this step.
			step.setActionType( 6 );

			item.addStep( (StepInterface)step );
			// The axis index is read before the query is rerun so the refresh event goes to the
			// right axis.
			int axisNumber = getAxisIndex();
			
			// Get the list of element names. Preserve names not in this dimension hierarchy
			if (this.tupleElement != null)
			{
				TupleInterface tuple = this.tupleElement.getTuple();
				AxisInterface axis = tuple.getAxis();
				String[] dimNames = axis.getDimensionNames();
				TupleElementInterface[] tupleElements = tuple.getElements(0, -1);
				String[] tupleDimension = new String[tupleElements.length];
				int tupleIndex = this.tupleElement.getTupleElementIndex();
				// span walks the dimension names by element span, so dimNames[span] is the
				// dimension where element i begins.
				int span = 0;
				String compareToDimension = null;
				tplElements = new Vector(); 
				for ( int i = 0; i < tupleElements.length; i++ )
				{
					tupleDimension[i] = dimNames[span];
					if (i == tupleIndex)
					{
						compareToDimension = dimNames[span];
						tplElements.add(tupleElements[i].getName());
					}
					else
					{
						// Elements before the collapsed one are kept. Elements after it are kept
						// only when they belong to another dimension, so nested members of the
						// same dimension drop out.
						if ( (i > tupleIndex && !dimNames[span].equals(compareToDimension)) || i < tupleIndex )
						tplElements.add(tupleElements[i].getName());
					}					
					span += tupleElements[i].getSpan();
				}
			}
			// Rerun the query
			this.executeQuery( query );
			
			// axis 1 is the row axis, axis 0 the column axis
			if (axisNumber == 1)
			{
				eventInfo.put("ROW","REFRESH");
				// TUPLE carries the surviving names so the view can keep its position after the
				// refresh.
				if (tplElements != null) 
					eventInfo.put("TUPLE", tplElements);			
			}
			else if (axisNumber == 0)
			{
				eventInfo.put("COLUMN","REFRESH");
				if (tplElements != null) 
					eventInfo.put("TUPLE", tplElements);			
			}
		}
		catch ( Exception oe )
		{
			// A failure here is only printed; the step may already have been added to the item.
			oe.printStackTrace(  );
		}
	}


	/**
	 * Indicates whether this command is supported with the specified actionFilter.
	 * <p>
	 * This method checks that the model is an OLAP model for the current rule set.
	 * If, not, command is disabled for rules which rely on IQ metadata, but
	 * it is enabled for rules which do not rely on IQ metadata.
	 * <p>
	 * A contextual tupleElement is only supported if an expand step is present
	 * on its data item.
	 *
	 * @param actionFilter  Filter to check for supported security actions.
	 * @return <code>true</code> if this security action is supported based.
	 * on the current context. Returns <code>false</code> otherwise.
	 */
	public boolean isSupported(ActionSupportFilter actionFilter)
	{
		if (isIQSupported( actionFilter, DataItemActionType.STEP_NAVIGATE ) == false )
		{
			return false;
		}

		OLAPDataSetInterface model =
			(OLAPDataSetInterface)actionFilter.getAttribute("model");

		TupleElementInterface tupleElement =
			(TupleElementInterface)actionFilter.getAttribute("tupleElement");		

		// check to see if it is collapsable
		return isCollapseable( model, tupleElement );
	}


	/*
	 * @inheritDoc
	 */
	public int getCommandStatus(ActionSupportFilter filter)
	{
		if (isIQSupported( filter, DataItemActionType.STEP_NAVIGATE ) == false )
		{
			return 1;
		}

		OLAPDataSetInterface model =
			(OLAPDataSetInterface)filter.getAttribute("model");

		TupleElementInterface tupleElement =
			(TupleElementInterface)filter.getAttribute("tupleElement");		

		// check to see if it is collapsable
		return getCollapseableStatus( model, tupleElement );
	}

	/**
	 *
	 * To determine if the specified tuple element is collapsable.
	 * A contextual element is only collapsable when an expand step
	 * is present on its data item.
	 */
	protected boolean isCollapseable( OLAPDataSetInterface model, TupleElementInterface tupleElement )
	{
		boolean bCollapseable = true;

		try
		{	
			// Elements that are not contextual count as collapsable. If the element is null or a
			// lookup fails, the initial true is kept.
			if(tupleElement.isContextual())
			{
				List steps = getSteps( model, tupleElement );
				
				if( isExpandPresent( steps ) )
			{
					bCollapseable = true;
				}
				else
				{
					bCollapseable = false;
				}
		}
		}
		catch ( Exception ex )
		{
		}

		return bCollapseable;
	}


	/**
	 *
	 * To determine the collapse status of the specified tuple element.
	 * Only a contextual element with an expand step on its data item
	 * is enabled.
	 *
	 */
	protected int getCollapseableStatus( OLAPDataSetInterface model, TupleElementInterface tupleElement )
	{
		// Status starts at 4 (disabled) and stays there on any exception; only a contextual
		// element whose latest navigation step is type 6 gives 0.
		int iStatus = 4;

		try
			{
			if(tupleElement.isContextual())
			{
				List steps = getSteps( model, tupleElement );
				if ( isExpandPresent( steps ) )
				{
					iStatus = 0;
		}
				else
				{
					iStatus = 4;
				}
		}
			else
			{
				iStatus = 4;
			}
		}
		catch ( Exception ex )
		{
		}

		return iStatus;
	}

	/**
	 * Scans the steps from last to first and returns true if a navigation filter
	 * with action type 6 is found before one with action type 0.
	 * Otherwise it returns false.
	 */
	private boolean isExpandPresent( List steps )
	{
		boolean bIsExpandPresent = false;

		if ( steps != null && steps.size(  ) > 0 )
		{
			int lastStepIndex = steps.size(  ) - 1;

			for ( int index = lastStepIndex; index >= 0; index-- )
	{
				StepInterface step = (StepInterface)steps.get( index );

				if ( step instanceof DataItemNavigationFilter )
				{
					int actionType = ( (StepFilterInterface)step ).getActionType(  );

					if ( actionType == 6 )
				{
						bIsExpandPresent = true;
						break;
					}
					else if ( actionType == 0 )
					{
						break;
					}
				}
			}
		}

		return bIsExpandPresent;
	}


	/**
	 * Gets the list of steps of the data item that belongs to the given tuple element.
	 * <p>
	 * If the current OLAP model is not an instance of BusinessQueryProviderInterface,
	 * or if the current metadata model is not an OLAP model, then <code>null</code>
	 * is returned.
	 */
	private List getSteps( OLAPDataSetInterface model, TupleElementInterface tupleElement )
	{
		try
		{
			boolean isOLAP = false;
			DataItem dataItem = null;

			if (model instanceof BusinessQueryProviderInterface && tupleElement != null)
			{
				BusinessQuery businessQuery = ((BusinessQueryProviderInterface)model).getBusinessQuery(  );
				BusinessModel businessModel = businessQuery.getBusinessModel(  );

				if ( businessModel != null )
				{
					isOLAP = businessModel.getStructure(  ).isOLAP(  );

					if ( isOLAP )
					{
						dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem( businessQuery, null, tupleElement, 1 );

						if ( dataItem != null )
						{
							return dataItem.getSteps(  );
						}
					}
				}
			}
		}
		catch ( OLAPException oe )
		{
		}

		return null;
	}
}
