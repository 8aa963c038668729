/*
 * Stand-in for the remote handle of the OLAP (MDX) server, a product not available here.
 * The OLAP stand-in's server implements it.
 */
package com.ralnoro.iom.SASMDX;

/**
 * The remote object of an OLAP server that runs MDX queries and hands out cube metadata.
 */
public interface IMDXServer extends org.omg.CORBA.Object
{
}
