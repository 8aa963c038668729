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
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.List;

/**
 * Collapse All command.<br/>
 * For an element in a tuple that has a child, removes all the child levels from the tuple
 * and adds a StepFilter to the DataItem's list of Steps. Supported for OLAP query models.
 * Not supported for non-OLAP query models.
 *
 */
public class CollapseAllCommand extends BaseTupleElementCommand 
{

	/**
	 * Constructor.
	 * 
	 * @param name Name of this command
	 */
	public CollapseAllCommand( String name )
	{
		super( name );
	}

	/**
	 * Alternative constructor.
	 * 
	 * @param name Name of this command
	 * @param swing load the swing icon for this command
	 */
	public CollapseAllCommand( String name, boolean swing )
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
		// getModel fills this.model; a null model means there is nothing to act on, so fail fast
		// instead of inside the try block.
		this.getModel(  );

		if ( this.model == null )
		{
			throw new IllegalStateException(  );
		}

		try {
			BusinessQuery query;

			DataItem item;

			Object[] tupleArray = null;

			StepFilterInterface step;

			query = ((BusinessQueryProviderInterface)this.model).getBusinessQuery(  );
			item = this.getDataItem(  );

			// Need the level index. The best way to obtain this
			// is first to determine whether the UniqueLevelName
			// parameter exists. If it doesn't, then derive the
			// level from the tuple element.
			this.uniqueLevelName = this.getUniqueLevelName(  );

			if ( this.uniqueLevelName != null )
			{
				AxisInterface axis;
				int levelIndex;

				// The axis comes from the command's axis index; the -1 count passed to getAxes and
				// getTuples asks for every entry from the start.
				axis = 
					( model.getResultSetMetadata().getAxes(0, -1)[getAxisIndex().intValue()] );

				levelIndex = this.getLevelIndex(model, this.uniqueLevelName);

				// Each returned element is one member at the level; a filter step is added for
				// each one below, so every member on that level collapses together.
				tupleArray = 
					OLAPUtil.getTupleElementsForLevel( levelIndex, axis.getTuples(0, -1),
						false, -1 );
			}
			else
			{
				this.tupleElement = this.getTupleElement( );
				if ( this.tupleElement != null )
				{
					TupleInterface tuple = this.tupleElement.getTuple();
					TupleElementInterface[] tupleElements = tuple.getElements(0, -1);
					int index = 0;
					// The flat position of the element is the sum of the spans of the elements
					// before it. With spans 1, 2 and 1, element index 2 starts at position 3.
					for ( int i = 0; i < this.tupleElement.getTupleElementIndex(); i++ )
					{
						index += tupleElements[i].getSpan();
					}

					tupleArray = 
							OLAPUtil.getTupleElementsForLevel( index,
								tuple.getAxis().getTuples(0, -1), false, -1 );
				}
			}

			// Create a DataItem StepFilter
			step = null;

			// If no level name was given and no tuple element exists, tupleArray stays null; the
			// resulting NullPointerException is passed on and the command ends without changes.
			for ( int i = 0; i < tupleArray.length; i++ )
			{
				step = 
					new DataItemNavigationFilter( DataItemNavigationFilter.PARENT_NAVIGATION_FILTER_TYPE,
						((TupleElementInterface)tupleArray[i]).getName(  ) );

				// Action type 6 is the value that isExpandPresent treats as a collapse marker, so
				// it must stay in step with that method.
				step.setActionType( 6 );

				item.addStep( (StepInterface)step );
			}

			// The axis index is read before the query reruns, so it refers to the axis the user
			// acted on.
			int nAxisIndex = getAxisIndex();
			// Rerun the query
			this.executeQuery( query );			
			// axis 1 is the row axis, axis 0 the column axis
			if (nAxisIndex == 1)
			{
				eventInfo.put("ROW","INITIALIZE");			
			}
			else if (nAxisIndex == 0)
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
	 * <p>
	 * This method checks that the model is an OLAP model for the current rule set.
	 * If, not, command is disabled for rules which rely on IQ metadata, but
	 * it is enabled for rules which do not rely on IQ metadata.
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

		// The level name and model come from the filter attributes, not from fields set on the
		// command.
		String uniqueLevelName = (String)actionFilter.getAttribute("uniqueLevelName");

		OLAPDataSetInterface model = (OLAPDataSetInterface)actionFilter.getAttribute("model");

		// check to see if it is collapsable
		return isCollapseable( model, uniqueLevelName );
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

		String uniqueLevelName = (String)filter.getAttribute("uniqueLevelName");

		OLAPDataSetInterface model = (OLAPDataSetInterface)filter.getAttribute("model");

		// check to see if it is collapsable
		return getCollapseableStatus(model, uniqueLevelName);
	}


	/**
	 * Always reports the level as collapsable; the detailed check is
	 * done by getCollapseableStatus.
	 */
	protected boolean isCollapseable( OLAPDataSetInterface model, String uniqueLevelName )
	{
		return true;
	}


	/**
	 * Determines the status for collapsing the specified level. The level is
	 * collapsable when one of its contextual elements with children has an
	 * expand step on its data item.
	 */
	protected int getCollapseableStatus( OLAPDataSetInterface model, String uniqueLevelName )
	{
		int iStatus = 0;

		boolean bCanCollapse = false;

		boolean atLeastOneHasChildren = false;

		try
		{
			AxisInterface  axis  = super.getAxis( model, uniqueLevelName );
			int         levelIndex = super.getLevelIndex( model, uniqueLevelName );

			// The argument true asks for contextual elements, which the loop checks for child
			// counts and expand steps.
			Object[] tupleArray = OLAPUtil.getTupleElementsForLevel( levelIndex, axis.getTuples(0, -1), true, -1);
			for ( int i = 0; i < tupleArray.length; i++ )
			{
				TupleElementInterface te = (TupleElementInterface)tupleArray[i];
				if (te.getChildCount() > 0)
				{
					atLeastOneHasChildren = true;
					if (((TupleElementInterface)te).isContextual())
					{
						List steps = getSteps( model, te );					
						if ( isExpandPresent( steps ) )
					{
							bCanCollapse = true;
							break;
						}
					}
				}
			}

			// Status 8 means members with children exist but none was expanded; 4 means nothing at
			// the level has children. 0 stays only when a collapse is possible or an exception
			// happened.
			if ( !bCanCollapse )
			{
				if ( atLeastOneHasChildren )
				{
					iStatus = 8;
		}
				else
				{
					iStatus = 4;
				}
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

			// Only the most recent navigation step counts: a type 6 found first means true, and a
			// type 0 found first means false.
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

		if ( model instanceof BusinessQueryProviderInterface && tupleElement != null )
		{
				BusinessQuery businessQuery = ((BusinessQueryProviderInterface)model).getBusinessQuery(  );
			BusinessModel businessModel = businessQuery.getBusinessModel(  );

			if ( businessModel != null )
			{
				isOLAP = businessModel.getStructure(  ).isOLAP(  );

				if ( isOLAP )
				{
					// This looks up the data item for the element; a null result falls through to
					// the null return, which isExpandPresent treats as no expand.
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
