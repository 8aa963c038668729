package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A representation of an OLAP Schema using the OMA repository.
 * 
 */
public class OMAOlapSchema extends OMADeployedDataPackage implements OlapSchema {

  private String _olapSchemaName = null;
  private OLAPSchema _omrOLAPSchema = null;
  /**
   * Cached reference to the OMAConnection obtained via getConnection().
   * @see #getConnection()
   */
  private OMAConnection _connection;

  /**
   * Creates an instance of OMAOlapSchema
   */
  public OMAOlapSchema() {
  }// OMAOlapSchema()

  /**
   * Creates an instance of OMAOlapSchema using an OLAPSchema, and a session context interface. 
   * @param omrOLAPSchema - The actual OLAPSchema from the repository.
   * @param sci - The session context interface.
   * @throws MetadataException - If an error occurs during creation of the object.
   */
  public OMAOlapSchema(OLAPSchema omrOLAPSchema, SessionContextInterface sci) throws MetadataException {
    super(omrOLAPSchema, sci);
    this._omrOLAPSchema = omrOLAPSchema;
  }// OMAOlapSchema()

  /**
   * For internal processing use. Obtains a string representing the write XML tag for the current type of object.
   * @return A string representing the write XML tag for the current type of object.
   */
  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }// getWriteElementName()

  /**
   * For internal processing use. Obtains the server type.
   * @return The server type.
   */
  protected Class getServerType() {
    // Loads the server class lazily and caches it in a static field shared by all instances.
    return omaSASOlapServerClass==null? omaSASOlapServerClass = loadClass("com.ralnoro.iquery.metadata.physical.oma.OMASASOlapServer"): omaSASOlapServerClass;
  }// getServerType()

  /**
   * Obtains the a list of the cubes.
   * @return The a list of the cubes, or an empty list if they could not be read.
   * @throws MetadataException - If there is an error.
   * 
   */
  public List getCubes() throws MetadataException {
    try {
      // The true argument is passed straight to the repository call.
      List omrCubes = _omrOLAPSchema.getCubes(true);
      return getReposObjects(omrCubes);
    } catch (MdException md) {
      // Failures are logged with an empty message and turned into an empty list instead of an
      // exception.
      Logger.error("", this, md);
      return new ArrayList();
    } catch (RemoteException re) {
      Logger.error("", this, re);
      return new ArrayList();
    }
  }// getCubes()

  /**
   * Obtains the connection that this OLAPSchema points to: the first connection of the first
   * software server that has one.
   * @return The connection that this OLAPSchema points to.
   * @throws MetadataException - If there is an error.
   * 
   */
  public Connection getConnection() throws MetadataException {
    // Once found, the connection is cached. A null result is not cached, so the servers are
    // searched again on the next call.
    if (_connection==null) {
      List oServerList = getSoftwareServers();
      if (oServerList.size() == 0) {
        return null;
      } else {
        Iterator oServerListIter = oServerList.iterator();
        // Loop through all servers while the connection has not been found.
        //
        while (oServerListIter.hasNext()
        && _connection == null) {
          List oConnList = ((SoftwareServer) oServerListIter.next()).getConnections();
          if (oConnList.size() > 0) {
            // Assumes the connection objects are OMAConnection; any other type makes this cast
            // throw ClassCastException.
            _connection = (OMAConnection) oConnList.get(0);
          }// if oConnList
        }// while
      }// else
    }
    return _connection;
  }//getConnection
     
  public static final String ELEMENT_WRITE = "ReposOlapSchema";
  static Class omaSASOlapServerClass;

  static Class loadClass(String className) {
      try{
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          // Turns the checked exception into an error so callers need not declare it.
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}// OMAOlapSchema Class
