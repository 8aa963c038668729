package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;

/**
 * A business-level source of data that is bound to a server.
 */
public interface DataSource extends BusinessModelObject
{
   /**
    * Returns the server that this data source is bound to.
    *
    * @return the associated server.
    */
   public SoftwareServer getServer();

   /**
    * Returns the general StructureOfData for this DataSource.
    *
    * @return the structure of this data source.
    */
   public StructureOfData getStructure();

   /**
    * Tests this data source for compatibility with another. This method
    * can be used to test this data source for joinability with another data
    * source.
    *
    * @param other The data source to use in testing this data source.
    * @return true if this data source is compatible with the data source
    *         passed as an argument.
    */
   public boolean isCompatibleWith(DataSource other);
}
