/*
 * Stand-in for the metadata object factory of the platform information service's client API (a
 * product not available here). Information maps are wrapped in the project's brief information
 * map class, which the platform knows by name only.
 */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRLogicalServer;
import com.ralnoro.services.storedprocess.metadata.StoredProcess;

import java.rmi.RemoteException;

/**
 * Wraps repository objects in the metadata object of their type.
 */
public class Factory
{
	/** the class that wraps transformations of role InformationMap */
	private static final String INFORMATION_MAP_CLASS = "com.ralnoro.iquery.metadata.impl.OMRBriefInformationMap";

	/**
	 * Constructor.
	 */
	public Factory()
	{
	}

	/**
	 * Returns the metadata object for a repository object: an OMRLogicalServer for a logical
	 * server, a StoredProcess for a classifier map, a Folder for a tree, an object of the
	 * information map class for a transformation of role InformationMap, else a plain Metadata.
	 * @param entity the repository object
	 * @throws ServiceException when the information map class cannot wrap the object
	 */
	public MetadataInterface process(CMetadata entity) throws ServiceException, RemoteException
	{
		if (entity instanceof LogicalServer)
			return new OMRLogicalServer((LogicalServer) entity);
		if (entity instanceof ClassifierMap)
			return new StoredProcess(entity);
		if ("Tree".equals(entity.getCMetadataType()))
			return new Folder(entity);
		if (entity instanceof Transformation && "InformationMap".equals(((Transformation) entity).getTransformRole()))
		{
			try
			{
				return (MetadataInterface) Class.forName(INFORMATION_MAP_CLASS).getConstructor(new Class[] { Object.class }).newInstance(new Object[] { entity });
			}
			catch (Exception e)
			{
				throw new ServiceException(e, "Cannot wrap " + entity + " in the information map class " + INFORMATION_MAP_CLASS);
			}
		}
		return new Metadata(entity);
	}
}
