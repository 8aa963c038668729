/*
 * Literal expression: a string value plus an expression type that the caller sets. It refers to no
 * business-model resources, so getResources returns an empty list and replaceResource does
 * nothing. Each setter fires its own change event. getReasonsUnusable checks the value against the
 * declared type.
 */
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class ConstantExpression
implements ConstantExpressionInterface
{
	public static final String EVENT_EXPRESSION_TYPE_CHANGED = "Expression type changed";
	public static final String EVENT_VALUE_CHANGED = "Value changed";

	private int expressionType;
	private String value;

	private List listeners = new ArrayList();

	public ConstantExpression()
	{
	}

	public int getExpressionType()
	{
		return expressionType;
	}

	public void setExpressionType(int val)
	{
		expressionType = val;
		Utils.fireChangeEvent(listeners, this, EVENT_EXPRESSION_TYPE_CHANGED, null, null);
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String val)
	{
		value = val;
		Utils.fireChangeEvent(listeners, this, EVENT_VALUE_CHANGED, null, null);
	}

	public boolean isMissing()
	{
		return QueryMissingValues.isMissing(value);
	}

	public List getResources(Class what, int where)
	{
		return new ArrayList();
	}

	public void replaceResource(BusinessModelResource oldResource, BusinessModelResource newResource, BusinessModel business)
		throws MetadataException
	{
		;
	}

	public boolean isUsableInQuery()
	{
		return (getReasonsUnusable().size() == 0);
	}

	public List getReasonsUnusable()
	{
		// The checks are independent, so a new instance with neither a value nor a type set gets
		// two reasons.
		List list = new ArrayList();
		if (value == null)
		{
			list.add(new Reason(this, 2, 33, "ConstantExpression.HasNullValue.txt", null));
		}
		// The int field starts at 0, and 0 counts as "no type set" until setExpressionType is
		// called.
		if (expressionType == 0)
		{
			list.add(new Reason(this, 2, 34, "ConstantExpression.HasNoExpressionTypeSet.txt", null));
		}
		// Missing-value markers are skipped before parsing. For type 2, "1.5e3" parses and passes,
		// while "abc" throws and adds a reason that carries the value.
		if ( (expressionType == 2) && ! isMissing() )
		{
			try
			{
				Double.parseDouble(value);
			}
			catch (NumberFormatException e)
			{
				list.add(new Reason(this, 2, 73, "ConstantExpression.HasInvalidValue.fmt.txt", new String[] {value}));
			}
		}
		return list;
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		ConstantExpression copy = (ConstantExpression) super.clone();
		// Clone gets its own empty listener list, so the copy does not notify the original's
		// listeners.
		copy.listeners = new ArrayList();
		return copy;
	}

	public void addListener(PropertyChangeListener listener)
	{
		Utils.addListener(listeners, listener);
	}

	public void removeListener(PropertyChangeListener listener)
	{
		Utils.removeListener(listeners, listener);
	}

	public List getListeners()
	{
		return new ArrayList(listeners);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null, null);
	}

	public String toString()
	{
		// Returns the raw value, which can be null.
		return value;
	}
}
