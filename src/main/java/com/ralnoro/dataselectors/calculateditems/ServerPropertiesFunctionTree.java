/*
 * Builds a three-level tree for picking functions: one fixed root, one child node per category
 * reported by the ServerProperties, and under each category one FunctionFormat per signature of
 * each function in that category. The constructor stores the properties in a field and then calls
 * buildTree, which reads that field, so the order of those two steps matters. With null properties
 * the tree holds only the root. Two printing helpers write category nodes or a function's metadata
 * to standard output, and a nested FunctionFormat subclass shows ParameterType arguments by their
 * label.
 */
package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.expressions.visuals.DefaultFunctionTree;
import com.ralnoro.expressions.visuals.FunctionFormat;
import com.ralnoro.expressions.visuals.FunctionNode;
import com.ralnoro.iquery.metadata.serverprop.Category;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionSignature;
import com.ralnoro.iquery.metadata.serverprop.Parameter;
import com.ralnoro.iquery.metadata.serverprop.ParameterType;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: ServerPropertiesFunctionTree</p>
 * <p>Description: An implementation of FunctionTree which sources information from the
 * instance of ServerProperties that is passed into the constructor</p>
 */
public class ServerPropertiesFunctionTree extends DefaultFunctionTree
{
	/**
	 * Set by the constructor before buildTree runs; buildTree reads categories and functions from
	 * it, and null leaves the tree with just the root.
	 */
	ServerProperties _serverProperties = null;

	/**
	 * Constructs a tree of Function objects grouped by Category object
	 * @param serverProperties an instance of ServerProperties
	 */
	public ServerPropertiesFunctionTree(ServerProperties serverProperties)
	{
		super();
		_serverProperties = serverProperties;
		buildTree();
	}

	//===========================
	// Helper methods
	//===========================

	private void buildTree()
	{
		FunctionNode root = new FunctionNode( "root",
				"All functions", "All functions", "All functions");
		// The root is installed before the null check, so the tree always has a root even when no
		// properties were supplied.
		setRoot(root);

		if (_serverProperties != null)
		{
            // getCategories() returns a list of Category objects
			List categoryList = _serverProperties.getCategories();

			// append each category name as a FunctionNode
			Category category = null;
			FunctionNode categoryNode = null;
			for(Iterator i = categoryList.iterator(); i.hasNext();)
			{
				category = (Category)(i.next());

				// The category label serves as both the node's identifier and its display name,
				// and the description fills the last two slots.
				categoryNode = new FunctionNode(category.getLabel(), category.getLabel(),
					category.getDescription(), category.getDescription());
				// Attached before its functions are read, so a category with no functions still
				// appears as an empty node under the root.
				root.add(categoryNode);

				// getFunctions(Category cat) returns a list of Function objects
				List functionList = _serverProperties.getFunctions(category);

				Function function = null;
				FunctionFormat functionFormat = null;

				for(Iterator j = functionList.iterator(); j.hasNext();)
				{
					function = (Function)(j.next());

					// Each signature's list of parameters describes the arguments
					// of one FunctionFormat object.
					List signatures = function.getSignatures();

					FunctionSignature signature = null;
					// Every signature yields its own FunctionFormat, so a function with two
					// signatures shows up twice in its category, each entry with its own template
					// and parameters.
					for(Iterator k = signatures.iterator(); k.hasNext();)
					{
						signature = (FunctionSignature)(k.next());
						List argTypes = signature.getParameters();

						// ID, label, description and tooltip come from the function, while the
						// syntax template and argument list come from the current signature.
						functionFormat = new FunctionFormat(
							function.getID(),
							function.getLabel(),
							function.getDescription(),
							function.getToolTip(),
							signature.getDefaultSyntaxTemplate(),
							argTypes);

						categoryNode.addFunctionToCategory(functionFormat);
					}

				}
			}
		}
	}

	/**
	 * Prints the root and its direct children only; the function entries below each category are
	 * not visited.
	 */
	private void printCategoryNodes (FunctionNode root)
	{
		System.out.println( "root: " + root );
		System.out.println( "root.getChildCount():" + root.getChildCount());
		for (int i=0; i<root.getChildCount(); i++)
		{
			System.out.println( "category: " + root.getChildAt(i));
		}
	}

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
			// For each Parameter of the signature, prints its type's label and description, then
			// its enumeration and varying flags.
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
	}

	/**
	 * This class is the same as FunctionFormat except that the
	 * <code>getArgDisplayName(Object obj)</code> method returns the label of a
	 * ParameterType argument rather than its string representation.
	 */
	private static class ServerFunctionFormat extends FunctionFormat
	{
		private final ServerPropertiesFunctionTree tree;

		public ServerFunctionFormat(ServerPropertiesFunctionTree tree, String name, String displayName, String description, String toolTip, String fmtString, List args)
		{
			super(name, displayName, description, toolTip, fmtString, args);
			this.tree = tree;
		}

		/**
		 * A ParameterType is shown by getLabel; any other object, a Parameter included, falls
		 * through to the superclass version.
		 */
		protected String getArgDisplayName(Object obj)
		{
			String text = "";
			if (obj instanceof ParameterType)
			{
				ParameterType parameterType = (ParameterType) obj;
				text = parameterType.getLabel();
			}
			else
			{
				text = super.getArgDisplayName(obj);
			}
			return text;
		}
	}
}
