package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.expressions.visuals.Operation;
import com.ralnoro.expressions.visuals.OperationList;
import com.ralnoro.iquery.metadata.serverprop.Category;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionSignature;
import com.ralnoro.iquery.metadata.serverprop.Operator;
import com.ralnoro.iquery.metadata.serverprop.Parameter;
import com.ralnoro.iquery.metadata.serverprop.ParameterType;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: ServerPropertiesOperationList</p>
 * <p>Description: An implementation of OperationList which sources information from the
 * instance of ServerProperties that is passed into the constructor</p>
 */
public class ServerPropertiesOperationList extends OperationList
{
	ServerProperties _serverProperties = null;

	/**
	 * Constructs a list of Operation objects obtained from the ServerProperties instance
	 * and grouped by Category
	 * @param serverProperties an instance of ServerProperties
	 */
	public ServerPropertiesOperationList(ServerProperties serverProperties)
	{
		super();
		_serverProperties = serverProperties;
		buildList();
	}

	//===========================
	// Helper methods
	//===========================

	private void buildList()
	{
		// HashMap of all ServerOperation objects, organized by their category
		// (associated with the ServerOperation objects) which is used as the
		// key to the data in the HashMap
		Map operationsByCategory = new HashMap();

		// list of all unique categories
		List categories = new ArrayList();

		// No null check is made on _serverProperties, so a null argument to the constructor makes
		// this line throw NullPointerException.
		List operatorList = _serverProperties.getOperators();
		Iterator i = operatorList.iterator();
		while (i.hasNext())
		{
			Operator operator = (Operator)(i.next());
			List signatures = operator.getSignatures();
			FunctionSignature signature = null;
			Iterator k = signatures.iterator();
			// Only the first signature of each operator is used; any others are ignored, and an
			// operator with no signatures is skipped entirely.
			if (k.hasNext())
			{
				signature = (FunctionSignature)(k.next());
				List argTypes = signature.getParameters();

				// ServerOperation is used so that parameter arguments display by their
				// ParameterType label.
				Operation operation = new ServerOperation(
					this,
					operator.getID(),
					operator.getLabel(),
					operator.getSyntaxToken(),
					operator.getToolTip(),
					signature.getDefaultSyntaxTemplate(),
					argTypes);

				// associate the ServerOperation object with its category
				Category category = operator.getCategory();

                // List of ServerOperation objects for a particular category
				List operationsInCategory = null;

                // Check to see if the HashMap already contains a List of
                // ServerOperation objects keyed on this category.
                // If it already contains a list, use it; otherwise, create,
				// add it to the HashMap, and add the category to the unique list
				// of categories
				if (operationsByCategory.containsKey(category))
				{
					operationsInCategory = (List)(operationsByCategory.get(category));
				}
				else
				{
					operationsInCategory = new ArrayList();
					operationsByCategory.put(category,operationsInCategory);
					// The category is recorded only on first sight, so categories keep the order
					// in which their first operator appeared.
					categories.add(category);
				}

				// Add the ServerOperation object created using information from the current
				// Operator object to the List of ServerOperation objects associated with
				// this category
				operationsInCategory.add(operation);
			}
		}

 	    // Iterating over the unique list of categories (as opposed to the keySet values
		// of operationsByCategory) in order to preserve a consistent and non-random
		// ordering of the categories
		Iterator iterCats = categories.iterator();

		// Iterating over the categories builds the OperationList by appending each ServerOperation
		// object in a particular category to the List and then following that list of
		// ServerOperations by a single null element which marks the group boundary.
		Iterator iterOps;
		// Example: operators A(cat1), B(cat2), C(cat1) produce [A, C, null, B]. Operators are
		// grouped by category, and within a group they keep their source order.
		while(iterCats.hasNext())
		{
			Category category = (Category)(iterCats.next());
			List operations = (List)(operationsByCategory.get(category));
			iterOps = operations.iterator();
			while(iterOps.hasNext())
			{
				Operation operation = (Operation)(iterOps.next());
				this.add(operation);
			}

			// Want to add a null token between categories rather than
			// after the final category
			if (iterCats.hasNext() == true)
			{
				this.add(null);
			}
		}
	}

	/**
	 * Debug dump to standard out. getCategory() and each return type are dereferenced without a
	 * check.
	 */
	private void printFunction (Function function)
	{
		System.out.println( "printFunction(), function: " + function );
		System.out.println( "\t argumentCount: " + function.getArgumentCount() );
		System.out.println( "\t category: " + function.getCategory() );
		System.out.println( "\t ** categoryName: " +
			function.getCategory().getLabel() );
		System.out.println( "\t description: " + function.getDescription() );
		System.out.println( "\t displayName: " + function.getLabel() );
		System.out.println( "\t id: " + function.getID() );
		System.out.println( "\t id: " + function.getNameID() );

		List signatures = function.getSignatures();

		FunctionSignature signature = null;
		for(Iterator k = signatures.iterator(); k.hasNext();)
		{
			signature = (FunctionSignature)(k.next());
			List argTypes = signature.getParameters();

			ParameterType returnType = signature.getReturnType();
			System.out.println( "\t syntaxTemplate: " + signature.getDefaultSyntaxTemplate() );
			System.out.println( "\t FS return type name: " + returnType.toString() );
			System.out.println( "\t FS return type desc: " + returnType.getDescription() );

			ParameterType pt;
			for (Iterator pts = argTypes.iterator(); pts.hasNext();)
			{
				Parameter p = (Parameter)pts.next();
				pt = p.getType();

				System.out.println( "\t\t ParameterType name: " + pt.getLabel() );
				System.out.println( "\t\t ParameterType desc: " + pt.getDescription() );

				System.out.println( "\t\t Parameter isEnumerated: " + p.isEnumerated() );
				System.out.println( "\t\t Parameter getEnumerationList " +
					p.getEnumerationList() );
				System.out.println( "\t\t Parameter isVarying: " + p.isVarying() );
				System.out.println( "\t\t Parameter toString " + p.toString() );

			}
		}

		System.out.println( "\t syntaxToken: " + function.getSyntaxToken() );
		System.out.println( "\t toolTip: " + function.getToolTip() );
		System.out.println();
	}

	/**
	 * This class is the same as Operation except that the
	 * <code>getArgDisplayName(Object obj)</code> method returns the label of a
	 * ParameterType argument rather than its string representation.
	 */
	private static class ServerOperation extends Operation
	{
		/**
		 * The list reference is kept but never read in this class.
		 */
		private final ServerPropertiesOperationList list;

		public ServerOperation(ServerPropertiesOperationList list, String name, String displayName, String symbol, String toolTip, String fmtString, List args)
		{
            // let the superclass deal with all of the normal stuff
			super(name, displayName, symbol, toolTip, fmtString, args);

			this.list = list;
		}

		/**
		 * Returns a ParameterType argument's label; any other argument falls back to the Operation
		 * behaviour.
		 */
		protected String getArgDisplayName(Object obj)
		{
			String text = "";
			if (obj instanceof ParameterType)
			{
				ParameterType parameterType = (ParameterType) obj;
				text = parameterType.getLabel();
			}
			else if (obj instanceof Parameter)
			{
				text = ((Parameter) obj).getType().getLabel();
			}
			else
			{
                // call super class version which knows nothing about
				// ParameterType objects
				text = super.getArgDisplayName(obj);
			}
			return text;
		}
	}

}
