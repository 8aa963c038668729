package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;

/**
 * Defines the public methods for a stored process a business model
 * can run.
 *
 */
public interface StoredProcess extends PhysicalResource
{
   /**
    * Returns the stored process object of the stored process service.
    * @return The stored process
    */
   public StoredProcessInterface getStoredProcessInterface();
}
