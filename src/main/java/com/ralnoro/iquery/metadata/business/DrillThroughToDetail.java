package com.ralnoro.iquery.metadata.business;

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
}
