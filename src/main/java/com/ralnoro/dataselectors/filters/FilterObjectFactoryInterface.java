/*
 * Declares the factory that filter editors use to create, update and look up the metadata objects
 * of a filter: filter items, compound filters, steps and the test nodes that each describe one
 * condition. A caller builds a test node with a newTestNode overload. It then writes the node into
 * a FilterItem with updateSimpleFilterFromTestNode, or joins items or steps with the compound
 * update methods; all of these return a success flag. Settings for boolean precedence, maximum
 * output observations and locale are also carried here.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface FilterObjectFactoryInterface
{
	public FilterItem newFilterItem();
	public CompoundFilter newCompoundFilter();
	
	public StepInterface newFilterStep(FilterLogicTestNodeInterface aTestNode);
	public CompoundStep newCompoundStep();
	
	public void removeFilterItem(Object aFilterItem);
	public boolean clearFilterCondition (FilterItem aFilterItem);
	/**
	 * The Object overload is used when the argument's static type is not FilterItem, since Java
	 * chooses between these two at compile time rather than by the runtime class.
	 */
	public boolean updateSimpleFilterFromTestNode(Object aFilterItem, 
		FilterLogicTestNodeInterface aTestNode);
	public boolean updateSimpleFilterFromTestNode(FilterItem aFilterItem, 
		FilterLogicTestNodeInterface aTestNode);
	
	public boolean updateCompoundFilter(FilterItem aCombinedFilter, 
		FilterItem aLeftChildFilter, FilterItem aRightChildFilter,
		ConditionalRelationType aRelationship, boolean isMutuallyExclusive);	

	public boolean updateCompoundStep(CompoundStep cs, StepInterface leftChild,
		StepInterface rightChild, ConditionalRelationType relationship,
		boolean isMutuallyExclusive);

	public FilterItemInterface findMatchingFilterItem( FilterItemListInterface filterLogicList,
		Object filterItem);

	public FilterConditionInterface findMatchingConditionObject
		(FilterItemInterface parent, Object condition, boolean isQualified);
	
	/**
	 * The newTestNode overloads differ by source: an existing filter item, or a data item with or
	 * without a step. A node can also come from a table and column with one kind of conditional
	 * expression, or from a column with low and high values, a null flag and a list. Each overload
	 * also takes the filter item list the node belongs to.
	 */
	public FilterLogicTestNodeInterface newTestNode( 
		FilterItem associatedFilterItem,
		FilterItemListInterface associatedFilterLogic );
	public FilterLogicTestNodeInterface newTestNode( 
		DataItem associatedDataItem, 
		StepInterface associatedStep, 
		FilterItemListInterface associatedFilterLogic );
	public FilterLogicTestNodeInterface newTestNode( 
		DataItem associatedDataItem, 
		FilterItemListInterface associatedFilterLogic );
	public FilterLogicTestNodeInterface newTestNode( 
		String tableName,
 		String columnName, 
		SimpleConditionalExpression_Comparison _comparisonExpression,
		FilterItemListInterface associatedFilterLogic);
	public FilterLogicTestNodeInterface newTestNode( 
		String tableName,
 		String columnName, 
		SimpleConditionalExpression_In _inExpression,
		FilterItemListInterface associatedFilterLogic);
	public FilterLogicTestNodeInterface newTestNode( 
		String tableName,
		String columnName, 
		SimpleConditionalExpression_Between _betweenExpression,
		FilterItemListInterface associatedFilterLogic);
	public FilterLogicTestNodeInterface newTestNode( 
		String tableName,
		String columnName, 
		SimpleConditionalExpression_TestForNull _containsOnlyNullsExpression,
		FilterItemListInterface associatedFilterLogic);
	public FilterLogicTestNodeInterface newTestNode(String tableName,
		String columnName, Object _lowValue, Object _highValue,
		boolean includesNulls, List _associatedList,
		FilterItemListInterface aFilterItemList);
	public boolean enforceBooleanPrecedence();
	
	public List getFilterableItems(boolean inputItemsOnly, Map outputMap);
	public int getMaxOutputObservations();
	public void setMaxOutputObservations(int numObservations);
	
	public void setLocale(Locale locale);
	public Locale getLocale();
}
