package com.ralnoro.dataselectors.filters;

import java.util.List;

/**
 * Finds the tree path (list of nodes from the root) of an OLAP member.
 */
public interface OLAPMemberTreePathFactoryInterface
{
	/**
	 * Each form returns the nodes from the root down to the member.
	 */
	public List getTreePathNodeList(String memberName) throws FilterException;
	public List getTreePathNodeList(FilterValueInterface filterValue) throws FilterException;
	public List getTreePathNodeList(FilterItemInterface filterItem, FilterValueInterface filterValue) throws FilterException;
}
