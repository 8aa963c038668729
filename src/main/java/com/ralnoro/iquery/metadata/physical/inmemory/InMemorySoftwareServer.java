package com.ralnoro.iquery.metadata.physical.inmemory;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.iquery.metadata.physical.Machine;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.physical.inmemory.impl.OMAAssociationList;
import com.ralnoro.iquery.metadata.physical.inmemory.impl.OMAAuthenticationDomain;
import com.ralnoro.iquery.metadata.physical.inmemory.impl.OMALogicalServerImpl;
import com.ralnoro.iquery.metadata.physical.inmemory.impl.OMAServerComponent;
import com.ralnoro.iquery.metadata.physical.inmemory.impl.OMAServiceType;
import com.ralnoro.iquery.metadata.physical.inmemory.impl.OMATCPIPConnection;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServiceType;
import com.ralnoro.metadata.remote.TCPIPConnection;

import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * 
 * In-memory resource represents   software server
 * <p>
 *
 * This is included primariliy to support the loading and processing of XML documents
 * that reference a physical server
 * <p>
 *
 */
public class InMemorySoftwareServer
  extends InMemoryResourceImpl
  implements SoftwareServer
{
  /**
   * Only the Connection constructor and read() set this; a server built with the no-argument
   * constructor has no connection until read() runs.
   */
  private Connection _connection=null;
  /**
   * Rebuilt by _createOMAObjects() from the current connection each time the Connection
   * constructor or read() runs; setLogicalServer replaces it directly.
   */
  private LogicalServer _server=null;
  private String _version=null;
  /**
   * The no-argument constructor leaves this null, so getConnections returns null until
   * setConnections is called. The Connection constructor and read() set it to a list holding
   * the server's connection.
   */
  private List _connections=null;
  /**
   * Every constructor creates this, so the listener methods can rely on it being non-null.
   */
  private List _listeners;

  /**
   * Element name written by writeExternalReference and used as the write element name, so the two
   * stay in step.
   */
  public static final String ELEMENT_WRITE="InMemorySoftwareServer";
  /**
   * Attribute name shared by writeExternalReference and read, so a written version is the one read
   * back.
   */
  public static final String ATTR_VERSION="version";


  //----------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------
  /**
   * Constructs an empty InMemorySoftwareServer
   */
  public InMemorySoftwareServer() {
    super();
    _listeners=new ArrayList();
  }

  /**
   * Creates an InMemorySoftwareServer for the given connection
   * @param connection  Connection describing this server.
   */
  public InMemorySoftwareServer(Connection connection)
      throws com.ralnoro.iquery.metadata.MetadataException
  {
    // The connection must be set before the label, description and logical server are taken from
    // it, because each of those reads it.
    _connection=connection;
    setLabel(_connection.getLabel());
    setDescription(_connection.getDescription());
    // Needs _connection already set, because the logical server's TCP/IP connection is built from
    // its host, port, protocol and authentication type.
    _server=_createOMAObjects();
    _connections=new ArrayList();
    _connections.add(_connection);
    _listeners=new ArrayList();
  }


  //----------------------------------------------------------------
  // Methods used for writing this resource and all its property to
  // XML Elements
  //----------------------------------------------------------------
  @Override
  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }

  @Override
  public boolean isUnresolved() {
    return false;
  }


  //----------------------------------------------------------------
  // InMemoryResource implementations
  //----------------------------------------------------------------
  /**
   * Writes the short representation of this server, including its
   * connection, as element
   * @param parent The parent of the element to be written
   * @param refList The list used to compute the reference ids
   * @return The created element.
   */
  @Override
  public Element writeExternalReference(Element parent,
      BusinessModelResourceList refList)
      throws com.ralnoro.iquery.metadata.MetadataException
  {
    // The reference id is "XR" followed by this server's index in refList; for example, index 3
    // gives "XR3".
    Element elem=DOMUtil.newSubelement(parent, ELEMENT_WRITE);
    DOMUtil.setAttr(elem, "prid", "XR"+refList.indexOf(this));
    DOMUtil.setAttr(elem, "label", getLabel());
    DOMUtil.setAttr(elem, ATTR_VERSION, getVersion());
    ((InMemoryConnection) _connection).write(elem, refList);
    return elem;
  }

  /**
   * Read properties specific to this resource from this Element. This does
   * not include reading resource properties that have their own resource
   * element, such as datatables, e.g.  this would read the non-container
   * attributes from a resource.
   */
  @Override
  public void read(Element resourceElem, Map guideMap)
      throws com.ralnoro.iquery.metadata.MetadataException
  {
    // The base class reads the shared resource properties first; the properties below are specific
    // to this server.
    super.read(resourceElem, guideMap);

    // Null when the element has no version attribute, so getVersion can return null.
    _version=DOMUtil.getAttr(resourceElem, ATTR_VERSION);

    // The connection is read from the child element this class writes, so reading must look for
    // the same element name.
    Element connectionElement=DOMUtil.getSpecificKidElement(resourceElem, "InMemoryConnection");   
    InMemoryConnection connection=new InMemoryConnection();
    connection.read(connectionElement);
    _connection=connection;
    _connections=new ArrayList();
    _connections.add(_connection);
    // Rebuilt after the connection is replaced, so the logical server reflects the connection just
    // read and not an earlier one.
    _server=_createOMAObjects();
  }


  //----------------------------------------------------------------
  // SoftawareServer implementations
  //----------------------------------------------------------------
  /**
   * Returns the machine hosting this software server
   * @return The machine hosting this software server
   */
  @Override
  public Machine getMachine()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    // This in-memory server never reports a hosting machine.
    return null;
  }

  /**
   * Returns the software server version
   * @return The version of the metadata server software on the machine
   */
  @Override
  public String getVersion()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    return _version;
  }

  /**
   * Returns the connection information associated with this server
   */
  @Override
  public List getConnections()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    // Returns the stored list itself, not a copy, so changes made by the caller show up here.
    return _connections;
  }

  /**
   * Returns the logical server associated with this server
   */
  @Override
  public LogicalServer getLogicalServer()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    return _server;
  }


  //----------------------------------------------------------------
  // Miscellaneous methods
  //----------------------------------------------------------------
  /**  toString() formats the fields of the object into a string.
   *
   *  @return A String representation of the object. */
  @Override
  public String toString()
  {
    // Gives only the label and description, each in double quotes, for example name="A",
    // description="B".
    StringBuffer foo=new StringBuffer();
    foo.append("name=\"");
    foo.append(getLabel());
    foo.append("\", description=\"");
    foo.append(getDescription());
    foo.append("\"");
    return foo.toString();
  }

  @Override
  public String getIdentityString()
  {
    String arg0 = "InMemorySoftwareServer";
    String arg1 = getLabel();
    String arg2 = "-";
    String[] args = new String[]{arg0, arg1, arg2};
    // Formats three parts: the fixed type name, the label and a "-" placeholder for the third
    // argument.
    return IQMetadataResourceBundle.getMessageString("IdentityStringThreeArgs.fmt.txt", args);
  }

  /**
   * Sets the version information for this server
   */
  public void setVersion(String version) 
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    _version=version;
  }

  /**
   * Sets the connection information for this server
   */
  public void setConnections(List connections)
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    _connections=connections;
  }

  /**
   * Sets the logical server associated with this server
   */
  public void setLogicalServer(LogicalServer server)
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    // Replaces the logical server built from the connection; a later read() builds a new one and
    // discards this value.
    _server=server;
  }

  /**
   * Builds the chain: logical server, its "Logical IOM Server" service type, one using component,
   * that component's "IOM Server" service type, and its TCP/IP source connection with the
   * "InMemoryDomain" authentication domain.
   */
  private OMALogicalServerImpl _createOMAObjects()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    OMALogicalServerImpl retVal = null;
    try {
      retVal=new OMALogicalServerImpl();
      ServiceType service_type=new OMAServiceType();
      service_type.setName("Logical IOM Server");
      ServerComponent service_type_components=new OMAServerComponent();
      ServiceType component_service_type=new OMAServiceType();
      component_service_type.setName("IOM Server");
      // All four values come from _connection, so it must be set before this is called.
      TCPIPConnection tcpip=new OMATCPIPConnection
        (_connection.getHostname(),
         _connection.getPort(),
         _connection.getCommunicationProtocol(),
         _connection.getAuthenticationType());
      AuthenticationDomain domain=new OMAAuthenticationDomain();
      domain.setName("InMemoryDomain");

      // Each association list is named after the association it fills, such as ServiceTypes,
      // UsingComponents, SourceConnections or Domain.
      AssociationList service_type_array=new OMAAssociationList("ServiceTypes");
      service_type_array.add(service_type);
      retVal.setServiceTypes(service_type_array);

      AssociationList component_array=new OMAAssociationList("UsingComponents");
      component_array.add(service_type_components);
      retVal.setUsingComponents(component_array);

      AssociationList service_type_component_array=new OMAAssociationList("ServiceTypes");
      service_type_component_array.add(component_service_type);
      service_type_components.setServiceTypes(service_type_component_array);

      AssociationList connection_array=new OMAAssociationList("SourceConnections");
      connection_array.add(tcpip);
      service_type_components.setSourceConnections(connection_array);

      AssociationList domain_array=new OMAAssociationList("Domain");
      domain_array.add(domain);
      tcpip.setDomains(domain_array);

    }
    catch (RemoteException exc) {
      //ignored
    }
    // When a RemoteException occurs, it is caught, and the logical server built up to that point
    // is returned; the result is null only if creating the logical server itself failed.
    return retVal;
  }

  @Override
  public void addListener(PropertyChangeListener listener) {
    // Adding and removing are handled by Utils on the shared list.
    Utils.addListener(_listeners,listener);
  }
  @Override
  public void removeListener(PropertyChangeListener listener) {
    Utils.removeListener(_listeners,listener);
  }
  @Override
  public List getListeners() {
    // Returns a copy, so callers can change the returned list without affecting the registered
    // listeners.
    return new ArrayList(_listeners);
  }     
}
