package com.ralnoro.storage.olap;

import java.util.Comparator;

/**
 * Orders MemberInterface objects by the depth of their level, so that an ancestor
 * comes before its descendants. Members whose level cannot be read compare equal.
 */
public class MemberLevelComparator implements Comparator
{
	/** The shared instance. */
	public static final MemberLevelComparator defaultInstance = new MemberLevelComparator();

	public int compare(Object o1, Object o2)
	{
		try
		{
			// Only OLAPException is caught. A null argument or an object that is not a
			// MemberInterface still throws from here.
			int depth1 = ((MemberInterface)o1).getLevel().getDepth();
			int depth2 = ((MemberInterface)o2).getLevel().getDepth();
			// Depths are compared rather than subtracted. Depths 0 and 3 give -1, so the shallower
			// member sorts first.
			return (depth1 < depth2) ? -1 : ((depth1 == depth2) ? 0 : 1);
		}
		catch (OLAPException e)
		{
			return 0;
		}
	}
}
