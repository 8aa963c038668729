package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * A business rule telling whether the detail data behind an OLAP
 * cell may be shown.
 *
 */
public interface DrillThroughToDetail extends BusinessRule
{
   /**
    * Tells whether drilling through to the detail data is allowed.
    * @return true when drill-through is allowed
    */
   public boolean isDrillThroughAllowed();

   /**
    * Allows or forbids drilling through to the detail data.
    * @param isDrillThroughAllowed true to allow drill-through
    * @throws MetadataException if the rule is read only
    */
   public void setIsDrillThroughAllowed(boolean isDrillThroughAllowed)
      throws MetadataException;
}
