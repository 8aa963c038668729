/*
 * Stand-in for the model helpers of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.remote.impl.CMetadataImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers that work on repository objects.
 */
public class MdModelUtil
{
	/**
	 * Returns the LIBNAME statement through which a server reaches the tables of a library:
	 * "LIBNAME libref engine 'path' options;". The path is the DirectoryName of the library's
	 * Directory (several directories give "('path1' 'path2')"; none gives no path), the options
	 * are the library's Options attribute.
	 * @param library the library
	 * @param full true for the whole statement with its options
	 * @return the LIBNAME statement
	 */
	public static String accessPath(SASLibrary library, boolean full) throws RemoteException, MdException
	{
		List paths = new ArrayList();
		for (Iterator i = library.getUsingPackages().iterator(); i.hasNext(); )
		{
			Object o = i.next();
			if (o instanceof CMetadataImpl && "Directory".equals(((CMetadataImpl) o).getTypeName()))
				paths.add("'" + ((CMetadataImpl) o).getAttribute("DirectoryName") + "'");
		}
		StringBuffer sb = new StringBuffer("LIBNAME ").append(library.getLibref()).append(' ').append(library.getEngine());
		if (paths.size() == 1)
			sb.append(' ').append(paths.get(0));
		else if (paths.size() > 1)
			sb.append(" (").append(join(paths)).append(')');
		String options = library instanceof CMetadataImpl ? ((CMetadataImpl) library).getAttribute("Options") : null;
		if (full && options != null && options.length() > 0)
			sb.append(' ').append(options);
		return sb.append(';').toString();
	}

	private static String join(List parts)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.size(); i++)
			sb.append(i == 0 ? "" : " ").append(parts.get(i));
		return sb.toString();
	}
}
