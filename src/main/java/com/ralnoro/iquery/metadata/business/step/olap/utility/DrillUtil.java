package com.ralnoro.iquery.metadata.business.step.olap.utility;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MemberLevelComparator;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPUtil;
import com.ralnoro.storage.olap.embedded.OLAPDataSet;

import java.util.Arrays;
import java.util.List;

/*
 * Provides methods to assist construction and modification of drilling using filter steps.
 * 
 *
 */
public class DrillUtil
{
    /**
     * Drills up. Removes the last step only if it is a filter step with action type 0. All other steps are left alone.
     * @param column OLAP data item to manipulate.
     */
    public static void drillUp(DataItem column)
    {
        // A null column is a no-op.
        if (column != null)
        {
            List l = column.getSteps();
            if (l.size() > 0)
            {
                // Only the last step is looked at, and an empty step list is left unchanged.
                int i = l.size() - 1;
                StepInterface lastStep = (StepInterface)l.get(i);
                if (lastStep instanceof StepFilterInterface)
                {
                    StepFilterInterface lastFilter = (StepFilterInterface)lastStep;
                    // drillToMember adds its navigation filters with action type 0, so this
                    // removes one of them. A filter with any other action type stays in place.
                    if (lastFilter.getActionType() == 0)
                    {
                        column.removeStep(i);
                    }
                }  
            }
        }
    }

    /**
     * Drills to level. Finds the first step that is not a user filter (Data, Member, or Rank)
     * and removes it together with every step after it.
     * @param column the OLAP data item to manipulate.
     */
    public static void drillToLevel(DataItem column)
    {
        if (column != null)
        {
            int location = -1;
            List l = column.getSteps();
            // Leading Data, Member and Rank filters are kept. The loop finds the index of the
            // first step that is none of these.
            for (int i = 0; i < l.size(); i++)
            {
                Object o = l.get(i);
                if (!(o instanceof DataItemDataBasedFilter) && 
                        !(o instanceof DataItemMemberFilter) &&
                        !(o instanceof DataItemRankFilter))
                {
                    location = i;
                    break;
                }
            }
            // location stays -1 when the list is empty or holds only user filters, and then
            // nothing is removed.
            if (location > -1)
            {
                // Removal runs from the end backward so the indexes still to be removed stay valid
                // as the list shrinks. With 5 steps and location 2, steps 4, 3 and 2 are removed.
                for (int i = l.size() - 1; i >= location; i--)
                {
                    column.removeStep(i);
                }
            }
        }
    }

    /**
     * Drills to a specific member. Removes the navigation steps as in drillToLevel, then adds a
     * navigation filter step for the member and each of its ancestors that is not on the all level.
     * @param column the OLAP data item to manipulate.
     * @param uniqueMemberName unique name of the member to drill to.
     * @param dataSet the data set used to look up the member and its ancestors.
     */
    public static void drillToMember(DataItem column, String uniqueMemberName, OLAPDataSetInterface dataSet)
        throws OLAPException, MetadataException
    {
        // drill to most specific nav filter or base
        if (column != null)
        {
            // This removal is the same as in drillToLevel. It runs before the new filters are
            // added, so the old navigation steps are replaced rather than kept.
            int location = -1;
            List l = column.getSteps();
            for (int i = 0; i < l.size(); i++)
            {
                Object o = l.get(i);
                if (!(o instanceof DataItemDataBasedFilter) && 
                        !(o instanceof DataItemMemberFilter) &&
                        !(o instanceof DataItemRankFilter))
                {
                    location = i;
                    break;
                }
            }
            if (location > -1)
            {
                for (int i = l.size() - 1; i >= location; i--)
                {
                    column.removeStep(i);
                }
            }
        }
        // get the member and its ancestors from the database metadata, ordered by level
        MemberInterface[] members = null;
        // For an embedded OLAPDataSet, or when the name or data set is null, members stays null
        // and only the removal above takes effect.
        if ((dataSet != null) && (uniqueMemberName != null) && (!(dataSet instanceof OLAPDataSet)))
        {
            MetadataInterface olapMetadata = dataSet.getDatabaseMetadata();
            String cubeName = dataSet.getCubeName();
            if ((cubeName != null) && (olapMetadata != null))
            {
                Filter filter = new Filter();
                filter.setTreeOperator(Filter.ANCESTORS_TREE_OPERATOR|Filter.SELF_TREE_OPERATOR);
                filter.setUniqueMemberName(uniqueMemberName);
                filter.setCubeName(cubeName);

                members = olapMetadata.getMembers(filter, 0, -1);
                // Sorting by level makes the filters get added from the highest ancestor down to
                // the member itself.
                Arrays.sort(members, MemberLevelComparator.defaultInstance);
            }
        }
        if (members != null)
        {
            for (int i = 0; i < members.length; i++)
            {
                // all level is not shown in the pivot analysis
                if (!OLAPUtil.isAllLevel(members[i].getLevel()))
                {
                    StepFilterInterface filter = new DataItemNavigationFilter(DataItemNavigationFilter.CHILDREN_NAVIGATION_FILTER_TYPE, members[i].getUniqueName());
                    // Action type 0 marks these filters as ones drillUp will remove one at a time.
                    filter.setActionType(0);
                    column.addStep(filter);
                }
            }
        }
    }
}
