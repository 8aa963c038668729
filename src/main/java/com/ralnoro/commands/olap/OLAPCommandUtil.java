/*
 * Static helpers that rebuild a business query's result list so that its STRUCTURE_MEASURE items
 * form one contiguous run, with every item keeping its role.
 */
package com.ralnoro.commands.olap;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;

import java.util.ArrayList;
import java.util.List;

/**
  * Utility methods shared by the OLAP commands
*/

public class OLAPCommandUtil  {

  /**
   * Move all of the measures grouped together.  The order of the other artifacts
   * is not important.
   */
  public static void joinMeasures(BusinessQuery businessQuery) throws MetadataException {

    // Nothing changes when the measures already form one run. Otherwise non-measures are inserted
    // at their loop index, and measures at consecutive indexes starting from the first measure's
    // index. rList keeps each item's role at the matching position.
    List list = businessQuery.getResultItems();
    boolean together = areMeasuresTogether(list);

    if (together) // already together
      return;
    int size = list.size();
    ArrayList mList = new ArrayList(size);
    ArrayList rList = new ArrayList(size);
    int startIndex = -1;

    for (int i = 0; i < size; i++) {
      DataItem di = (DataItem) list.get(i);
      Role role = businessQuery.getResultItemRole(di);
      if (di.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) {
        if (startIndex == -1) {
          startIndex = list.indexOf(di);
          mList.add(startIndex,di);
          rList.add(startIndex,role);
          }
        else {
          startIndex++;
          mList.add(startIndex,di);
          rList.add(startIndex,role);
          }
        }
      else {
        mList.add(i,di);
        rList.add(i,role);
        }
      }
    // All items are removed first and then re-added one at a time with their saved roles, so the
    // query ends up in mList order.
    businessQuery.removeResultItems(list);

    size = mList.size();
    for (int i = 0; i < size; i++) {
      DataItem di = (DataItem) mList.get(i);
      businessQuery.addResultItem(di, (Role)rList.get(i));
      }
    }

  /**
   * consecutive holds the index of the last measure seen; a measure whose predecessor is not at
   * that index makes the check return false. A list with zero or one measure counts as together.
   */
  private static boolean areMeasuresTogether(List list) {
    int consecutive = -1;
    int size = list.size();
    for (int i = 0;i < size; i++) {
        DataItem di = (DataItem) list.get(i);
        if (di.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) {
            if (consecutive == -1)
                consecutive = i;
            else if (consecutive != (i - 1))
                return false;
            else
                consecutive = i;
        }
    }
    return true;
}


}
