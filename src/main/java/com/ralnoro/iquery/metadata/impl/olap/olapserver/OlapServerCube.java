/*
 * Wraps one named cube from an OLAP server metadata source and exposes its label and dimensions to
 * the metadata layer. Either constructor first stores the connection properties (host, port, user
 * id, password) and the cube name, then calls initialize. initialize opens a Metadata source from
 * those fields, scans its cubes and binds the first name match to _cube. Every later accessor
 * reads through _cube, so an instance exists only once a cube has been found. getDimensions wraps
 * each server dimension in an OlapServerDimension and caches that list.
 */
package com.ralnoro.iquery.metadata.impl.olap.olapserver;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.iquery.metadata.physical.Credentials;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.metadata.Cube;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Metadata;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class OlapServerCube
{
  private Connection _connection = null;
  private String _hostname = null;
  private String _port = null;
  private String _userid = null;
  private String _password = null;
  private String _cubeName = null;
  private MetadataInterface _metadata = null;
  private CubeInterface _cube = null;
  private List _dimensionsList = null;
  private Cube _omrCube = null;

  /**
   * Calls setConnection before initialize because initialize reads the host, port and credentials
   * that setConnection copies out of the connection.
   */
  public OlapServerCube( Connection connection, String cubeName )
    throws MetadataException
  {
    // constructor that takes in a Connection object (from iQuery) and a cubeName

    setConnection(connection);
    setCubeName(cubeName);

    initialize();
  }

  public OlapServerCube( String hostname, String port, String userid,
                         String password, String cubeName )
    throws MetadataException
  {
    // alternate constructor that takes in the olap server metadata connection properties and a cubeName

    _hostname = hostname;
    _port = port;
    _userid = userid;
    _password = password;

    setCubeName(cubeName);

    initialize();
  }

  /**
   * Copies host and port from the connection and takes the user id and password from its
   * credentials list. With several entries each one overwrites the previous, so the last entry
   * wins; with an empty list the fields keep their prior values.
   */
  public void setConnection(Connection connection)
    throws MetadataException
  {
    _connection = connection;
    _hostname = _connection.getHostname();
    _port = _connection.getPort();

    for( Iterator i = _connection.getCredentialsList().iterator(); i.hasNext(); )
    {
      Credentials credentials = (Credentials) i.next();

      _userid = credentials.getUserid();
      _password = credentials.getPassword();
    }
  }

  public Connection getConnection()
    throws MetadataException
  {
    return _connection;
  }


  public String getDescription()
  {
    return this.getLabel();
  }

  /**
   * Always throws MetadataException with the CantReferenceOLAP.txt text; nothing is written to
   * attrElt.
   */
  public void writeUse(Element attrElt, BusinessModelResourceList list)
      throws MetadataException
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("CantReferenceOLAP.txt") );
  }  

  public void setCubeName(String cubeName)
    throws MetadataException
  {
    // Set method for cubeName

    _cubeName = cubeName;
  }

  public String getCubeName()
    throws MetadataException
  {
    // Get method for cubeName

    return _cubeName;
  }

  /**
   * An OLAPException from the server is swallowed and an empty string is returned, so
   * getDescription also yields "" on failure.
   */
  public String getLabel()
  {
    String label = "";

    try
    {
      label = _cube.getLabel();
    }
    catch( OLAPException e )
    {
    }

    return label;
  }

  /**
   * The list is built on the first call and the same Vector is returned afterwards. If the server
   * call fails, the cache stays null and the next call tries again.
   */
  public List getDimensions()
      throws MetadataException
  {
    try
    {
      if (_dimensionsList == null)
      {
        DimensionInterface[] dimensions = _cube.getDimensions();
        List list = new Vector();
        for (int i = 0; i<dimensions.length; i++)
        {
          list.add(new OlapServerDimension(dimensions[i]));
        }
        _dimensionsList = list;
      }
      return _dimensionsList;
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  public String toString()
  {
    // For a cube named Sales this gives "CubeName: Sales".
    return new StringBuffer().append("CubeName: ").append(_cubeName).toString();
  }

  /**
   * _metadata is created only when still null. Integer.parseInt turns the port string into a
   * number; a null or non-numeric port raises NumberFormatException, which the OLAPException catch
   * below does not wrap.
   */
  private void initialize()
    throws MetadataException
  {
    try
    {
      if (null == _metadata)
      {
        _metadata = new Metadata(_hostname,
                                 Integer.parseInt(_port),
                                 _userid,
                                 _password);
      }

      Filter filer = new Filter();
      CubeInterface[] cube_arr = _metadata.getCubes(filer);

      CubeInterface cube = null;
      // Matching ignores case and stops at the first hit; if no cube matches, a MetadataException
      // is thrown.
      for (int i = 0; i<cube_arr.length; i++)
      {
        cube = cube_arr[i];
        if (_cubeName.equalsIgnoreCase(cube.getName()))
        {
          _cube = cube;
          break;
        }
      }
      if (_cube == null)
      {
        throw new MetadataException("Cube not found: " + _cubeName);
      }


    }
    catch (OLAPException e)
    {
      // Server failures while connecting or listing cubes surface as MetadataException carrying
      // the cause.
      throw new MetadataException(e, null);
    }

  }

  // the following methods have been "not yet" implemented for OLAP items
  public OlapSchema getOwningOlapSchema()
      throws MetadataException
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }
  /**
   * Like getOwningOlapSchema above, this always throws MetadataException with the
   * MetadataNotYet.txt text.
   */
  public List getMeasures()
      throws MetadataException
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

}
