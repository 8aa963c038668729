package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/*
 * Internal node of Filter definition tree,
 * specific to <Step> nested filter definitions
 */
public class FilterItemAdvancedTreeNodeForSteps
	extends FilterItemAdvancedTreeNode
{
	/**
	 * Root data item handed to every child node built here, so one tree works against a single
	 * base item.
	 */
	DataItem _dataItem;
	ConditionalRelationType _rootConditionalRelationType;
	boolean _enforceRootConditionType;

	
	/**
	 * Constructor which creates a FilterItemAdvancedTreeNodeForSteps
	 * This constructor takes the following parameters.
	 * <ul>
	 * <li> {@link StepInterface} -- represents a filter condition
	 * Can be {@link CompoundStep} or simple {@link Step}
	 * <li> {@link FilterObjectFactoryInterface} -- contains methods used for
	 * creating and reading filter combinations and tests.
	 * <li> {@link FilterItemListInterface} -- contains methods for returning
	 * data item type and available data items.
	 * <li> {@link DataItem} -- the root item for this node.  Typically, the tree
	 * is constructed for this condition only, or for compound filter acting
	 * as a root node only (so the "root" item is the base).
	 * </ul>
	 */
	public FilterItemAdvancedTreeNodeForSteps(
			StepInterface filterItem,
			FilterObjectFactoryInterface objectFactory,
			FilterItemListInterface filterItemList,
			DataItem item)
	{
		this(filterItem, objectFactory, filterItemList, item, false, null);
	}


	/**
	 * Constructor which creates a FilterItemAdvancedTreeNodeForSteps
	 *  and additionally creates a FilterLogicTestNodeInterface
	 * This constructor takes the following parameters.
	 * <ul>
	 * <li> {@link StepInterface} -- represents a filter condition
	 * Can be {@link CompoundStep} or simple {@link Step}
	 * <li> {@link FilterObjectFactoryInterface} -- contains methods used for
	 * creating and reading filter combinations and tests.
	 * <li> {@link FilterItemListInterface} -- contains methods for returning
	 * data item type and available data items. 
	 */
	public FilterItemAdvancedTreeNodeForSteps(
			StepInterface filterItem,
			FilterObjectFactoryInterface objectFactory,
			FilterItemListInterface filterItemList,
			DataItem item,
			boolean enforceAsAllSameType)
	{
		this(filterItem, objectFactory, filterItemList, item, enforceAsAllSameType, null);
	}


	/**
	 * Constructor which creates a FilterItemAdvancedTreeNodeForSteps
	 *  and additionally accepts a existing  FilterLogicTestNodeInterface
	 * This constructor takes the following parameters.
	 * <ul>
	 * <li> {@link StepInterface} -- represents a filter condition
	 * Can be {@link CompoundStep} or simple {@link Step}
	 * <li> {@link FilterObjectFactoryInterface} -- contains methods used for
	 * creating and reading filter combinations and tests.
	 * <li> {@link FilterItemListInterface} -- contains methods for returning
	 * data item type and available data items. 
	 * <li> {@link DataItem} -- the root item for this node.  Typically, the tree
	 * is constructed for this condition only, or for compound filter acting
	 * as a root node only (so the "root" item is the base).
	 * <li> testNode -- so that a node can be created directly from a single
	 * filter condition. Used by internal methods.
	 * </ul>
	 */
	public FilterItemAdvancedTreeNodeForSteps(
			StepInterface filterItem,
			FilterObjectFactoryInterface objectFactory,
			FilterItemListInterface filterItemList,
			DataItem item,
			boolean enforceAsAllSameType,
			FilterLogicTestNodeInterface test)
	{
		super();
		_dataItem = item;
		_filterItem = filterItem;
		_objectFactory = objectFactory;
		_filterItemList = filterItemList;
		_testNode = test;
		_enforceRootConditionType = enforceAsAllSameType;
		// Taken before initNode so the first compound step met can fill it in only when the item
		// itself gave no type.
		_rootConditionalRelationType = getConditionalRelationType(filterItem);
		
		// With no item the node becomes an unread leaf; initNode is skipped, so it never gains
		// children or a test node.
		if ( _filterItem == null )
		{
			// a filterItem is always expected to be passed in.
			// But this provides a safety net.
			_isLeaf = true;
			_isUnderstood = false;
		}
		else
		{
			initNode();
		}
	}


	/**
	 * Default constructor
	 */
	protected FilterItemAdvancedTreeNodeForSteps()
	{
		super();
		_dataItem = null;
	}


	/**
	 * Makes a copy of this node.
	 */
	public Object clone()
	{
		FilterItemAdvancedTreeNodeForSteps clone
			= new FilterItemAdvancedTreeNodeForSteps();
		
		// Copies only configuration and member pointers; the copy starts without its own children,
		// which newStepNode then attaches.
		_copyMembers(clone);
		
		return clone;
	}


	/**
	 * Internal method to copy configuration and member pointers.
	 */
	protected void _copyMembers(BaseFilterLogicTreeNode clone)
	{
		super._copyMembers(clone);
		
		if ( clone != null
			&& clone instanceof FilterItemAdvancedTreeNodeForSteps )
		{
			FilterItemAdvancedTreeNodeForSteps other
				= (FilterItemAdvancedTreeNodeForSteps) clone;
			
			other._dataItem = _dataItem;
		}
	}


	/**
	 * Returns Object which can be used to construct
	 * a native CompoundStep node.
	 */
	public Object getNativeFilter()
	{
		// A node holding a test node stands for one simple condition, so the step it was built
		// from is handed back unchanged.
		if ( _testNode != null )
		{
			return _filterItem;
		}

		CompoundStep cs = (CompoundStep) newNativeCompoundFilter();

		if ( cs != null )
		{
			List steps = getFilterSteps();

			if ( steps != null )
			{
				// When the node adds no negation or relation of its own and wraps exactly one
				// compound step, that step is returned directly instead of being nested in an
				// empty wrapper.
				if ( _logicalCondition == null
					&& ! _isNegated
					&& (steps.size() == 1)
					&& (steps.get(0) instanceof CompoundStep) )
				{
					cs = (CompoundStep) steps.get(0);
				}
				else
				{
					cs.setNegated(_isNegated);

					if ( _logicalCondition != null )
					{
						cs.setConditionType(_logicalCondition);
					}

					Iterator i = steps.iterator();

					while ( i.hasNext() )
					{
						cs.addStep( (StepInterface) i.next());
					}
				}
			}
		}

		return cs;
	}


	/**
	 * A node counts as a group only when it is compound and has both children; one-sided nodes are
	 * treated as plain conditions.
	 */
	private boolean _actsAsGroup(BaseFilterLogicTreeNode node)
	{
		if ( node != null &&
			node._left != null &&
			node._right != null &&
			node._isCompoundFilter)
			{
			return true;
		}

		return false;
	}


	public List getFilterSteps()
	{
		List steps = null;

		if ( _testNode != null )
		{
			steps = Collections.singletonList(_filterItem);
		}
		else if ( _isUnderstood )
		{
			steps = new ArrayList();
			
			String condition = _logicalCondition;
			if ( condition != null )
			{
				// collect the chain of group nodes along the left side
				String lastCondition = _logicalCondition;				
				Stack groupParents = new Stack();
				// Walks down the left spine, so the top of the stack ends up as the deepest group
				// and popping runs from the first steps toward this node.
				for (BaseFilterLogicTreeNode left = this; left != null; left = left._left)
				{
					if ( !_actsAsGroup(left))
					{
						break;
					}
					else if ( groupParents.contains(left) )
					{
						System.err.println("RECURSIVE LINKING IN STRUCTURE!!");
						break;
					}
					else
					{
						groupParents.push(left);
					}
				}
				
				if (groupParents.isEmpty())
				{
					// condition does not land on a CompoundStep,
					// so can exit, as there had better be no
					// recognized steps to retrieve.
					return steps;
				}
				
				
				condition = lastCondition;
				CompoundStep cStep = null;
				Object step = null;
				BaseFilterLogicTreeNode current 
									= (BaseFilterLogicTreeNode) groupParents.peek();

				// The deepest group's left child is the first condition in order, so it is placed
				// ahead of every right-hand step.
				if ( current._left != null && ! _actsAsGroup(current._left) )
				{
					// current._left is a unique filter condition within the group
					step = current._left.getNativeFilter();
					if ( condition.equals(current._logicalCondition) )
					{
						// add the condition to the existing step list
						steps.add(step);
					}
					else
					{
						// group starts with a different relationship type,
						// so insert it before the existing steps in list.
						cStep = (CompoundStep) newNativeCompoundFilter();
						cStep.setNegated(current._isNegated);
						if ( current._logicalCondition != null )
						{
							cStep.setConditionType(current._logicalCondition);
						}
						
						// Inserted at index 0 so the differing group keeps its place as the first
						// step.
						steps.add(0, cStep);
						cStep.addStep( (StepInterface) step);
					}
				}

				while ( ! groupParents.isEmpty() )
				{
					current = (BaseFilterLogicTreeNode) groupParents.pop();
					
					// This node's own right child is added after the loop, so stopping here avoids
					// adding it twice.
					if ( current == this )
					{
						break;
					}
					
					step = null;
					
					if ( current._right != null )
					{
						step = current._right.getNativeFilter();
					}
					
					cStep = _addNativeFilterAsStep(current, step, condition, steps, cStep);
				}
				
				if ( current._right != null )
				{
					// finally add the ._right to the list.
					// Will have the prior relationship condition added in later.
					step = current._right.getNativeFilter();
					steps.add(step);
				}	

				return steps;
			}
			else if ( _right != null && _left != null )
			{
				
			}
			
			// Without a relation type only one child is expected; the right child wins if both are
			// set.
			if ( _right != null )
			{
				steps.add( _right.getNativeFilter() );
			}
			else if ( _left != null )
			{
				steps.add(_left.getNativeFilter() );
			}
		}

		return steps;
	}


	/**
	 * Returns the compound step that later siblings should join, or null once a step was added on
	 * its own, which ends the current run.
	 */
	private CompoundStep _addNativeFilterAsStep(
							BaseFilterLogicTreeNode current, 
							Object step, 
							String condition, 
							List steps,
							CompoundStep cStep)
	{
		if ( step != null )
		{
			boolean inCStep = false;
			// A step joins a nested compound step when its relation differs from the running
			// condition or from its parent's, so mixed AND/OR runs stay grouped.
			if ( cStep != null && ! condition.equals(current._logicalCondition) )
			{
				inCStep = true; 
			}
			else if ( ! condition.equals(current._parent._logicalCondition) )
			{
				// logical condition does not agree with parent
				inCStep = true; 
			}

			if ( ! inCStep )
			{
				cStep = null;
				   // step returns as unique item
				   // do not put in this.cStep
				steps.add(step);
			}
			else
			{
				if ( cStep == null )
				{
					// current represents a new CompoundStep
					cStep = (CompoundStep) newNativeCompoundFilter();
					cStep.setNegated(current._isNegated);
					if ( current._logicalCondition != null )
					{
						cStep.setConditionType(current._logicalCondition);
					}

					steps.add(cStep);
				}
				
				// add step to this CompoundStep
				cStep.addStep( (StepInterface) step);
			}
		}
		return cStep;
	}


	/**
	 * Convert this tree to a proper CompoundStep
	 */
	public boolean createNativeCompoundFilter()
	{
		// The new compound step is set before the base conversion, which works with _filterItem.
		_filterItem = newNativeCompoundFilter();
		return super.createNativeCompoundFilter();
	}


	protected Object newNativeCompoundFilter()
	{
		if ( _objectFactory == null )
		{
			return null;
		}

		return _objectFactory.newCompoundStep();
	}


	protected boolean initNode()
	{
		if ( _filterItem instanceof StepInterface )
		{
			if ( _filterItem instanceof CompoundStep )
			{
				return _initCompoundFilterNode();
			}
			else
			{
				return _initSingleFilterNode();
			}
		}

		return false;
	}


	boolean _initSingleFilterNode()
	{
		if ( _testNode == null )
		{
			_testNode = _objectFactory
							.newTestNode(_dataItem, (StepInterface) _filterItem, _filterItemList);
		}

		_isUnderstood = (_testNode != null);
		return _isUnderstood;
	}


	boolean _initCompoundFilterNode()
	{
		CompoundStep compoundFilter = (CompoundStep) _filterItem;
		_isCompoundFilter = true;
		_isLeaf = false;
		_logicalCondition = BaseFilterLogicTreeNode.DEFAULT_LOGICAL_CONDITION;

		List stepRelationTypes = compoundFilter.getStepsConditions();
		if ( ( stepRelationTypes != null )
			 && ( stepRelationTypes.size() > 0 ) )
		{
			// The first step condition is taken for the whole group; later conditions in the list
			// are not read.
			_logicalCondition = stepRelationTypes.get(0).toString();
			ConditionalRelationType condType
						= ConditionalRelationType.fromPersistentForm(_logicalCondition);
			// Taken only when the value round-trips through its persistent form, so unknown
			// strings leave the root type alone.
			if ( condType != null &&
				 condType.getPersistentForm().equals(_logicalCondition) )
			{
				if ( _rootConditionalRelationType == null )
				{
					_rootConditionalRelationType = condType;
				}
				else if ( _enforceRootConditionType )
				{
					if ( _rootConditionalRelationType != condType )
					{
						// a differing condition type is currently accepted
					}
				}
			}
		}

		_isNegated = compoundFilter.isNegated();


		List steps = compoundFilter.getSteps();
		if ( steps != null
			 && steps.size() > 0 )
		{
			StepInterface left = (StepInterface) steps.get(0);
			StepInterface right = null;

			if ( steps.size() > 1 )
			{
				right = (StepInterface) steps.get(1);
			}

			// now check if more nodes to process,
			// or can return node itself
			if ( steps.size() >= 3 )
			{
				// generate nested set of nodes
				// because children cannot be
				// represented with only two leafs

				FilterItemAdvancedTreeNodeForSteps leftNode = null;
				// A leading compound step gets its own node first, so its inner steps stay grouped
				// rather than joining this level.
				if ( left instanceof CompoundStep )
				{
					leftNode = newStepNode((BaseFilterLogicTreeNode) null, left);
					// if _right is null, then could reduce depth
					// and append left directly to this
					leftNode = newStepNode(leftNode, right);
				}
				else
				{
					leftNode = newStepNode(left, right);
				}

				StepInterface step = null;

				// process remaining items in step array
				int max = steps.size();
				for ( int i = 2; i < max; i++ )
				{
					step = (StepInterface) steps.get(i);

					// The last step is kept out of the chain; after the loop it becomes this
					// node's right child.
					if ( i == max - 1 ) // last CompoundStep child
					{
						break;
					}

					leftNode = newStepNode(leftNode, step);
				}

				this._left = leftNode;
				_left._parent = this;
				_right = new FilterItemAdvancedTreeNodeForSteps(
						step, _objectFactory, _filterItemList, _dataItem, _enforceRootConditionType);
				_right._parent = this;
			}
			else
			{
				if ( left != null )
				{
					if ( left instanceof CompoundStep )
					{
						_left = newStepNode((BaseFilterLogicTreeNode) null, left);
						// A one-sided wrapper counts as understood only through its right child.
						_left._isUnderstood = (_left._right != null
							&& _left._right._isUnderstood);
					}
					else
					{
						_left = new FilterItemAdvancedTreeNodeForSteps(
								left, _objectFactory, _filterItemList, _dataItem, _enforceRootConditionType);
					}
					_left._parent = this;
				}

				if ( right != null )
				{
					_right = new FilterItemAdvancedTreeNodeForSteps(
							right, _objectFactory, _filterItemList, _dataItem, _enforceRootConditionType);
					_right._parent = this;
				}

				// With a single step there is nothing to relate, so the relation is cleared and
				// getNativeFilter adds no condition.
				if ( left == null || right == null ) 
				{
					// only a single Filter,
					// so no relationship logic
					this._logicalCondition = null;
				}

			}
		}

		_isUnderstood = true;
		return true;
	}


	FilterItemAdvancedTreeNodeForSteps newStepNode(StepInterface leftChildStep, StepInterface rightChildStep)
	{
		// The parent is a copy of this node, so it keeps this node's condition, negation and
		// factories.
		FilterItemAdvancedTreeNodeForSteps parent
			= (FilterItemAdvancedTreeNodeForSteps) clone();
		FilterItemAdvancedTreeNodeForSteps left = null;
		FilterItemAdvancedTreeNodeForSteps right = null;

		if ( leftChildStep != null )
		{
			left = new FilterItemAdvancedTreeNodeForSteps(leftChildStep, 
							 parent._objectFactory, parent._filterItemList, parent._dataItem, parent._enforceRootConditionType);
		}

		if ( rightChildStep != null )
		{
			right = new FilterItemAdvancedTreeNodeForSteps(rightChildStep,
							parent._objectFactory, parent._filterItemList, parent._dataItem, parent._enforceRootConditionType);
		}

		parent.updateNode(left, right);

		return parent;
	}


	FilterItemAdvancedTreeNodeForSteps newStepNode(
					BaseFilterLogicTreeNode leftChild,
					StepInterface rightChildFilter)
	{
		FilterItemAdvancedTreeNodeForSteps parent
			= (FilterItemAdvancedTreeNodeForSteps) clone();
		// The copy is taken before this node is understood, so the wrapper is marked here.
		parent._isUnderstood = true;

		if ( leftChild != null )
		{
			parent._left = leftChild;
			parent._left._parent = parent;
		}
		else
		{
			// With no left child the relation has nothing to join, so it is cleared.
			parent._logicalCondition = null;
		}

		if ( rightChildFilter != null )
		{
			parent._right = new FilterItemAdvancedTreeNodeForSteps(
							rightChildFilter,
							parent._objectFactory,
							parent._filterItemList,
							parent._dataItem,
							parent._enforceRootConditionType);
			parent._right._parent = parent;
		}

		return parent;
	}


	boolean commitAsSimpleFilterCondition()
	{
		if ( _filterItem != null )
		{
			StepInterface newStep
				= _objectFactory.newFilterStep(_testNode);
						
			// replace _filterItem when the new step is of a different class
			if ( ! _filterItem.getClass().isInstance(newStep) )
			{
				_filterItem = newStep;
			}
		}

		if ( ! _objectFactory.updateSimpleFilterFromTestNode(_filterItem, _testNode) )
		{
			return false;
		}

		return super.commitAsSimpleFilterCondition();
	}


	boolean commitAsClearedFilterCondition()
	{
		StepInterface filterItem
			= (StepInterface) this.getNativeFilter();
		
		return super.commitAsClearedFilterCondition();
	}


	boolean commitAsCompoundFilter()
	{
		if ( _left != null )
		{
			if ( ! _left.commitNode() )
			{
				return false;
			}
		}

		if ( _right != null )
		{
			if ( ! _right.commitNode() )
			{
				return false;
			}
		}

		// The compound step is cleared here, so the native filter is rebuilt from the committed
		// children.
		_filterItem = null;
		_isLeaf = false;
		_isCompoundConditional = false;
		_isCompoundFilter = true;
		_isUnderstood = true;
		return true;
	}


	// group placeholders are committed as compound filters
	boolean commitAsGroupPlaceHolder()
	{
		return commitAsCompoundFilter();
	}


	public ConditionalRelationType getConditionalRelationType(Object filterItem)
	{
		ConditionalRelationType type = null;
		
		if ( filterItem instanceof CompoundFilter )
		{
			type = ((CompoundFilter) filterItem).getRelationType();
		}
		else if ( filterItem instanceof CompoundStep )
		{
			List conditions = ((CompoundStep) filterItem).getStepsConditions();
			String stepCondition  = null;
			if ( conditions != null && conditions.size() > 0 )
			{
				stepCondition = (String) conditions.get(0);
				// Only the exact string "OR" maps to OR; any other first condition, including
				// other cases, is read as AND.
				if ( "OR".equals(stepCondition) )
				{
					type = ConditionalRelationType.OR;
				}
				else
				{
					type = ConditionalRelationType.AND;
				}
			}
		}
		
		return type;
	}
}
