/*
 * Stand-in for the OLAP (MDX) server, a product not available here: an in-memory server that
 * serves the cubes of a cube seed (see CubeSeed) and runs MDX on them (see MDXQuery).
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.embedded.ResultSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * An in-memory OLAP server, found by its host and port in the cube seed. The seed is the file,
 * or else the class-path resource, named by the system property com.ralnoro.olap.seed
 * (default: the resource olap-seed.xml). Each seed is read once.
 */
public class MDXServer extends ObjectImpl implements IMDXServer
{
	/** The system property naming the cube seed. */
	public static final String	SEED_PROPERTY	= "com.ralnoro.olap.seed";

	private static final String	DEFAULT_SEED	= "olap-seed.xml";

	/** The servers of each seed read, by seed name. */
	private static Map			seeds			= new HashMap();

	String	host;
	int		port;
	List	cubes = new ArrayList();

	MDXServer(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	/**
	 * Returns the server of the cube seed at a host and port.
	 *
	 * @throws OLAPException if the seed cannot be read or has no server there
	 */
	public static synchronized MDXServer find(String host, int port) throws OLAPException
	{
		String seed = System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
		List servers = (List)seeds.get(seed);
		if (servers == null)
		{
			servers = readSeed(seed);
			seeds.put(seed, servers);
		}
		for (int i = 0; i < servers.size(); i++)
		{
			MDXServer server = (MDXServer)servers.get(i);
			if (server.host.equalsIgnoreCase(host) && server.port == port)
				return server;
		}
		throw new OLAPException("No OLAP server runs at " + host + ":" + port + " (cube seed " + seed + ")");
	}

	private static List readSeed(String seed) throws OLAPException
	{
		try
		{
			InputStream in;
			if (new File(seed).isFile())
				in = new FileInputStream(seed);
			else
			{
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				in = ((loader != null) ? loader : MDXServer.class.getClassLoader()).getResourceAsStream(seed);
				if (in == null)
					throw new OLAPException("The cube seed " + seed + " is neither a file nor a class-path resource");
			}
			try
			{
				return CubeSeed.read(in, seed);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new OLAPException(e);
		}
	}

	public String[] _ids()
	{
		return new String[] { "IDL:com/ralnoro/iom/SASMDX/IMDXServer:1.0" };
	}

	public CubeInterface[] getCubes() throws OLAPException
	{
		return (CubeInterface[])cubes.toArray(new CubeInterface[cubes.size()]);
	}

	public ResultSet executeMDX(String statement) throws OLAPException
	{
		return new MDXQuery(this, statement).execute();
	}

	public java.sql.ResultSet executeDrillThrough(String statement) throws OLAPException
	{
		return new MDXQuery(this, statement).drillThrough();
	}

	/**
	 * Returns the cube with a name (any case).
	 *
	 * @throws OLAPException if the server has no such cube
	 */
	OLAPCube getCube(String name) throws OLAPException
	{
		for (int i = 0; i < cubes.size(); i++)
		{
			OLAPCube cube = (OLAPCube)cubes.get(i);
			if (cube.name.equalsIgnoreCase(name))
				return cube;
		}
		throw new OLAPException("The OLAP server at " + host + ":" + port + " has no cube " + name);
	}

	public String toString()
	{
		return "OLAP server " + host + ":" + port;
	}
}
