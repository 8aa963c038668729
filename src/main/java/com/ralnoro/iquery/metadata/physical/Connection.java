package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.NamedObjectInterface;

import java.util.List;

/**
 * Defines the public methods for the connection to a server.
 *
 */
public interface Connection extends NamedObjectInterface
{
   /**
    * Returns the name of the host the server runs on.
    * @return The host name
    * @throws MetadataException If the method failed
    */
   public String getHostname()
      throws MetadataException;

   /**
    * Returns the port the server listens on.
    * @return The port
    * @throws MetadataException If the method failed
    */
   public String getPort()
      throws MetadataException;

   /**
    * Returns the communication protocol of the connection.
    * @return The protocol
    * @throws MetadataException If the method failed
    */
   public String getCommunicationProtocol()
      throws MetadataException;

   /**
    * Returns the authentication type of the connection.
    * @return The authentication type
    * @throws MetadataException If the method failed
    */
   public String getAuthenticationType()
      throws MetadataException;

   /**
    * Returns the credentials that may be used with the connection.
    * @return The list of Credentials objects
    * @throws MetadataException If the method failed
    */
   public List getCredentialsList()
      throws MetadataException;
}
