/*
 * Stand-in for the client of the OLAP (MDX) server's cube metadata, a product not available
 * here. The cube walk over the in-memory server is not written yet.
 */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

/**
 * The cube metadata of one OLAP server.
 */
public class Metadata implements MetadataInterface
{
	private IMDXServer	server;
	private String		host;
	private int			port;
	private String		user;
	private String		password;

	/**
	 * @param server the server the metadata is read from
	 */
	public Metadata(IMDXServer server) throws OLAPException
	{
		this.server = server;
	}

	/**
	 * @param host host of the server
	 * @param port port of the server
	 * @param user user ID to log on with
	 * @param password password of the user
	 */
	public Metadata(String host, int port, String user, String password) throws OLAPException
	{
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public CubeInterface[] getCubes(Filter filter) throws OLAPException
	{
		throw notYet("Reading cubes");
	}

	public DimensionInterface[] getDimensions(Filter filter) throws OLAPException
	{
		throw notYet("Reading dimensions");
	}

	public HierarchyInterface[] getHierarchies(Filter filter) throws OLAPException
	{
		throw notYet("Reading hierarchies");
	}

	public LevelInterface[] getLevels(Filter filter) throws OLAPException
	{
		throw notYet("Reading levels");
	}

	public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException
	{
		throw notYet("Reading members");
	}

	private static UnsupportedOperationException notYet(String what)
	{
		return new UnsupportedOperationException(what + " is not available in this stand-in yet");
	}
}
