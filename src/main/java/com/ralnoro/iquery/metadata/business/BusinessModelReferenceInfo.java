package com.ralnoro.iquery.metadata.business;

/**
 * Describes where a business model referenced by another model (for
 * example the information map under a query) is kept, so the
 * reference can be written and resolved again.
 *
 */
public interface BusinessModelReferenceInfo
{
}
