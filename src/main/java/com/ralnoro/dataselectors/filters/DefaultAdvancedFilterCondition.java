package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import java.util.Locale;

/**
 * A filter condition: a label read from the filters bundle, the native condition
 * (a ComparisonOperator, a conditional expression class or a FunctionNameID) and its negation.
 */
public class DefaultAdvancedFilterCondition implements FilterConditionInterface
{
	protected String _key;
	protected String _label;
	protected Object _condition;
	protected boolean _negated;
	protected boolean _valueListAllowed;
	protected boolean _userValueAllowed = true;

	public DefaultAdvancedFilterCondition(String key, Object condition, boolean negated,
		boolean promptAllowed, Locale locale)
	{
		_key = key;
		_condition = condition;
		_negated = negated;
		// Only an in-list condition offers a value list by default; setValueListAllowed can change
		// this afterwards.
		_valueListAllowed = condition == SimpleConditionalExpression_In.class;
		setLocale(locale);
	}

	/**
	 * The condition whose label is the resource key + ".txt".
	 */
	public static FilterConditionInterface getAdvancedConditionFromRB(String key, Object condition,
		boolean negated, boolean promptAllowed, Locale locale)
	{
		return new DefaultAdvancedFilterCondition(key, condition, negated, promptAllowed, locale);
	}

	public void setLocale(Locale locale)
	{
		// Can be called again to relabel the condition for another locale; a null locale reads the
		// label without one.
		_label = locale == null ? RB.getStringResource(_key, ".txt")
			: RB.getStringResource(_key, ".txt", locale);
	}

	public String getLabel()
	{
		return _label;
	}

	public Object getCondition()
	{
		return _condition;
	}

	public boolean isConditionObjectNegated()
	{
		return _negated;
	}

	/**
	 * The number of values the condition tests: none for a null test, two for
	 * between, any number (-1) for an in-list, else one.
	 */
	public int getConditionArgumentCount()
	{
		// Conditions are matched by class identity, so a subclass of these expression classes
		// falls through to one argument.
		if (_condition == SimpleConditionalExpression_TestForNull.class) {
			return 0;
		}
		if (_condition == SimpleConditionalExpression_Between.class) {
			return 2;
		}
		if (_condition == SimpleConditionalExpression_In.class) {
			// -1 stands for any number of values, not a count; callers must check for it before
			// using the result as a size.
			return -1;
		}
		return 1;
	}

	public boolean isValueListAllowed()
	{
		return _valueListAllowed;
	}

	public void setValueListAllowed(boolean value)
	{
		_valueListAllowed = value;
	}

	public void setUserValueAllowed(boolean value)
	{
		_userValueAllowed = value;
	}

	public String toString()
	{
		return _label;
	}
}
