/*
 * Builds the objects the filter editors work with and translates between test nodes and the
 * filters of the business model. Going out, a test node becomes a conditional expression. That
 * expression is written into a FilterItem or CompoundFilter or, for OLAP items, into a member or
 * data-based filter step under a CompoundStep. Coming back, a native filter's expression is split
 * into tested item, native condition, negation and values, and matched against a filter item list
 * to rebuild the node. Conditions are matched by the identity of their native object plus the
 * negation flag. The business model and locale are held as state.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionTypes;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Creates the objects of the filter models and converts between filter test
 * nodes and the filters of a business model: FilterItems and CompoundFilters
 * for relational models, member and data-based filter steps for OLAP items.
 */
public class BaseFilterObjectFactory implements FilterObjectFactoryInterface
{
	/**
	 * May be null. The methods that create, add or remove model objects then return null, an empty
	 * list or do nothing, instead of failing.
	 */
	protected BusinessModel _businessModel = null;
	protected Locale _locale = null;
	protected ResourceScope _scope = ResourceScope.BUSINESS_SCOPE;
	/**
	 * The value reported by getMaxOutputObservations until it is set; it defaults to 10000.
	 */
	protected int _maxOutputObservations = 10000;

	/**
	 * These are instance fields, so each factory has its own twelve condition objects. Each pairs
	 * a key made from the prefix BaseFilterObjectFactory. and the name with a native form. The six
	 * comparisons use a ComparisonOperator. The in-list, between and null tests use the relational
	 * expression class, and the flag marks the negated variant. The native form and the flag are
	 * what findMatchingConditionObject compares.
	 */
	public FilterConditionInterface IS_EQUALS = condition("IS_EQUALS", ComparisonOperator.COMPARE_EQ, false);
	public FilterConditionInterface IS_NOT_EQUALS = condition("IS_NOT_EQUALS", ComparisonOperator.COMPARE_NEQ, false);
	public FilterConditionInterface IS_LESS_THAN = condition("IS_LESS_THAN", ComparisonOperator.COMPARE_LT, false);
	public FilterConditionInterface IS_LESS_THAN_OR_EQUAL = condition("IS_LESS_THAN_OR_EQUAL", ComparisonOperator.COMPARE_LE, false);
	public FilterConditionInterface IS_GREATER_THAN = condition("IS_GREATER_THAN", ComparisonOperator.COMPARE_GT, false);
	public FilterConditionInterface IS_GREATER_THAN_OR_EQUAL = condition("IS_GREATER_THAN_OR_EQUAL", ComparisonOperator.COMPARE_GE, false);
	public FilterConditionInterface IS_IN_LIST = condition("IS_IN_LIST", SimpleConditionalExpression_In.class, false);
	public FilterConditionInterface IS_NOT_IN_LIST = condition("IS_NOT_IN_LIST", SimpleConditionalExpression_In.class, true);
	public FilterConditionInterface IS_BETWEEN = condition("IS_BETWEEN", SimpleConditionalExpression_Between.class, false);
	public FilterConditionInterface IS_NOT_BETWEEN = condition("IS_NOT_BETWEEN", SimpleConditionalExpression_Between.class, true);
	public FilterConditionInterface IS_NULL = condition("IS_NULL", SimpleConditionalExpression_TestForNull.class, false);
	public FilterConditionInterface IS_NOT_NULL = condition("IS_NOT_NULL", SimpleConditionalExpression_TestForNull.class, true);

	public BaseFilterObjectFactory(BusinessModel businessModel)
	{
		_businessModel = businessModel;
	}

	public BaseFilterObjectFactory(BusinessModel businessModel, ResourceScope scope)
	{
		this(businessModel);
		_scope = scope;
	}

	/**
	 * Passes on the key, the native form and the negation. The two trailing arguments are fixed as
	 * true and null for every condition.
	 */
	private static FilterConditionInterface condition(String name, Object nativeCondition, boolean negated)
	{
		return DefaultAdvancedFilterCondition.getAdvancedConditionFromRB("BaseFilterObjectFactory." + name,
			nativeCondition, negated, true, null);
	}

	/* ---------------------------------------------------------------- values and expressions */

	/**
	 * A constant of the given type with no value (a missing value).
	 */
	public static ExpressionInterface newConstantExpression(int expressionType)
	{
		// No value is set. newConditionalExpression uses this as the operand when a test node has
		// too few values.
		ConstantExpression constant = new ConstantExpression();
		constant.setExpressionType(expressionType);
		return constant;
	}

	/**
	 * A constant of the given type holding the text; it reaches SQL as a parameter.
	 */
	public static ExpressionInterface newStringExpression(String text, int expressionType)
	{
		ConstantExpression constant = new ConstantExpression();
		// A type of 0 falls back to CHARACTER. For example, ("10", 0) gives a CHARACTER constant
		// with the value "10".
		constant.setExpressionType(expressionType == 0 ? ExpressionTypes.CHARACTER : expressionType);
		constant.setValue(text);
		return constant;
	}

	/**
	 * The value as an expression of the given type; expressions are returned as they are.
	 */
	public static ExpressionInterface createExpressionFromNative(Object value, int expressionType)
	{
		// Order matters here. Expressions pass through before the null check, and null gives a
		// typed constant with no value instead of reaching toString.
		if (value instanceof ExpressionInterface) {
			return (ExpressionInterface) value;
		}
		if (value == null) {
			return newConstantExpression(expressionType);
		}
		return newStringExpression(value.toString(), expressionType);
	}

	/**
	 * The value as a filter value: filter values are returned as they are, expressions
	 * keep their readable text, other objects their text.
	 */
	public static FilterValueInterface createFilterValueFromNative(Object value)
	{
		// Null is returned as null; casting null is allowed.
		if (value instanceof FilterValueInterface || value == null) {
			return (FilterValueInterface) value;
		}
		if (value instanceof ExpressionInterface) {
			ExpressionInterface expression = (ExpressionInterface) value;
			String text = getExpressionUtilText(expression);
			Object unformatted = expression;
			// For a plain constant, the unformatted value is its raw value. A Prompt is also a
			// constant, but it keeps the expression itself as its unformatted value, and its text
			// comes from getExpressionUtilText, which skips the constant value for prompts.
			if (value instanceof ConstantExpressionInterface && !(value instanceof Prompt)) {
				unformatted = ((ConstantExpressionInterface) value).getValue();
			}
			return new DefaultFilterValue(expression, text, expression.getExpressionType(), null, unformatted);
		}
		// Any other object keeps itself as both data and unformatted value, with its toString as
		// the text and type 0.
		return new DefaultFilterValue(value, value.toString(), 0, null, value);
	}

	/**
	 * The readable text of an expression (a constant's value, a string expression's text).
	 */
	public static String getExpressionUtilText(ExpressionInterface expression)
	{
		if (expression == null) {
			return null;
		}
		// Prompts are left out of this branch, so they are shown through their readable text
		// instead of their constant value.
		if (expression instanceof ConstantExpressionInterface && !(expression instanceof Prompt)) {
			return ((ConstantExpressionInterface) expression).getValue();
		}
		try {
			if (expression instanceof StringExpression) {
				return ((StringExpression) expression).getText();
			}
			// Any exception while building the readable text falls back to the expression's
			// toString.
			return StringExpressionUtil.getInstance().getReadableText(expression);
		}
		catch (Exception e) {
			return expression.toString();
		}
	}

	/**
	 * The data service that reads the values of the model's items.
	 */
	public static IQDataServices initDataService(BusinessModel businessModel)
	{
		// A DataServicesException is rethrown as the unchecked DataRetrievalError, with the
		// original as its cause.
		try {
			return IQDataServicesFactory.newService();
		}
		catch (DataServicesException e) {
			throw new DataRetrievalError(e.getMessage(), e);
		}
	}

	/**
	 * The distinct values of a column item, read when first used.
	 */
	public List getDataServiceValues(DataItem dataItem)
	{
		// A null item or an OLAP item gets no value list. Otherwise a new data service is made on
		// each call.
		if (dataItem == null || dataItem.getStructure().isOLAP()) {
			return null;
		}
		return new DeferredRetrievalList(initDataService(_businessModel), dataItem);
	}

	public FilterItemInterface createFilterItemFromNative(Object data, FilterQualifierListInterface qualifiers)
	{
		// Accepts a filter value (its data is used), a data item (its expression is used) or an
		// expression. Anything else gives null.
		Object item = data instanceof FilterValueInterface ? ((FilterValueInterface) data).getData() : data;
		if (item instanceof DataItem) {
			item = ((DataItem) item).getExpression();
		}
		if (!(item instanceof ExpressionInterface)) {
			return null;
		}
		// The label is the expression's readable text, and the offered conditions depend on the
		// expression's type. The native item set next is what findMatchingFilterItem compares
		// against later.
		DefaultFilterItem filterItem = new DefaultFilterItem(getExpressionUtilText((ExpressionInterface) item),
			getRelationalConditions((ExpressionInterface) item), true, (List) null, (List) null);
		filterItem.setItem(item);
		filterItem.setQualifierList(qualifiers);
		return filterItem;
	}

	public FilterQualifierInterface createFilterQualifierFromNative(String uniqueName)
	{
		// The unique name is used both as the label and as the text of a CHARACTER string
		// expression.
		StringExpression expression = new StringExpression();
		expression.setText(uniqueName);
		expression.setExpressionType(ExpressionTypes.CHARACTER);
		return new DefaultFilterQualifier(uniqueName, expression);
	}

	public FilterQualifierInterface createFilterQualifierFromNative(List qualifiers)
	{
		String label = null;
		// A grouped qualifier takes its label from its first element when that element is a
		// qualifier. Otherwise the label stays null, including for an empty or null list.
		if (qualifiers != null && qualifiers.size() > 0 && qualifiers.get(0) instanceof FilterQualifierInterface) {
			label = ((FilterQualifierInterface) qualifiers.get(0)).getQualifierLabel();
		}
		return new DefaultFilterQualifier(label, qualifiers);
	}

	public void setFilterItemProperties(DefaultFilterItem filterItem, DataItem dataItem)
	{
		// The item type is set only when the data item has an expression. The stored native item
		// is that expression, or the data item itself when there is none; findMatchingFilterItem
		// accepts either.
		if (dataItem.getExpression() != null) {
			filterItem.setItemType(dataItem.getExpression().getExpressionType());
		}
		filterItem.setItem(dataItem.getExpression() != null ? (Object) dataItem.getExpression() : dataItem);
	}

	/* ---------------------------------------------------------------- conditions */

	public FilterConditionInterface[] getRelationalConditions()
	{
		// This order carries into every condition list built from this array.
		return new FilterConditionInterface[] { IS_EQUALS, IS_NOT_EQUALS, IS_IN_LIST, IS_NOT_IN_LIST,
			IS_LESS_THAN, IS_LESS_THAN_OR_EQUAL, IS_GREATER_THAN, IS_GREATER_THAN_OR_EQUAL,
			IS_BETWEEN, IS_NOT_BETWEEN, IS_NULL, IS_NOT_NULL };
	}

	public FilterConditionInterface[] getRelationalCharacterConditions()
	{
		// Character and numeric items get the same twelve conditions here. These two public
		// methods are what getRelationalConditions(ExpressionInterface) calls for those types, so
		// a subclass can narrow either set.
		return getRelationalConditions();
	}

	public FilterConditionInterface[] getRelationalNumericConditions()
	{
		return getRelationalConditions();
	}

	/**
	 * The conditions offered for an expression of its type.
	 */
	public FilterConditionListInterface getRelationalConditions(ExpressionInterface expression)
	{
		FilterConditionInterface[] conditions;
		// A null expression counts as type 0 and gets the general set. For example, a NUMERIC
		// expression goes through getRelationalNumericConditions.
		int type = expression == null ? 0 : expression.getExpressionType();
		if (type == ExpressionTypes.CHARACTER) {
			conditions = getRelationalCharacterConditions();
		}
		else if (type == ExpressionTypes.NUMERIC) {
			conditions = getRelationalNumericConditions();
		}
		else {
			conditions = getRelationalConditions();
		}
		// A new list is made on each call, but the condition objects in it are this factory's
		// shared fields.
		List list = new ArrayList(conditions.length);
		for (int i = 0; i < conditions.length; i++) {
			list.add(conditions[i]);
		}
		return new DefaultFilterConditionList(list);
	}

	public FilterConditionListInterface getConditionList(DataItem item)
	{
		// A null item gives null, not an empty list.
		return item == null ? null : getRelationalConditions(item.getExpression());
	}

	public FilterConditionInterface findMatchingConditionObject(FilterItemInterface parent, Object condition,
		boolean isNegated)
	{
		return findMatchingConditionObject(parent, condition, isNegated, null);
	}

	/**
	 * The condition of the item (of its qualified item when there are qualifiers) with the
	 * given native condition and negation, or null.
	 */
	public FilterConditionInterface findMatchingConditionObject(FilterItemInterface parent, Object condition,
		boolean isNegated, List qualifiers)
	{
		if (parent == null) {
			return null;
		}
		// The search uses the conditions of the item as qualified by the given list, which may be
		// null.
		FilterItemInterface item = parent.getQualifiedItem(qualifiers);
		FilterConditionListInterface conditions = item.getConditionList();
		if (conditions == null || conditions.getConditionList() == null) {
			return null;
		}
		for (Iterator i = conditions.getConditionList().iterator(); i.hasNext();) {
			FilterConditionInterface c = (FilterConditionInterface) i.next();
			// Native conditions are compared by identity together with the negation flag. For
			// example, in a list built by this factory, SimpleConditionalExpression_In.class with
			// true finds IS_NOT_IN_LIST, and with false finds IS_IN_LIST.
			if (c.getCondition() == condition && c.isConditionObjectNegated() == isNegated) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The filter item of the list made on the given object (a data item, or its expression).
	 */
	public FilterItemInterface findMatchingFilterItem(FilterItemListInterface filterLogicList, Object filterItem)
	{
		if (filterLogicList == null || filterItem == null || filterLogicList.getFilterItemList() == null) {
			return null;
		}
		// A data item is also matched through its expression, because filter items built here
		// store the expression as their native item.
		Object expression = filterItem instanceof DataItem ? ((DataItem) filterItem).getExpression() : filterItem;
		for (Iterator i = filterLogicList.getFilterItemList().iterator(); i.hasNext();) {
			FilterItemInterface item = (FilterItemInterface) i.next();
			Object native_ = item.getItem();
			// Identity is tried before equals, and the first match wins, so a later duplicate in
			// the list is never returned.
			if (native_ == filterItem || native_ == expression
				|| (native_ != null && (native_.equals(filterItem) || native_.equals(expression)))) {
				return item;
			}
		}
		return null;
	}

	public long getItemType(FilterLogicTestNodeInterface testNode)
	{
		FilterItemInterface item = testNode.getFilterItem();
		if (item == null) {
			// No filter item gives type 0. Otherwise the type comes from the item qualified by the
			// node's qualifiers.
			return 0L;
		}
		return item.getQualifiedItem(testNode.getFilterItemQualifiers()).getItemType();
	}

	/* ---------------------------------------------------------------- test nodes to filters */

	/**
	 * The relational condition of a test node: a comparison, an in-list (a comparison
	 * for one value), between or null test; null when the condition is not one of these.
	 */
	public ConditionalExpression newConditionalExpression(FilterLogicTestNodeInterface testNode)
	{
		FilterItemInterface item = testNode.getFilterItem();
		FilterConditionInterface condition = testNode.getCondition();
		// Only items whose native object is an expression can be written as a condition; anything
		// else gives null.
		if (item == null || condition == null || !(item.getItem() instanceof ExpressionInterface)) {
			return null;
		}
		ExpressionInterface what = (ExpressionInterface) item.getItem();
		int type = what.getExpressionType();
		List values = new ArrayList();
		if (testNode.getTestValuesList() != null) {
			for (Iterator i = testNode.getTestValuesList().iterator(); i.hasNext();) {
				Object value = i.next();
				if (value instanceof FilterValueInterface) {
					FilterValueInterface fv = (FilterValueInterface) value;
					// Each value becomes an expression of the tested item's type. An expression
					// carried in a filter value is used as it is. Otherwise the unformatted value
					// becomes a typed constant, and a null value becomes an empty constant.
					value = fv.getData() instanceof ExpressionInterface ? fv.getData() : fv.getUnformattedValue();
				}
				values.add(createExpressionFromNative(value, type));
			}
		}
		Object kind = condition.getCondition();
		boolean negated = condition.isConditionObjectNegated();
		// A one-value in-list is written as an equality and keeps its negation. For example, NOT
		// IN ('A') becomes a negated COMPARE_EQ against 'A'. With zero or several values it stays
		// an in-list.
		if (kind == SimpleConditionalExpression_In.class && values.size() == 1) {
			kind = ComparisonOperator.COMPARE_EQ;
		}
		if (kind instanceof ComparisonOperator) {
			SimpleConditionalExpression_Comparison comparison = new SimpleConditionalExpression_Comparison();
			comparison.setComparisonOperator((ComparisonOperator) kind);
			comparison.setIsNegated(negated);
			comparison.setLeftExpression(what);
			// A missing value becomes an empty constant of the item's type, so the comparison
			// always has a right side. Values after the first are ignored.
			comparison.setRightExpression(values.size() > 0 ? (ExpressionInterface) values.get(0) : newConstantExpression(type));
			return comparison;
		}
		if (kind == SimpleConditionalExpression_In.class) {
			SimpleConditionalExpression_In in = new SimpleConditionalExpression_In();
			in.setIsNegated(negated);
			in.setWhatToCompare(what);
			in.setComparisonList(values);
			return in;
		}
		if (kind == SimpleConditionalExpression_Between.class) {
			SimpleConditionalExpression_Between between = new SimpleConditionalExpression_Between();
			between.setIsNegated(negated);
			between.setWhatToCompare(what);
			// Missing bounds also become empty constants. Values after the second are ignored.
			between.setLeftExpression(values.size() > 0 ? (ExpressionInterface) values.get(0) : newConstantExpression(type));
			between.setRightExpression(values.size() > 1 ? (ExpressionInterface) values.get(1) : newConstantExpression(type));
			return between;
		}
		// Null tests use no values at all.
		if (kind == SimpleConditionalExpression_TestForNull.class) {
			SimpleConditionalExpression_TestForNull test = new SimpleConditionalExpression_TestForNull();
			test.setIsNegated(negated);
			test.setWhatToCompare(what);
			return test;
		}
		// Any other native condition gives null.
		return null;
	}

	/**
	 * The filter expression of a test node (overridden for OLAP member and data-based filters).
	 */
	public ExpressionInterface newFilterExpression(FilterLogicTestNodeInterface testNode)
	{
		// updateSimpleFilterFromTestNode calls this, so an override changes what is written for
		// filter items and steps alike.
		return newConditionalExpression(testNode);
	}

	/**
	 * The unique member names tested, as string expressions.
	 */
	public List getExpressionListFromTestNodeValues(FilterLogicTestNodeInterface testNode)
	{
		// Each value becomes a CHARACTER string expression unless it already is an expression.
		return toStringExpressions(testNode.getTestValuesList());
	}

	/**
	 * The unique member names of the test's qualifiers (nested qualifier lists flattened), as string expressions.
	 */
	public List getMemberListFromTestNodeQualifiers(FilterLogicTestNodeInterface testNode)
	{
		List names = new ArrayList();
		addQualifierNames(testNode.getFilterItemQualifiers(), names);
		return toStringExpressions(names);
	}

	private void addQualifierNames(List qualifiers, List names)
	{
		if (qualifiers == null) {
			return;
		}
		for (Iterator i = qualifiers.iterator(); i.hasNext();) {
			Object q = i.next();
			if (q instanceof FilterQualifierInterface) {
				// Qualifier objects are unwrapped first, so a qualifier holding a list is
				// flattened recursively. For example, [Q([A, B]), C] gives A, B, C. Data items
				// contribute their expression, and nulls are skipped.
				q = ((FilterQualifierInterface) q).getQualifier();
			}
			if (q instanceof List) {
				addQualifierNames((List) q, names);
			}
			else if (q instanceof DataItem) {
				names.add(((DataItem) q).getExpression());
			}
			else if (q != null) {
				names.add(q);
			}
		}
	}

	private static List toStringExpressions(List values)
	{
		List result = new ArrayList();
		if (values == null) {
			return result;
		}
		for (Iterator i = values.iterator(); i.hasNext();) {
			Object value = i.next();
			if (value instanceof FilterValueInterface) {
				FilterValueInterface fv = (FilterValueInterface) value;
				// A filter value gives its expression data, or else its unformatted value. Any
				// non-expression becomes CHARACTER text through String.valueOf, so a null value
				// becomes the text "null".
				value = fv.getData() instanceof ExpressionInterface ? fv.getData() : fv.getUnformattedValue();
			}
			if (!(value instanceof ExpressionInterface)) {
				StringExpression expression = new StringExpression();
				expression.setText(String.valueOf(value));
				expression.setExpressionType(ExpressionTypes.CHARACTER);
				value = expression;
			}
			result.add(value);
		}
		return result;
	}

	public FilterItem newFilterItem()
	{
		try {
			// Returns null when there is no model or when the model throws. The MetadataException
			// is dropped, so callers must check for null.
			return _businessModel == null ? null : _businessModel.newFilterItem();
		}
		catch (MetadataException e) {
			return null;
		}
	}

	public CompoundFilter newCompoundFilter()
	{
		try {
			return _businessModel == null ? null : _businessModel.newCompoundFilter();
		}
		catch (MetadataException e) {
			return null;
		}
	}

	public CompoundStep newCompoundStep()
	{
		// Steps are made directly, without the business model.
		return new CompoundStep();
	}

	/**
	 * A member filter step, or a data-based filter step when the test has qualifiers.
	 */
	public StepInterface newFilterStep(FilterLogicTestNodeInterface testNode)
	{
		StepInterface step;
		// Any qualifier makes a data-based filter; with none, the test lists members. The step is
		// returned only when the test could be written into it, and otherwise the result is null.
		if (testNode.getFilterItemQualifiers() != null && testNode.getFilterItemQualifiers().size() > 0) {
			step = new DataItemDataBasedFilter();
		}
		else {
			step = new DataItemMemberFilter();
		}
		return updateSimpleFilterFromTestNode(step, testNode) ? step : null;
	}

	/**
	 * Puts the test's item in the model when it is not there yet.
	 */
	public void addFilterItem(FilterItem filterItem)
	{
		try {
			// Adding is skipped when the model already holds the item, so updating an existing
			// filter does not add it twice. A MetadataException becomes an unchecked
			// IllegalStateException that carries only its message.
			if (filterItem != null && _businessModel != null && !_businessModel.contains(filterItem)) {
				_businessModel.addBusinessItem(filterItem);
			}
		}
		catch (MetadataException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public void removeFilterItem(Object filterItem)
	{
		try {
			// Anything that is not a FilterItem already in the model is ignored.
			if (filterItem instanceof FilterItem && _businessModel != null
				&& _businessModel.contains((FilterItem) filterItem)) {
				_businessModel.removeBusinessItem((FilterItem) filterItem);
			}
		}
		catch (MetadataException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public boolean clearFilterCondition(FilterItem filterItem)
	{
		try {
			// The condition is cleared by setting the expression to null. A failure is reported as
			// false instead of being thrown.
			filterItem.setExpression(null);
			return true;
		}
		catch (MetadataException e) {
			return false;
		}
	}

	public boolean updateSimpleFilter(FilterItem filterItem, String label, String description,
		ExpressionInterface expression)
	{
		try {
			// A null label or description leaves the current one unchanged, but the expression is
			// replaced even when it is null.
			if (label != null) {
				filterItem.setLabel(label);
			}
			if (description != null) {
				filterItem.setDescription(description);
			}
			filterItem.setExpression(expression);
			return true;
		}
		catch (MetadataException e) {
			return false;
		}
	}

	/**
	 * Writes the test into a filter item or (for OLAP) into a member or data-based filter step.
	 */
	public boolean updateSimpleFilterFromTestNode(Object filterItem, FilterLogicTestNodeInterface testNode)
	{
		// FilterItems go to the typed overload. Steps are filled from newFilterExpression only
		// when the step kind and the expression kind agree: a member step with a member
		// expression, or a data-based step with a data-based expression. Otherwise nothing is
		// written and the result is false.
		if (filterItem instanceof FilterItem) {
			return updateSimpleFilterFromTestNode((FilterItem) filterItem, testNode);
		}
		ExpressionInterface expression = newFilterExpression(testNode);
		if (filterItem instanceof DataItemMemberFilter && expression instanceof MemberFilterExpression) {
			DataItemMemberFilter step = (DataItemMemberFilter) filterItem;
			step.setMemberNames(((MemberFilterExpression) expression).getMemberNames());
			step.setIsNegated(((MemberFilterExpression) expression).isNegated());
			return true;
		}
		if (filterItem instanceof DataItemDataBasedFilter && expression instanceof DataBasedFilterExpression) {
			DataBasedFilterExpression dbf = (DataBasedFilterExpression) expression;
			DataItemDataBasedFilter step = (DataItemDataBasedFilter) filterItem;
			step.setLeftExpression(dbf.getLeftExpression());
			step.setOperator(dbf.getComparisonOperator());
			step.setRightExpression(dbf.getRightExpression());
			return true;
		}
		return false;
	}

	public boolean updateSimpleFilterFromTestNode(FilterItem filterItem, FilterLogicTestNodeInterface testNode)
	{
		ExpressionInterface expression = newFilterExpression(testNode);
		// Nothing is written when the test cannot be expressed. After a successful write, the item
		// is added to the model if it is not there yet.
		if (expression == null || filterItem == null) {
			return false;
		}
		if (!updateSimpleFilter(filterItem, testNode.getFilterLabel(), testNode.getFilterDescription(), expression)) {
			return false;
		}
		addFilterItem(filterItem);
		return true;
	}

	public boolean updateCompoundFilter(FilterItem combined, FilterItem left, FilterItem right,
		ConditionalRelationType relationship, boolean isNegated)
	{
		// Only a CompoundFilter can combine two filters. The relation type is set only when both
		// sides exist, so a one-sided compound carries a null relation type, while the negation is
		// applied either way.
		if (!(combined instanceof CompoundFilter)) {
			return false;
		}
		CompoundFilter compound = (CompoundFilter) combined;
		compound.setLeftFilter(left);
		compound.setRightFilter(right);
		compound.setIsNegated(isNegated);
		compound.setRelationType(left != null && right != null ? relationship : null);
		addFilterItem(compound);
		return true;
	}

	public boolean updateCompoundStep(CompoundStep cs, StepInterface leftChild, StepInterface rightChild,
		ConditionalRelationType relationship, boolean isNegated)
	{
		if (cs == null) {
			return false;
		}
		// The step is rebuilt from scratch: old steps and conditions are cleared, then left and
		// right are added in order. The condition type comes from the relationship only when there
		// is a right child, and with a null left child the right one becomes the only step.
		cs.getSteps().clear();
		cs.getStepsConditions().clear();
		if (leftChild != null) {
			cs.addStep(leftChild);
		}
		if (rightChild != null) {
			if (relationship != null) {
				cs.setConditionType(relationship.toString());
			}
			cs.addStep(rightChild);
		}
		cs.setNegated(isNegated);
		return true;
	}

	/* ---------------------------------------------------------------- filters to test nodes */

	/**
	 * The test node of a filter whose condition is a comparison, in-list, between, null test or
	 * contains/like call on one expression; null for any other filter.
	 */
	public FilterLogicTestNodeInterface newTestNode(FilterItem filterItem, FilterItemListInterface filterItemList)
	{
		// A compound filter is not a single test and gives null, as does a filter whose expression
		// matches none of the shapes below.
		if (filterItem == null || filterItem instanceof CompoundFilter) {
			return null;
		}
		ExpressionInterface e = filterItem.getExpression();
		Object what = null;
		Object kind = null;
		boolean negated = false;
		List values = new ArrayList();
		if (e instanceof SimpleConditionalExpression_Comparison) {
			SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) e;
			what = c.getLeftExpression();
			kind = c.getComparisonOperator();
			negated = c.isNegated();
			values.add(c.getRightExpression());
		}
		else if (e instanceof SimpleConditionalExpression_In) {
			SimpleConditionalExpression_In c = (SimpleConditionalExpression_In) e;
			what = c.getWhatToCompare();
			kind = SimpleConditionalExpression_In.class;
			negated = c.isNegated();
			values.addAll(c.getComparisonList());
		}
		else if (e instanceof SimpleConditionalExpression_Between) {
			SimpleConditionalExpression_Between c = (SimpleConditionalExpression_Between) e;
			what = c.getWhatToCompare();
			kind = SimpleConditionalExpression_Between.class;
			negated = c.isNegated();
			values.add(c.getLeftExpression());
			values.add(c.getRightExpression());
		}
		else if (e instanceof SimpleConditionalExpression_TestForNull) {
			SimpleConditionalExpression_TestForNull c = (SimpleConditionalExpression_TestForNull) e;
			what = c.getWhatToCompare();
			kind = SimpleConditionalExpression_TestForNull.class;
			negated = c.isNegated();
		}
		else if (e instanceof FunctionCall && ((FunctionCall) e).getArguments().size() == 2) {
			FunctionCall call = (FunctionCall) e;
			what = call.getArguments().get(0);
			kind = call.getFunction().getFunctionNameID();
			values.add(call.getArguments().get(1));
		}
		// No tested expression means the shape is not supported.
		if (what == null) {
			return null;
		}
		// A tested data item is replaced by its expression, which is what filter items built here
		// store.
		if (what instanceof DataItem) {
			what = ((DataItem) what).getExpression();
		}
		return newTestNode(filterItem.getLabel(), filterItem.getDescription(), what, kind, negated, values,
			filterItemList);
	}

	/**
	 * A test node on the item of the list made on the given object, with the matching condition.
	 */
	public FilterLogicTestNodeInterface newTestNode(String name, String desc, Object item, Object conditionObject,
		boolean isNegated, List values, FilterItemListInterface filterItemList)
	{
		FilterItemInterface filterItem = findMatchingFilterItem(filterItemList, item);
		if (filterItem == null && item instanceof ExpressionInterface) {
			filterItem = createFilterItemFromNative(item, null);
			if (filterItem != null && filterItemList != null) {
				filterItemList.getFilterItemList().add(filterItem);
			}
		}
		FilterConditionInterface condition = findMatchingConditionObject(filterItem, conditionObject, isNegated);
		// When no condition matches, the result is null, but an item built just above stays
		// appended to the list.
		if (condition == null) {
			return null;
		}
		List valueList = null;
		// Null values stay null, so the node gets no value list. Each value is wrapped by
		// createFilterValueFromNative.
		if (values != null) {
			valueList = new ArrayList(values.size());
			for (Iterator i = values.iterator(); i.hasNext();) {
				valueList.add(createFilterValueFromNative(i.next()));
			}
		}
		// The node has no qualifiers; its label and description are set afterwards.
		DefaultFilterLogicTestNode node = new DefaultFilterLogicTestNode(filterItem, null, condition, valueList);
		node.setFilterLabel(name);
		node.setFilterDescription(desc);
		return node;
	}

	/**
	 * The test node of an OLAP member or data-based filter step of the item.
	 */
	public FilterLogicTestNodeInterface newTestNode(DataItem dataItem, StepInterface step,
		FilterItemListInterface filterItemList)
	{
		// Unlike the relational path, the item must already be in the list; no item is created
		// here.
		FilterItemInterface filterItem = findMatchingFilterItem(filterItemList, dataItem);
		if (filterItem == null) {
			return null;
		}
		List qualifiers = null;
		List values = new ArrayList();
		Object kind;
		boolean negated = false;
		if (step instanceof DataItemMemberFilter) {
			DataItemMemberFilter mf = (DataItemMemberFilter) step;
			// A member filter is read as an equality with its member names as the values, negated
			// when the step is.
			kind = ComparisonOperator.COMPARE_EQ;
			negated = mf.isNegated();
			values.addAll(mf.getMemberNames());
		}
		else if (step instanceof DataItemDataBasedFilter) {
			DataItemDataBasedFilter dbf = (DataItemDataBasedFilter) step;
			kind = dbf.getOperator();
			// Each left-side expression of a data-based filter becomes a qualifier named by its
			// readable text or its string form, and the right side gives the values. The condition
			// is looked up in the qualified item and is never negated.
			qualifiers = new ArrayList();
			for (Iterator i = dbf.getLeftExpression().iterator(); i.hasNext();) {
				Object q = i.next();
				String qName = q instanceof ExpressionInterface ? getExpressionUtilText((ExpressionInterface) q) : String.valueOf(q);
				qualifiers.add(new DefaultFilterQualifier(qName, q));
			}
			values.addAll(dbf.getRightExpression());
		}
		else {
			return null;
		}
		FilterConditionInterface condition = findMatchingConditionObject(filterItem, kind, negated, qualifiers);
		if (condition == null) {
			return null;
		}
		List valueList = new ArrayList(values.size());
		for (Iterator i = values.iterator(); i.hasNext();) {
			valueList.add(createFilterValueFromNative(i.next()));
		}
		return new DefaultFilterLogicTestNode(filterItem, qualifiers, condition, valueList);
	}

	public FilterLogicTestNodeInterface newTestNode(DataItem dataItem, FilterItemListInterface filterItemList)
	{
		FilterItemInterface filterItem = findMatchingFilterItem(filterItemList, dataItem);
		// The node holds only the item, with no qualifiers, condition or values.
		return filterItem == null ? null : new DefaultFilterLogicTestNode(filterItem, null, null, null);
	}

	public FilterLogicTestNodeInterface newTestNode(String tableName, String columnName,
		SimpleConditionalExpression_Comparison expression, FilterItemListInterface filterItemList)
	{
		// These overloads rebuild nodes from relational expressions that have already been parsed,
		// with no label or description.
		return newTestNode(expression.getLeftExpression(), expression.getComparisonOperator(), expression.isNegated(),
			single(expression.getRightExpression()), filterItemList);
	}

	public FilterLogicTestNodeInterface newTestNode(String tableName, String columnName,
		SimpleConditionalExpression_In expression, FilterItemListInterface filterItemList)
	{
		return newTestNode(expression.getWhatToCompare(), SimpleConditionalExpression_In.class, expression.isNegated(),
			expression.getComparisonList(), filterItemList);
	}

	public FilterLogicTestNodeInterface newTestNode(String tableName, String columnName,
		SimpleConditionalExpression_Between expression, FilterItemListInterface filterItemList)
	{
		// Both bounds go into a modifiable list, lower bound first.
		List values = single(expression.getLeftExpression());
		values.add(expression.getRightExpression());
		return newTestNode(expression.getWhatToCompare(), SimpleConditionalExpression_Between.class,
			expression.isNegated(), values, filterItemList);
	}

	public FilterLogicTestNodeInterface newTestNode(String tableName, String columnName,
		SimpleConditionalExpression_TestForNull expression, FilterItemListInterface filterItemList)
	{
		// A null test has no values, so the node's value list is null.
		return newTestNode(expression.getWhatToCompare(), SimpleConditionalExpression_TestForNull.class,
			expression.isNegated(), null, filterItemList);
	}

	private FilterLogicTestNodeInterface newTestNode(Object item, Object kind, boolean negated, List values,
		FilterItemListInterface filterItemList)
	{
		return newTestNode((String) null, (String) null, item, kind, negated, values, filterItemList);
	}

	private static List single(Object value)
	{
		List list = new ArrayList();
		list.add(value);
		return list;
	}

	/* ---------------------------------------------------------------- settings */

	public boolean enforceBooleanPrecedence()
	{
		return true;
	}

	/**
	 * One filter item per data item of the model (all of the base models when asked).
	 */
	public List getFilterableItems(boolean includeBaseModels, Map outputMap)
	{
		List result = new ArrayList();
		if (_businessModel == null) {
			return result;
		}
		// The flag is passed to getObjects as 1 or 0.
		List items = _businessModel.getObjects(includeBaseModels ? 1 : 0, DataItem.class);
		for (Iterator i = items.iterator(); i.hasNext();) {
			DataItem dataItem = (DataItem) i.next();
			// Each data item gives a filter item labelled with the data item's label. Its
			// conditions follow the expression type, and only non-OLAP items get a value list.
			// outputMap, when given, maps each data item to its filter item and replaces any
			// earlier entry for it.
			DefaultFilterItem filterItem = new DefaultFilterItem(dataItem.getLabel(), getConditionList(dataItem), true,
				(List) null, getDataServiceValues(dataItem));
			setFilterItemProperties(filterItem, dataItem);
			result.add(filterItem);
			if (outputMap != null) {
				outputMap.put(dataItem, filterItem);
			}
		}
		return result;
	}

	public int getMaxOutputObservations()
	{
		return _maxOutputObservations;
	}

	public void setMaxOutputObservations(int numObservations)
	{
		_maxOutputObservations = numObservations;
	}

	public void setLocale(Locale locale)
	{
		_locale = locale;
		// The new locale reaches the twelve condition fields of this factory. Condition lists
		// built earlier hold these same objects, so they see the change too.
		FilterConditionInterface[] conditions = { IS_EQUALS, IS_NOT_EQUALS, IS_LESS_THAN, IS_LESS_THAN_OR_EQUAL,
			IS_GREATER_THAN, IS_GREATER_THAN_OR_EQUAL, IS_IN_LIST, IS_NOT_IN_LIST, IS_BETWEEN, IS_NOT_BETWEEN,
			IS_NULL, IS_NOT_NULL };
		for (int i = 0; i < conditions.length; i++) {
			conditions[i].setLocale(locale);
		}
	}

	public Locale getLocale()
	{
		return _locale;
	}
}
