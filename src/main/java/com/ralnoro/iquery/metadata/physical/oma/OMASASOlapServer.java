package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * An OMA SAS OLAP server implementation.
 */
public class OMASASOlapServer extends OMASoftwareServer implements SASOlapServer {
	
	/** The XML element name for this SAS OLAP server object. */
	public static final String ELEMENT_WRITE = "ReposSASOlapServer";

	/**
	 * Default constructor, creates an empty OMA sas OLAP server object. 
	 * 
	 */
	public OMASASOlapServer() {
	}

	/**
     * Constructs and initializes a new OMA sas OLAP server object.
     * 
     * @param cmd the underlying CMetadata object.
     * @param sci the repository session.
     * @throws MetadataException if there was a problem reading the metadata.
     */	
	public OMASASOlapServer(final LogicalServer cmd, final SessionContextInterface sci) 
		throws MetadataException {
		super(cmd, sci);
	}

	/**
     * Returns the name of the XML element used to represent this resource.
     * 
     * @see #getWriteElementName()
     */	
	protected String getWriteElementName() {
		return ELEMENT_WRITE;
	}

	// -METHODS-BEGIN---------------------------------------------------

	/**
	 * Gets this OLAP servers data packages.
	 *
	 * @return the list of this OLAP servers OLAP schema objects.
	 * @throws MetadataException if there is a problem reading the metadata.
	 */
	public List getOlapSchemas() throws MetadataException {
		if (debug) {
			debug(">> getOlapSchemas");
		}
		// Returned empty when no server context is set.
		List returnList = new ArrayList();
		try 
		{
		    // serverContext can be null, so a server without a context has no schemas.
		    if (serverContext != null)
		    {
				List omrDataPackages = serverContext.getDataPackages(true);
				// Passing OlapSchema.class has the factory keep only data packages that match that
				// type.
				returnList=getReposObjects(omrDataPackages, OlapSchema.class);		        
		    }			
		} 
		catch (MdException me)
		{
			error(me);
		} 
		catch (RemoteException oe)
		{
			error(oe);
		}					
		
		if (debug) {
			debug("<< getOlapSchemas returning: " + returnList);
		}
		return returnList;
		
	}
	
}
