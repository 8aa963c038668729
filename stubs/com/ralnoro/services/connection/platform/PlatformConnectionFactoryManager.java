/*
 * Stand-in for the connection factory manager of the platform connection service's client API
 * (a product not available here). It connects to workspace servers, whose connection is a
 * WorkspaceConnection whose SQL runs on the JDBC database the stand-in's setting names for the
 * server's host and port, and to OLAP servers, whose connection's object is the in-memory OLAP
 * server (com.ralnoro.iom.SASMDX.MDXServer) at the server's host and port.
 */
package com.ralnoro.services.connection.platform;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.MDXServer;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.rmi.RemoteException;

/**
 * Hands out connection factories for logical servers.
 */
public class PlatformConnectionFactoryManager
{
	/**
	 * Class identifier of OLAP logical servers.
	 */
	private static final String OLAP_CLASS_IDENTIFIER = "F3F46472-1E31-11D5-87C2-00C04F38F9F6";

	/**
	 * Returns the connection factory for the configuration's logical server.
	 * @param configuration names the logical server
	 */
	public static ConnectionFactoryInterface getPlatformConnectionFactory(PlatformConnectionFactoryConfiguration configuration) throws ConnectionFactoryException
	{
		try
		{
			LogicalServer server = (LogicalServer)configuration.getLogicalServer().getRepositoryEntity();
			String classIdentifier = server.getClassIdentifier();
			TCPIPConnection address = getAddress(server);
			if (WorkspaceConnection.CLASS_IDENTIFIER.equalsIgnoreCase(classIdentifier))
			{
				final String host = address == null ? null : address.getHostName();
				final String port = address == null ? null : String.valueOf(address.getPort());
				return new ConnectionFactoryInterface()
				{
					public ConnectionInterface getConnection(UserContextInterface user) throws ConnectionFactoryException
					{
						return new WorkspaceConnection(host, port);
					}
				};
			}
			if (OLAP_CLASS_IDENTIFIER.equalsIgnoreCase(classIdentifier) && address != null)
			{
				final IMDXServer olapServer = MDXServer.find(address.getHostName(), address.getPort());
				return new ConnectionFactoryInterface()
				{
					public ConnectionInterface getConnection(UserContextInterface user)
					{
						return new ConnectionInterface()
						{
							public org.omg.CORBA.Object getObject()
							{
								return olapServer;
							}
						};
					}
				};
			}
			throw new ConnectionFactoryException("This stand-in cannot connect to servers of class " + classIdentifier);
		}
		catch (RemoteException e)
		{
			throw new ConnectionFactoryException("The logical server cannot be read: " + e.getMessage());
		}
		catch (ServiceException e)
		{
			throw new ConnectionFactoryException("The logical server cannot be read: " + e.getMessage());
		}
		catch (MdException e)
		{
			throw new ConnectionFactoryException("The logical server cannot be read: " + e.getMessage());
		}
		catch (OLAPException e)
		{
			throw new ConnectionFactoryException(e.getMessage());
		}
		catch (NumberFormatException e)
		{
			throw new ConnectionFactoryException("The logical server has no valid port: " + e.getMessage());
		}
	}

	/**
	 * Returns the TCP/IP connection of the logical server's first using component, or null.
	 */
	private static TCPIPConnection getAddress(LogicalServer server) throws RemoteException, MdException
	{
		AssociationList components = server.getUsingComponents();
		for (int i = 0; components != null && i < components.size(); i++)
		{
			AssociationList connections = ((ServerComponent)components.get(i)).getSourceConnections();
			for (int j = 0; connections != null && j < connections.size(); j++)
			{
				if (connections.get(j) instanceof TCPIPConnection)
				{
					return (TCPIPConnection)connections.get(j);
				}
			}
		}
		return null;
	}
}
