package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

/**
 * A prompt is both a business item and an expression, carrying an attribute descriptor.
 */
public interface Prompt extends BusinessItem, ExpressionInterface
{

	/**
	 * Returns the attribute assigned to this prompt.
	 *
	 * @return this Prompt's attribute
	 */
	AttributeDescriptorInterface getAttributeDescriptor();

	/**
	 * Sets an attribute for this prompt.
	 *
	 * @param attributeDescriptor
	 */
	void setAttributeDescriptor(AttributeDescriptorInterface attributeDescriptor);

}
