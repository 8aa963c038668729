/*
 * Abstract base for expressions that produce a boolean condition. It holds a negation flag and its
 * own listener list, and it reports changes to that list. Subclasses decide usability by supplying
 * getReasonsUnusable; isUsableInQuery is true only when that list is empty. Subclasses subscribe
 * to their child expressions, so any child event reaches propertyChange and is passed up as a
 * definition change. singleReplaceResources swaps one child and moves the subscription with it.
 * getValidExpressionTypes can be overridden to narrow which child types hasValidExpressionType
 * accepts.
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

abstract public class ConditionalExpression
implements ExpressionInterface
{
	public static final String EVENT_NEGATION_CHANGED = "The negation attribute has changed";

	private boolean negateThisExpression = false;
	private List listeners = new ArrayList();

	public ConditionalExpression()
	{
	}

	public boolean isNegated()
	{
		return negateThisExpression;
	}

	public void setIsNegated(boolean val)
	{
		negateThisExpression = val;
		// The event fires on every call, even when the flag keeps its old value.
		fireChangeEvent(EVENT_NEGATION_CHANGED);
	}

	public boolean isUsableInQuery()
	{
		// The whole reason list is rebuilt on each call, so this costs as much as
		// getReasonsUnusable.
		return (getReasonsUnusable().size() == 0);
	}

	abstract public List getReasonsUnusable();

	public int getExpressionType()
	{
		// Every conditional expression reports type 9, which is also in VALID_EXPRESSION_TYPES, so
		// conditions can be nested as arguments of other conditions.
		return 9;
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		ConditionalExpression copy = (ConditionalExpression) super.clone();
		// super.clone is shallow, so without a fresh list the copy would share and notify the
		// original's listeners.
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
		// Whatever the child event was, it is re-fired as a definition change, so edits deep in a
		// tree reach listeners at the root.
		fireChangeEvent(BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED);
	}

	protected void fireChangeEvent(String message)
	{
		Utils.fireChangeEvent(listeners, this, message, null, null);
	}

	protected ExpressionInterface singleReplaceResources(ExpressionInterface expr, BusinessModelResource oldResource, BusinessModelResource newResource, BusinessModel business)
		throws MetadataException
	{
		ExpressionInterface result = (ExpressionInterface) Utils.replaceResource(expr, oldResource, newResource, business);
		// When the replacement returns the same object, nothing changes. Otherwise the listener
		// moves from the old child to the new one, so only the current child is heard; either side
		// may be null.
		if (expr != result)
		{
			if (expr != null)
				expr.removeListener(this);
			if (result != null)
				result.addListener(this);
		}
		return result;
	}

	/**
	 * Only membership matters here, because hasValidExpressionType scans the whole array.
	 */
	private static final int[] VALID_EXPRESSION_TYPES = {
		1,
		9,
		3,
		4,
		8,
		7,
		2,
		5,
		6,
	};

	/**
		Returns the array of expression types that this class may have in its arguments.
		Subclasses may override this to apply different restrictions.
	*/
	protected int[] getValidExpressionTypes()
	{
		return VALID_EXPRESSION_TYPES;
	}

	protected boolean hasValidExpressionType(int type)
	{
		boolean found = false;
		int[] validTypes = getValidExpressionTypes();
		// Linear scan that stops at the first match; an empty array from an override rejects every
		// type.
		for (int ii = 0; ii < validTypes.length && !found; ++ii)
		{
			if (type == validTypes[ii])
				found = true;
		}
		return found;
	}

	protected List getReasonsUseOfExpressionWithTypeUnusable(int type)
	{
		List reasons = new ArrayList();
		if (!hasValidExpressionType(type))
		{
			// Produces at most one reason; an allowed type gives an empty list.
			reasons.add(new Reason(this, 2, 31, "Expression.ReferencesInvalidExpressionType.txt", new String[] {}));
		}
		return reasons;
	}

	protected List getReasonsExprIsUnusableAsExpressionArg(ExpressionInterface arg, String msgkey)
	{
		List list = new ArrayList();
		// A missing argument gives one reason under the caller's message key; otherwise the
		// argument's own reasons are passed up, so an empty list means the argument is usable.
		if (arg == null)
			list.add(new Reason(this, 2, 32, msgkey, new String[] {}));
		else
			list.addAll(arg.getReasonsUnusable());
		return list;
	}
}
