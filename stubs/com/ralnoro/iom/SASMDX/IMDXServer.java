/*
 * Stand-in for the remote handle of the OLAP (MDX) server, a product not available here.
 * MDXServer, the in-memory OLAP server of the stand-in, implements it.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.embedded.ResultSet;

/**
 * The remote object of an OLAP server that runs MDX queries and hands out cube metadata.
 */
public interface IMDXServer extends org.omg.CORBA.Object
{
	/**
	 * Returns the cubes the server serves.
	 */
	public CubeInterface[] getCubes() throws OLAPException;

	/**
	 * Runs an MDX query and returns its axes and cells.
	 *
	 * @param statement the MDX query
	 * @throws OLAPException if the query cannot be run, naming the construct at fault
	 */
	public ResultSet executeMDX(String statement) throws OLAPException;

	/**
	 * Runs a DRILLTHROUGH query (DRILLTHROUGH SELECT ... with one tuple on each axis) and returns
	 * the cube's detail rows behind that cell.
	 *
	 * @param statement the DRILLTHROUGH query
	 * @throws OLAPException if the query cannot be run or the cube allows no drill-through
	 */
	public java.sql.ResultSet executeDrillThrough(String statement) throws OLAPException;
}
