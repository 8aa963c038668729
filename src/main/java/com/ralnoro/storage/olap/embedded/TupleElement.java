package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

/**
 * A tuple element held in memory. An element made from a name alone is its own
 * label, covers one position and has no level or children.
 */
public class TupleElement implements TupleElementInterface
{
	private String			name;
	private String			label;
	private String			uniqueLevelName;
	private int				levelDepth;
	private int				childCount;
	private int				span = 1;
	private boolean			contextual;
	private TupleInterface	tuple;
	/**
	 * Stays -1 until the element is added to a Tuple.
	 */
	private int				tupleElementIndex = -1;

	/**
	 * @param name the unique name of the member, also used as its label
	 */
	public TupleElement(String name)
	{
		// The name is also the label. There is no level, depth is 0, there are no children, span
		// is 1 and the element is not contextual.
		this(name, name, null, 0, 0, 1, false);
	}

	/**
	 * @param name the unique name of the member
	 * @param label the label shown for the member
	 * @param uniqueLevelName the unique name of the member's level
	 * @param levelDepth the depth of that level
	 * @param childCount the number of children of the member
	 * @param span the number of axis positions the element covers
	 * @param contextual true if the member is shown only as context of a later element
	 */
	public TupleElement(String name, String label, String uniqueLevelName, int levelDepth, int childCount,
		int span, boolean contextual)
	{
		this.name = name;
		this.label = label;
		this.uniqueLevelName = uniqueLevelName;
		this.levelDepth = levelDepth;
		this.childCount = childCount;
		this.span = span;
		this.contextual = contextual;
	}

	public String getName() throws OLAPException
	{
		return name;
	}

	public String getLabel() throws OLAPException
	{
		return label;
	}

	public int getSpan() throws OLAPException
	{
		return span;
	}

	public TupleInterface getTuple() throws OLAPException
	{
		return tuple;
	}

	public int getTupleElementIndex() throws OLAPException
	{
		return tupleElementIndex;
	}

	public String getUniqueLevelName() throws OLAPException
	{
		return uniqueLevelName;
	}

	public int getLevelDepth() throws OLAPException
	{
		return levelDepth;
	}

	public int getChildCount() throws OLAPException
	{
		return childCount;
	}

	public boolean isContextual() throws OLAPException
	{
		return contextual;
	}

	/**
	 * Records the tuple the element was added to and its index there.
	 */
	void setTuple(TupleInterface tuple, int index)
	{
		this.tuple = tuple;
		this.tupleElementIndex = index;
	}

	public String toString()
	{
		// Gives the name, which is null when the element was made with a null name.
		return name;
	}
}
