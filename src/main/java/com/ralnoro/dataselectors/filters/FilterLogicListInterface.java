package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * The list of filter tests being edited.
 */
public interface FilterLogicListInterface
{
	/**
	 * Editors add and set tests directly on this list, so it must allow both.
	 */
	public List getFilterList();
}
