package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.NamedObjectInterface;

/**
 * Defines the public methods for a user id and password used to log on
 * to a server.
 *
 */
public interface Credentials extends NamedObjectInterface
{
   /**
    * Returns the user id.
    * @return The user id
    * @throws MetadataException If the method failed
    */
   public String getUserid()
      throws MetadataException;

   /**
    * Returns the password.
    * @return The password
    * @throws MetadataException If the method failed
    */
   public String getPassword()
      throws MetadataException;
}
