package com.ralnoro.dataselectors.filters;

/**
 * Text forms of filter logic trees, for debugging output.
 */
class Util
{
	/**
	 * The tree as one line such as <code>(A AND NOT (B OR C))</code>, after the given number of tabs.
	 */
	static String getExpressionString(SimpleFilterLogicTreeInterface tree, int indent)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < indent; i++) {
			buffer.append('\t');
		}
		append(buffer, tree.getRoot());
		return buffer.toString();
	}

	private static void append(StringBuffer buffer, SimpleFilterLogicTreeNodeInterface node)
	{
		// A null node or root adds nothing, leaving only the tabs.
		if (node == null) {
			return;
		}
		// NOT comes before the leaf or before its whole parenthesized group.
		if (node.isNegated()) {
			buffer.append("NOT ");
		}
		if (node.isLeaf()) {
			// Leaves print through the test node's toString.
			buffer.append(node.getTestNode());
			return;
		}
		buffer.append('(');
		append(buffer, node.getLeftChild());
		buffer.append(' ').append(node.getLogicalCondition()).append(' ');
		append(buffer, node.getRightChild());
		buffer.append(')');
	}
}
