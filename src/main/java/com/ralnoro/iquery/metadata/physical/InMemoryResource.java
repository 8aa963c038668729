package com.ralnoro.iquery.metadata.physical;

/**
 * Defines physical resources that are described only in the memory of
 * the client (not in a metadata repository) and are written with the
 * business model that uses them.
 *
 */
public interface InMemoryResource extends PhysicalResource
{

}
