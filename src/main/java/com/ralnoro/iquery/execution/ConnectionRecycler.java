package com.ralnoro.iquery.execution;

import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.metadata.OMRLogicalServer;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the platform connections of one session: the first request for a logical server opens a
 * connection, later requests get the same one back.
 */
public class ConnectionRecycler
{
	/**
	 * Weak keys let a session's recycler and its connections be dropped once the session is
	 * otherwise unreferenced. A recycler holds its session only through a WeakReference, because a
	 * value that referred to its key strongly would keep its entry alive.
	 */
	private static Map instances = new WeakHashMap();
	/**
	 * Key under which all callers without a session share one recycler; being static, that entry
	 * is never collected.
	 */
	private static final Object NO_SESSION = new Object();

	private WeakReference sessionRef;
	private Map connections = new HashMap();

	private ConnectionRecycler(SessionContextInterface session)
	{
		this.sessionRef = new WeakReference(session);
	}

	/**
	 * Returns the recycler of the session (one per session).
	 * @param session the user's session; may be null for connections without a user
	 */
	public static synchronized ConnectionRecycler getInstance(SessionContextInterface session)
	{
		// The class-wide lock keeps two threads from creating two recyclers for the same session.
		Object key = session == null ? NO_SESSION : session;
		ConnectionRecycler recycler = (ConnectionRecycler)instances.get(key);
		if (recycler == null)
		{
			recycler = new ConnectionRecycler(session);
			instances.put(key, recycler);
		}
		return recycler;
	}

	/**
	 * Returns the session's connection to the logical server, opening it on first use.
	 * @param dataSelection the query the connection is for
	 * @param server the logical server
	 * @param policy the retrieval policy of the query
	 */
	public synchronized ConnectionInterface getConnection(DataSelection dataSelection, LogicalServer server, RetrievalPolicy policy)
	throws ConnectionFactoryException, ServiceException, RemoteException
	{
		// Connections are keyed by the LogicalServer object alone, so reuse follows its equals and
		// hashCode; dataSelection and policy play no part in the key.
		ConnectionInterface connection = (ConnectionInterface)connections.get(server);
		if (connection == null)
		{
			// After the session has been collected, a new connection is opened with a null user.
			SessionContextInterface session = (SessionContextInterface)sessionRef.get();
			UserContextInterface user = session == null ? null : session.getUserContext();
			connection = PlatformConnectionFactoryManager.getPlatformConnectionFactory(
				new PlatformConnectionFactoryConfiguration(new OMRLogicalServer(server))).getConnection(user);
			connections.put(server, connection);
		}
		return connection;
	}
}
