package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;

/**
 * A query whose properties are inherited from a parent. Each reset marks the corresponding part as
 * modified so that it is kept separately from the parent. The matching query methods report
 * whether that has happened.
 */
public interface LookThroughBusinessQuery extends BusinessQuery
{
   /**
    * Marks the EmptyDataFormat as modified.
    *
    * @throws MetadataException thrown if modification fails.
    */
   void resetEmptyDataFormat() throws MetadataException;

   /**
    * Returns if the EmptyDataFormat has been marked as modified.
    *
    * @return any modification.
    */
   boolean isEmptyDataFormatModified();

   /**
    * Marks the Filters as modified.
    *
    * @throws MetadataException thrown if modification fails.
    */
   void resetFilters() throws MetadataException;

   /**
    * Returns if the Filters had been marked as modified.
    *
    * @return any modification.
    */
   boolean areFiltersModified();

   /**
    * Marks the given property as modified.
    *
    * @param property is one of the query properties defined.
    * @throws MetadataException thrown if modification fails.
    */
   void resetQueryProperty(BusinessQueryProperty property) throws MetadataException;

   /**
    * Returns if the given property is marked as modified.
    *
    * @param property is one of the query properties defined.
    * @return any modification.
    */
   boolean isQueryPropertyModified(BusinessQueryProperty property);

   /**
    * Marks the sort order precedence as modified.
    *
    * @throws MetadataException thrown if modification fails.
    */
   void resetSortOrderPrecedence() throws MetadataException;

   /**
    * Returns true if the sort order precedence has been modified.
    *
    * @return any modification.
    */
   boolean isSortOrderPrecedenceModified();

   /**
    * Marks the solve order precedence as modified.
    *
    * @throws MetadataException thrown if modification fails.
    */
   void resetSolveOrderPrecedence() throws MetadataException;

   /**
    * Returns true if the solve order precedence has been modified.
    *
    * @return any modification.
    */
   boolean isSolveOrderPrecedenceModified();

   /**
    * Returns the non-inherited entity of this query.
    * 
    * @return an instance of EntityInterface
    */
   EntityInterface getNonInheritedEntity();

}
