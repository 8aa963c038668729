package com.ralnoro.iquery.metadata.business;

import java.util.List;

/**
 * Defines the public methods of every metadata object that can tell
 * whether it may be used in a query, and why not.
 *
 */
public interface UsabilityInterface
{
   /**
    * Returns the reasons why this object can not be used in a query.
    * @return a List of Reason objects; empty when the object is usable
    */
   public List getReasonsUnusable();
}
