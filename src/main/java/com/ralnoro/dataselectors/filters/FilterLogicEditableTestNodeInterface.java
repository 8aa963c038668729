/*
 * Adds a setter for each part of a test except its parent node, so an editor can change a test in
 * place.
 */
package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * A filter test whose parts can be changed.
 */
public interface FilterLogicEditableTestNodeInterface extends FilterLogicTestNodeInterface
{
	public void setFilterItem(FilterItemInterface item);
	public void setFilterItemQualifiers(List qualifiers);
	public void setCondition(FilterConditionInterface condition);
	public void setTestValuesList(List values);
	public void setFilterLabel(String label);
	public void setFilterDescription(String description);
}
