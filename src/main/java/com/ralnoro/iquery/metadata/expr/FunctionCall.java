/*
 * Expression that calls a Function on an ordered list of argument expressions. It listens to each
 * argument and re-fires any argument event as a definition change. The constructors, setArguments,
 * replaceResource and clone all keep those subscriptions in step with the list. The result type,
 * usability and text form all come from function.getCompatibleSignature(args). When no signature
 * matches, the type is 0 and the call is unusable.
 */
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionSignature;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FunctionCall
implements ExpressionInterface, BusinessModelResourceReferencer
{
	public static final String EVENT_FUNCTION_CHANGED = "The FunctionCall function has changed";
	public static final String EVENT_ARGUMENTS_CHANGED = "The FunctionCall arguments have changed";

	private Function function;
	/**
	 * Each element is an ExpressionInterface, with this call registered as one of its listeners.
	 */
	private List args = new ArrayList();
	private List listeners = new ArrayList();

	public FunctionCall()
	{
	}

	public FunctionCall(Function function)
	{
		this.function = function;
	}

	public FunctionCall(Function function, ExpressionInterface arg1)
	{
		this.function = function;
		// Null is rejected before subscribing, so a null argument is never added.
		Utils.ensureNonNullArgument(arg1);
		arg1.addListener(this);
		args.add(arg1);
	}

	public FunctionCall(Function function, ExpressionInterface arg1, ExpressionInterface arg2)
	{
		this.function = function;
		Utils.ensureNonNullArgument(arg1);
		arg1.addListener(this);
		args.add(arg1);
		Utils.ensureNonNullArgument(arg2);
		arg2.addListener(this);
		args.add(arg2);
	}

	public FunctionCall(Function function, ExpressionInterface arg1, ExpressionInterface arg2, ExpressionInterface arg3)
	{
		this.function = function;
		Utils.ensureNonNullArgument(arg1);
		arg1.addListener(this);
		args.add(arg1);
		Utils.ensureNonNullArgument(arg2);
		arg2.addListener(this);
		args.add(arg2);
		Utils.ensureNonNullArgument(arg3);
		arg3.addListener(this);
		args.add(arg3);
	}

	public FunctionCall(Function function, List args)
	{
		this.function = function;
		Object arg;
		for (Iterator iter = Utils.getGoodInputList(args).iterator(); iter.hasNext(); )
		{
			arg = iter.next();
			// Each element is type-checked against VALID_ARG_TYPES before this call subscribes to
			// it.
			Utils.ensureProperArgumentType(arg, VALID_ARG_TYPES);
			((ExpressionInterface)arg).addListener(this);
			this.args.add(arg);
		}
	}

	public Function getFunction()
	{
		return function;
	}

	public void setFunction(Function val)
	{
		function = val;
		Utils.fireChangeEvent(listeners, this, EVENT_FUNCTION_CHANGED, null, null);
	}

	public List getArguments()
	{
		// A copy is returned, so changes to the arguments have to go through setArguments, which
		// updates the listeners.
		return new ArrayList(args);
	}

	public void setArguments(List val)
	{
		val = Utils.getGoodInputList(val);
		Utils.ensureProperArgumentTypes(val, VALID_ARG_TYPES);

		// Listener changes apply only to the two computed difference lists. Arguments kept in both
		// lists keep their single existing subscription.
		List removingArgs = Utils.inList1ButNotInList2(args, val);
		List addingArgs = Utils.inList1ButNotInList2(val, args);

		Utils.removeListenerOnTheseObjects(this, removingArgs);
		Utils.addListenerOnTheseObjects(this, addingArgs);

		args = val;
		Utils.fireChangeEvent(listeners, this, EVENT_ARGUMENTS_CHANGED, null, null);
	}

	public List getResources(Class what, int where)
	{
		List list = new ArrayList();
		for (Iterator iter = args.iterator(); iter.hasNext(); )
			Utils.addResource(list, (ExpressionInterface) iter.next(), what, where);
		return list;
	}

	public void replaceResource(BusinessModelResource oldResource, BusinessModelResource newResource, BusinessModel business)
		throws MetadataException
	{
		ExpressionInterface arg;
		ExpressionInterface newArg;
		for (int ii = 0; ii < args.size(); ++ii)
		{
			arg = (ExpressionInterface) args.get(ii);
			newArg = (ExpressionInterface) Utils.replaceResource(arg, oldResource, newResource, business);
			// A replaced argument swaps listeners and is written back at the same index, so the
			// argument order is kept.
			if (arg != newArg)
			{
				arg.removeListener(this);
				newArg.addListener(this);
				args.set(ii, newArg);
			}
		}

		// The event fires once after the loop, whether or not any argument was replaced.
		Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null, null);
	}

	public boolean isUsableInQuery()
	{
		return (getReasonsUnusable().size() == 0);
	}

	public List getReasonsUnusable()
	{
		List list = new ArrayList();
		// The null-function case is checked first, so getFunctionSignature is never called in a
		// state where it would throw.
		if (function == null)
		{
			list.add(new Reason(this, 2, 42, "FunctionCall.HasNullFunction.txt", new String[] {}));
		}
		else
		{
			FunctionSignature sig = getFunctionSignature();
			if (sig == null)
				list.add(new Reason(this, 2, 43, "FunctionCall.HasNoFunctionSignatureForArgumentsGiven.txt", new String[] {}));
		}
		return list;
	}

	public FunctionSignature getFunctionSignature()
	{
		// Callers such as getExpressionType and toString need a set function; getExpressionType
		// throws here when the function is null.
		if (function == null  ||  args == null)
			throw new IllegalStateException(IQMetadataResourceBundle.getMessageString("FunctionCall.NotFullyDefined.fmt.txt", new String[] { toString() }));
		return function.getCompatibleSignature(args);
	}

	public int getExpressionType()
	{
		int exprType = 0;
		FunctionSignature functionSig = getFunctionSignature();
		if (functionSig != null)
			exprType = functionSig.getReturnType().toExpressionType();
		return exprType;
	}

	public java.lang.Object clone()
		throws CloneNotSupportedException
	{
		// The copy shares the function and argument objects; the listener and argument lists are
		// new, and the copy listens to each argument.
		FunctionCall copy = (FunctionCall) super.clone();
		copy.listeners = new ArrayList();
		copy.args = new ArrayList(args);
		// Because the copy shares the argument objects, a change to a shared argument reaches both
		// the original and the copy.
		Utils.addListenerOnTheseObjects(copy, copy.args);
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
		// Argument events arrive here and are re-fired, so changes propagate up to whatever holds
		// this call.
		Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null, null);
	}

	/**
	 * Only expression objects are accepted as arguments.
	 */
	private static final Class[] VALID_ARG_TYPES = { ExpressionInterface.class };

	public String toString()
	{
		// With no function or no matching signature, the text is "null". Otherwise the signature's
		// template is filled by MessageFormat with the argument objects. For example, a template
		// "ABS({0})" with an argument that prints as "x" gives "ABS(x)".
		String value = "null";
		if (function != null)
		{
			FunctionSignature sig = function.getCompatibleSignature(args);
			if (sig != null)
				value = sig.getSyntaxTemplateFor(args);
		}
		return MessageFormat.format(value, args.toArray());
	}
}
