package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;

/**
	An ExpressionInterface can:
	<ul>
	<li>return its expression type</li>
	<li>announce that its definition has changed (via event BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED)</li>
	<li>return which resources exist in its definition(s); see BusinessModelResourceReferencer.getResources()</li>
	<li>whether a given resource can be replaced in its definition(s); see BusinessModelResourceReferencer.replaceResource()</li>
	</ul>
*/
public interface ExpressionInterface
extends BusinessModelResourceReferencer, Cloneable
{
	/**
	 * Gets the expression type (with a value from class ExpressionTypes) that this expression is.
	 */
	int getExpressionType();

	/**
	 * Clones this expression.
	 */
	java.lang.Object clone()
		throws CloneNotSupportedException;
}
