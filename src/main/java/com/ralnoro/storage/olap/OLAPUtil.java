package com.ralnoro.storage.olap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers over the OLAP access interfaces.
 */
public class OLAPUtil
{
	/** The level type of the "all" level of a hierarchy. */
	private static final int ALL_LEVEL_TYPE = 1;

	private OLAPUtil()
	{
	}

	/**
	 * Returns the tuple elements that cover one position of an axis, each member once,
	 * in the order of the tuples. The position of an element is the sum of the spans
	 * of the elements before it in its tuple. A member shown both on its own and, expanded, as
	 * the contextual element of its descendants is returned as the contextual element.
	 *
	 * @param level the axis position
	 * @param tuples the tuples of the axis
	 * @param includeContextual false to leave out contextual elements
	 * @param max the most elements returned; negative for all
	 */
	public static TupleElementInterface[] getTupleElementsForLevel(int level, TupleInterface[] tuples,
		boolean includeContextual, int max) throws OLAPException
	{
		List result = new ArrayList();
		Map names = new HashMap();
		// A null tuple array gives an empty result.
		for (int i = 0; tuples != null && i < tuples.length; i++)
		{
			// The limit is checked before each tuple, so the result never exceeds max, and a max
			// of 0 returns nothing.
			if (max >= 0 && result.size() >= max)
				break;
			// All elements are read, because the position of an element depends on the spans of
			// every element before it.
			TupleElementInterface[] elements = tuples[i].getElements(0, -1);
			int position = 0;
			for (int j = 0; j < elements.length; j++)
			{
				int span = elements[j].getSpan();
				// With spans 1 and 2, the first element covers position 0 and the second covers
				// positions 1 and 2. Level 2 falls in the second because 1 <= 2 < 3.
				if (level >= position && level < position + span)
				{
					if (includeContextual || !elements[j].isContextual())
					{
						// Elements are keyed by unique name, so a member repeated in later tuples
						// keeps the slot of its first appearance. A contextual copy replaces it
						// there. When includeContextual is false, no contextual element is ever
						// added, so nothing is replaced.
						Integer index = (Integer)names.get(elements[j].getName());
						if (index == null)
						{
							names.put(elements[j].getName(), new Integer(result.size()));
							result.add(elements[j]);
						}
						else if (elements[j].isContextual())
							result.set(index.intValue(), elements[j]);
					}
					// Only one element of a tuple covers a position, so the search stops even if
					// that element was left out.
					break;
				}
				position += span;
			}
		}
		return (TupleElementInterface[])result.toArray(new TupleElementInterface[result.size()]);
	}

	/**
	 * Tells whether a level is the "all" level of its hierarchy.
	 */
	public static boolean isAllLevel(LevelInterface level) throws OLAPException
	{
		return level != null && level.getType() == ALL_LEVEL_TYPE;
	}
}
