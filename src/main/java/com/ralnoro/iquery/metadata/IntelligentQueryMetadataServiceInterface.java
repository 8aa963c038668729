package com.ralnoro.iquery.metadata;

import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;
import java.util.Locale;

/**
 * The Intelligent Query Metadata service provides the client API's through which an
 * application can retrieve Information Maps, Information Services folders,
 * and some physical objects such as Servers from the metadata repository.
 *
 * @see IntelligentQueryMetadataService
 */
public interface IntelligentQueryMetadataServiceInterface
{
	/**
	 * Retrieves an appropriate MetadataInterface for a path URL specification. What
	 * kind of value is returned is up to the implementation.
	 * @param sci the client session
	 * @param path the PathUrl object representing a given path of an object in the repository.
	 * @return an appropriate MetadataInterface for the metadata type.
	 * @throws com.ralnoro.iquery.metadata.MetadataException Thrown if a problem occurs while
	 * accessing the repository.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 * @see com.ralnoro.services.information.metadata.MetadataInterface
	 */
	public MetadataInterface getMetadataInterface(SessionContextInterface sci, PathUrl path) throws MetadataException;


	/**
	 * Retrieves a fully populated InformationMap from the metadata information.
	 * The InformationMap contains all metadata about the query in its data members.
	 * The InformationMap can be used to update an existing query or debug a query.
	 * @param sci the client session
	 * @param pathToMap the PathUrl object representing the InformationMap that should
	 * be retrieved.
	 * @return the InformationMap at the given path.
	 * @throws MetadataException Thrown if a problem occurs while accessing the metadata
	 * about the InformationMap, usually indicating the metadata is invalid or is missing parts.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 * @see com.ralnoro.services.information.metadata.PathUrl
	 * @see com.ralnoro.services.information.metadata.MetadataInterface
	 */
	public InformationMap getInformationMap(SessionContextInterface sci, PathUrl pathToMap) throws MetadataException;


	/**
	 * Retrieves a fully populated InformationMap from the metadata information.
	 * The InformationMap contains all metadata about the query in its data members.
	 * The InformationMap can be used to update an existing query or debug a query.
	 * @param sci the client session
	 * @param briefInfoMap the BriefInformationMap that should be retrieved.
	 * @return the InformationMap for the given BriefInformationMap.
	 * @throws MetadataException Thrown if a problem occurs while accessing the metadata
	 * about the InformationMap, usually indicating the metadata is invalid or is missing parts.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 * @see com.ralnoro.services.information.metadata.PathUrl
	 * @see com.ralnoro.services.information.metadata.MetadataInterface
	 */
	public InformationMap getInformationMap(SessionContextInterface sci, BriefInformationMap briefInfoMap) throws MetadataException;


	/**
	 * Creates a new and empty InformationMap with no data.
	 * @param sci the client session
	 * @return a new InformationMap object.
	 * @throws MetadataException Thrown if the InformationMap cannot be created.
	 * @throws IllegalArgumentException Thrown if the argument is null.
	 * @see #newInformationMap(SessionContextInterface, Locale)
	 */
	public InformationMap newInformationMap(SessionContextInterface sci) throws MetadataException;


	/**
	 * Creates a new and empty InformationMap with no data.
	 * @param sci the client session
	 * @param locale The initial locale of the map.
	 * @return a new InformationMap object.
	 * @throws MetadataException Thrown if the InformationMap cannot be created.
	 * @throws IllegalArgumentException Thrown if the session or locale arguments are null.
	 */
	public InformationMap newInformationMap(SessionContextInterface sci, Locale locale) throws MetadataException;


	/**
	 * Gets the BIP Tree root folder object for a repository.
	 * @param sci the client session
	 * @param reposName the name of the repository to get the folder from.
	 * @return The BIP Tree root folder object for use in browsing the housed maps.
	 * @throws MetadataException Thrown if a problem occurs while accessing the repository.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 */
	public FolderInterface getBIPTreeRootFolder(SessionContextInterface sci, String reposName) throws MetadataException;


	/**
	 * Retrieves a List of software servers from a target repository.
	 * The servers returned are of classes matching the elements in the serverTypes List.
	 * @param sci the client session, but its context's repository object will not be used.
	 * @param reposName the name of the repository to retrieve servers from.
	 * @param serverTypes a list of classes of server objects to retrieve. All retrieved
	 * objects must be instance of one of these classes. If an empty list is given,
	 * then an empty list of servers is returned.
	 * @return a List of servers matching the criteria, or an empty List if no servers match the
	 * criteria.
	 * @throws MetadataException Thrown if a problem occurred while getting the servers.
	 * @throws IllegalArgumentException Thrown if any argument is null.
	 */
	public List getSoftwareServers(SessionContextInterface sci, String reposName, List serverTypes) throws MetadataException;


	/**
	 * Gets the ServerProperties for a given server, by looking up the properties for
	 * that type of server.
	 * @param sci the client session
	 * @param server the server to get properties for.
	 * @return the ServerProperties representing the type of the server, or null if none
	 * exists for that type of server.
	 * @throws com.ralnoro.iquery.metadata.MetadataException Thrown if the properties cannot be
	 * retrieved.
	 * @throws IllegalArgumentException Thrown if the session or server argument(s)
	 * are null.
	 */
	public ServerProperties getPropertiesForServer(SessionContextInterface sci, SoftwareServer server) throws MetadataException;


	/**
	 * Gets the ServerProperties for a server with the given unique ID.
	 * @param sci the client session
	 * @param serverID the unique ID of the server whose ServerProperties should be retrieved.
	 * @return the ServerProperties with the given ID, or null if none exists.
	 * @throws com.ralnoro.iquery.metadata.MetadataException Thrown if the properties cannot be
	 * retrieved.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 */
	public ServerProperties getPropertiesForServer(SessionContextInterface sci, String serverID) throws MetadataException;


	/**
	 * Returns true, if the given repository is writable by the user in the given session.
	 * The test is done by attempting to write a temporary metadata object to the repository
	 * and then deleting it. If the write fails, the repository is not writable.
	 * <BR><BR><I><B>Note:</I></B> This is an expensive operation. Use sparingly.
	 * @param sci the client session.
	 * @param reposName the name of the repository to test.
	 * @return true if the repository is writable from the client session.
	 * @throws MetadataException thrown if a problem occurs while connecting to the repository
	 * or creating or updating the temporary metadata object.
	 * @throws IllegalArgumentException Thrown if any argument is null.
	 */
	public boolean isRepositoryWritable(SessionContextInterface sci, String reposName) throws MetadataException;
}
