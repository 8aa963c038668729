/*
 * Describes a filter that joins a left and a right FilterItem with a relation type and can be
 * negated; either side may itself be a CompoundFilter, so filters nest as a binary tree.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;

public interface CompoundFilter extends FilterItem {
	public ConditionalRelationType getRelationType();
	public void setRelationType(ConditionalRelationType relationType);

	public void setLeftFilter(FilterItem filter);
	public FilterItem getLeftFilter();

	public void setRightFilter(FilterItem filter);
	public FilterItem getRightFilter();

	public boolean isNegated();
	public void setIsNegated(boolean isNegated);
}
