/*
 * Stand-in for the path of the platform information service's client API (a product not
 * available here). A path has the form "<repository>:/<folder>/.../<name>(<type>)".
 */
package com.ralnoro.services.information.metadata;

/**
 * The path of an object in a repository's folder tree.
 */
public class PathUrl
{
	private String path;

	/**
	 * Constructor.
	 * @param path the path, "<repository>:/<folder>/.../<name>(<type>)"
	 */
	public PathUrl(String path)
	{
		this.path = path;
	}

	/**
	 * Returns the name of the repository the path is in, or null when the path names none.
	 */
	public String getRepository()
	{
		int end = path.indexOf(":/");
		return end > 0 ? path.substring(0, end) : null;
	}

	public String toString()
	{
		return path;
	}
}
