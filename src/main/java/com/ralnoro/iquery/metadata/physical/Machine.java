package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.NamedObjectInterface;

/**
 * Defines the public methods for all Machine instances
 *
 */
public interface Machine extends NamedObjectInterface
{

   
}
