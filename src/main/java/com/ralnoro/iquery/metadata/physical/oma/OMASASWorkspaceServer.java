package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.SASLibrary;
import com.ralnoro.iquery.metadata.physical.SASWorkspaceServer;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * An OMA SAS workspace server implementation.
 * 
 *  @see SASLibrary
 */
public class OMASASWorkspaceServer extends OMASoftwareServer implements SASWorkspaceServer {
 
	/** The XML element name for this SAS workspace server object. */
	public static final String ELEMENT_WRITE = "ReposWorkspaceServer";

	/**
	 * Default constructor, creates an empty OMA workspace server object. 
	 * 
	 */
	public OMASASWorkspaceServer() {
	}

	/**
     * Constructs and initializes a new OMA workspace server object.
     * 
     * @param cmd the underlying CMetadata object.
     * @param sci the repository session.
     * @throws MetadataException if there was an error reading the metadata.
     */
	public OMASASWorkspaceServer(final LogicalServer cmd, final SessionContextInterface sci) 
		throws MetadataException {
		super(cmd, sci);
	}

	/**
     * Returns the name of the XML element used to represent this resource.
     * 
     * @see #getWriteElementName()
     */
	protected String getWriteElementName() {
		return OMASASWorkspaceServer.ELEMENT_WRITE;
	}

	// - - - Method implementations - - -
	
	/**
	 * Gets this workspace server's logical SAS libraries. 
	 * 
	 * @return the list of OMA SAS library objects.
	 * @throws MetadataException if there is a problem reading the metadata.
	 * @see com.ralnoro.iquery.metadata.physical.SASLibrary
	 */
	public List getSasLibraries() throws MetadataException {
		// Stays empty when serverContext is null; an error throws instead of returning a partial
		// list.
		List returnList = new ArrayList();
		try 
		{ 			
			if (debug) {
				debug(">> getSasLibraries");
			}
			if (serverContext != null){
				List omrList = serverContext.getDataPackages(true);
				// Only data packages matching SASLibrary are converted; other package types in the
				// context are passed over.
				returnList=getReposObjects(omrList, SASLibrary.class);            		
			}
			if (debug) {
				debug("<< getSasLibraries returning: " + returnList);
			}
		} 
		catch(MdException me) 
		{
			error(me);
		}
		catch (RemoteException e) 
		{
			error(e);
		}						
		return returnList;
	}
	
}
