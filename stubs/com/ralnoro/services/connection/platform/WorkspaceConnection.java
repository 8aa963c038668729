/*
 * Stand-in for the platform connection to a workspace (compute) server (a product not available
 * here). The SQL a workspace server would run runs on a JDBC database instead (an embedded H2
 * database in the tests). Which database is a setting of this stand-in, chosen by the server's
 * host and port: the system property
 *     com.ralnoro.services.connection.workspace.HOST.PORT = JDBC URL
 * Libraries are schemas of that database, named by their libref.
 */
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * An open connection to a workspace server, whose SQL runs on a JDBC database.
 */
public class WorkspaceConnection implements ConnectionInterface
{
	/**
	 * Class identifier of workspace logical servers.
	 */
	public static final String CLASS_IDENTIFIER = "440196D4-90F0-11D0-9F41-00A024BB830C";

	/**
	 * Prefix of the setting naming the database of a server; host and port follow, joined by dots.
	 */
	public static final String URL_PROPERTY_PREFIX = "com.ralnoro.services.connection.workspace.";

	private Connection connection;

	/**
	 * Opens the connection to the database set for the server at host and port.
	 * @param host the server's host name
	 * @param port the server's port
	 */
	public WorkspaceConnection(String host, String port) throws ConnectionFactoryException
	{
		String property = URL_PROPERTY_PREFIX + host + "." + port;
		String url = System.getProperty(property);
		if (url == null)
		{
			throw new ConnectionFactoryException("No database is set for the workspace server at " + host + ":" + port + "; set the system property " + property);
		}
		try
		{
			connection = DriverManager.getConnection(url);
		}
		catch (SQLException e)
		{
			throw new ConnectionFactoryException("The database " + url + " cannot be opened: " + e.getMessage());
		}
	}

	/**
	 * Returns the JDBC connection on which the server's SQL runs.
	 */
	public Connection getSQLConnection()
	{
		return connection;
	}

	/**
	 * A workspace connection has no server handle in this stand-in; its SQL runs through
	 * getSQLConnection().
	 */
	public org.omg.CORBA.Object getObject()
	{
		throw new UnsupportedOperationException("The workspace stand-in has no server handle; use getSQLConnection()");
	}
}
