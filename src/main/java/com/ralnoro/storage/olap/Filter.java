package com.ralnoro.storage.olap;

/**
 * Names the cube metadata to look up with a MetadataInterface. Only the names
 * that are set take part; the tree operator says which relatives of a named
 * member are returned with (or instead of) it. Entities hand out a filter
 * describing themselves through getFilter.
 */
public class Filter
{
	/** The named member itself. */
	public static final int SELF_TREE_OPERATOR		= 1;
	/** The children of the named member. */
	public static final int CHILDREN_TREE_OPERATOR	= 2;
	/** The ancestors of the named member. */
	public static final int ANCESTORS_TREE_OPERATOR	= 4;
	/** The siblings of the named member. */
	public static final int SIBLINGS_TREE_OPERATOR	= 8;

	/**
	 * A field left null is not set, so MetadataInterface lets it match everything.
	 */
	private String	cubeName;
	private String	dimensionName;
	private String	uniqueDimensionName;
	private String	uniqueHierarchyName;
	private String	uniqueLevelName;
	private String	uniqueMemberName;
	private String	memberLabel;
	/**
	 * A new filter returns just the named member until another operator is set.
	 */
	private int		treeOperator = SELF_TREE_OPERATOR;

	public Filter()
	{
	}

	public String getCubeName()
	{
		return cubeName;
	}

	public void setCubeName(String cubeName)
	{
		this.cubeName = cubeName;
	}

	public String getDimensionName()
	{
		return dimensionName;
	}

	public void setDimensionName(String dimensionName)
	{
		this.dimensionName = dimensionName;
	}

	public String getUniqueDimensionName()
	{
		return uniqueDimensionName;
	}

	public void setUniqueDimensionName(String uniqueDimensionName)
	{
		this.uniqueDimensionName = uniqueDimensionName;
	}

	public String getUniqueHierarchyName()
	{
		return uniqueHierarchyName;
	}

	public void setUniqueHierarchyName(String uniqueHierarchyName)
	{
		this.uniqueHierarchyName = uniqueHierarchyName;
	}

	public String getUniqueLevelName()
	{
		return uniqueLevelName;
	}

	public void setUniqueLevelName(String uniqueLevelName)
	{
		this.uniqueLevelName = uniqueLevelName;
	}

	public String getUniqueMemberName()
	{
		return uniqueMemberName;
	}

	public void setUniqueMemberName(String uniqueMemberName)
	{
		this.uniqueMemberName = uniqueMemberName;
	}

	/**
	 * Returns the label of the member a filter from MemberInterface.getFilter describes.
	 */
	public String getMemberLabel()
	{
		return memberLabel;
	}

	public void setMemberLabel(String memberLabel)
	{
		this.memberLabel = memberLabel;
	}

	public int getTreeOperator()
	{
		return treeOperator;
	}

	/**
	 * @param treeOperator one or more of the *_TREE_OPERATOR flags, or-ed together
	 */
	public void setTreeOperator(int treeOperator)
	{
		// The flags are distinct powers of two, so they combine without clashing. For example,
		// CHILDREN_TREE_OPERATOR | SIBLINGS_TREE_OPERATOR is 2 | 8 = 10, which asks for both
		// children and siblings.
		this.treeOperator = treeOperator;
	}
}
