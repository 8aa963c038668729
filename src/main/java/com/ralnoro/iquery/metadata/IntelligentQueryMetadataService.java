package com.ralnoro.iquery.metadata;

import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.impl.InformationMapImpl;
import com.ralnoro.iquery.metadata.impl.InformationMapPersistor;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.OMAResourceFactory;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.physical.oma.OMASoftwareServer;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Intelligent Query Metadata service provides the client API's through which an
 * application can retrieve Information Maps, Information Services folders,
 * and some physical objects such as Servers from the metadata repository.
 */

public class IntelligentQueryMetadataService implements IntelligentQueryMetadataServiceInterface
{
	private static final String linesep = System.getProperty("line.separator");
	
	/** remote interface for information service */
	private InformationServiceInterface infoService;
	
	/** server properties read from the server properties file */
	private List serverProperties = new ArrayList();
	
	/** map of cached servers with properties, servers and server properties are kept in a weak map */
	private Map cachedServersWithProperties = Collections.synchronizedMap(new WeakHashMap());


	/**
	 * Creates a metadata service using the default server properties file.
	 * @throws MetadataException thrown if a problem occured getting the information
	 * service or if the default server properties file cannot be read.
	 */
	IntelligentQueryMetadataService() throws MetadataException
	{
		// The information service must be found first; if it is unavailable, construction fails
		// before the properties file is read.
		initService();
		Logger.debug("Reading the default server properties file", this);
		this.serverProperties = ServerProperties.readServerProperties();
	}
	
	
	/**
	 * Creates a metadata service from the properties file at the given path.
	 * @param propfile the path of the server properties file to read server information
	 * from.
	 * @throws MetadataException thrown if a problem occured getting the information
	 * service or if the given properties file cannot be read.
	 * @throws IllegalArgumentException Thrown if the argument is null.
	 */
	IntelligentQueryMetadataService(File propfile) throws MetadataException
	{
		if (propfile == null) {
			throw new IllegalArgumentException(
					IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullServerPropFile.txt"));
		}
		// The file stream is opened here and handed to the reader; a missing file becomes a
		// MetadataException.
		try {
			initService();
			Logger.debug("Reading user specified server properties file", this);
			this.serverProperties = ServerProperties.readServerProperties(new FileInputStream(propfile));
		} catch (FileNotFoundException e) {
			Logger.error(IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.ServerPropFileNotFound.txt"), this, e);
			throw new MetadataException(e, null);
		}
	}
	
	/**
	 * Gets a reference to the information service.
	 */
	private void initService() throws MetadataException
	{
		try {
			Logger.debug("Getting the information service", this);
			// Looks up the service through the default discovery instance; every lookup failure is
			// turned into a MetadataException, and only the unavailable case gets a specific
			// message.
			this.infoService = (InformationServiceInterface)findService(InformationServiceInterface.class);
		} catch (ServiceNotAvailableException e) {
			Logger.debug("Information Service unavailable ... and is required", this);
			String text = IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToLoadInfoService.txt");
			throw new MetadataException(e, text);
		} catch (InitializationException e) {
			throw new MetadataException(e, null);
		} catch (RemoteException e) {
			throw new MetadataException(e, null);
		} catch (ServiceException e) {
			throw new MetadataException(e, null);
		}
	}
	
	
	/**
	 * Gets the BIP Tree root folder object for a repository.
	 * @param sci the client session
	 * @param reposName the name of the repository to get the folder from.
	 * @return The BIP Tree root folder object, or null if it cannot be retrieved.
	 * @throws MetadataException Thrown if a problem occurs while accessing the repository.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 */
	public FolderInterface getBIPTreeRootFolder(SessionContextInterface sci, String reposName) throws MetadataException
	{
		FolderInterface folder = null;
	    if (sci == null || reposName == null) {
	    	throw new IllegalArgumentException(
	    			IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullArgSessionOrReposName.txt"));
	    }
	    try {
	    	Logger.debug(">> getBIPTreeRootFolder(session, reposName): " +Utils.toString(sci)+ "," +reposName, this);
	    	Logger.info("API: getBIPTreeRootFolder", this);
			UserContextInterface user = sci.getUserContext();
			if (user == null) {
				throw new MetadataException(
					 IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetUserFromSession.txt"));
			}
			Logger.debug("Connecting to repository " + reposName, this);
			// The connection must be made before asking the user context for the repository,
			// otherwise the lookup below can return null.
			infoService.connectByName(user, reposName);
			RepositoryInterface repos = user.getRepository(reposName);
			if (repos == null) {
				String msg = IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.FailedToConnect.fmt.txt", new String[] {reposName});
				throw new MetadataException(msg);
			}
			// Rejects repositories that are not OMI repositories; later steps depend on that
			// interface.
			checkRepository(repos);
			folder = repos.getRootFolder("BIP Tree");
			Logger.debug("<< getBIPTreeRootFolder: " +Utils.toString(folder), this);
		} catch (ServiceException e) {
			Logger.error(IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetBIPTree.txt"), this, e);
		} catch (RemoteException e) {
			Logger.error(IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetBIPTree.txt"), this, e);
			throw new MetadataException(e, null);
		}
	    return folder;
	}
	
	
	/**
	 * Creates a new InformationMap using the default locale.
	 * @param sci the client session to get the repository context from.
	 * @return a new InformationMap with no data.
	 * @throws MetadataException Thrown if the InformationMap cannot be created. 
	 * @throws IllegalArgumentException Thrown if the argument is null.
	 */
	public InformationMap newInformationMap(SessionContextInterface sci) throws MetadataException
	{
		return newInformationMap(sci, Locale.getDefault());
	}
	
	
	/**
	 * Creates a new InformationMap using the given locale.
	 * @param sci the client session to get the repository context from.
	 * @return a new InformationMap with no data.
	 * @throws MetadataException Thrown if the InformationMap cannot be created.
	 * @throws IllegalArgumentException Thrown if the session or locale arguments are null.
	 */
	public InformationMap newInformationMap(SessionContextInterface sci, Locale locale) throws MetadataException
	{
		if (sci == null) {
			throw new IllegalArgumentException(
					IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullArgSession.txt"));
		}
		if (locale == null) {
			throw new IllegalArgumentException(
					IQMetadataResourceBundle.getStringResource("InformationMap.NullLocale.txt"));
		}
	    Logger.debug(">> newInformationMap(session): " +Utils.toString(sci), this);
		Logger.info("API: newInformationMap(session)", this);
		InformationMap map = InformationMapImpl.newInformationMap(this, sci, locale);
	    Logger.debug("<< newInformationMap: " +Utils.toString(map), this);
		return map;
	}
	
	
	/**
	 * Retrieves a fully populated InformationMap from the metadata information.
	 * The InformationMap contains all metadata about the query in its data members.
	 * The InformationMap can be used to update an existing query or run/debug a query.
	 * @param sci the client session
	 * @param briefInfoMap the BriefInformationMap representing the location of the InformationMap
	 * that should be retrieved.
	 * @return The InformationMap at the given location.
	 * @throws MetadataException Thrown if a problem occurs while accessing the metadata
	 * about the InformationMap, usually indicating the metadata is invalid or is missing parts.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 */
	public InformationMap getInformationMap(SessionContextInterface sci, BriefInformationMap briefInfoMap) throws MetadataException
	{
		if (sci == null || briefInfoMap == null) {
			throw new IllegalArgumentException(
						IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullArgSessionOrBriefMap.txt"));
		}
		Logger.debug(">> getInformationMap(session, briefMap): " +Utils.toString(sci)+ "," +Utils.toString(briefInfoMap), this);
		Logger.info("API: getInformationMap(session, briefMap)", this);
		InformationMap map = null;
		try {
			map = getMap(sci, briefInfoMap);
		} catch (MetadataException e) {
			throw e;
		} catch (ServiceException e) {
			Logger.error(IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetInfoMap.txt"), this, e);
			throw new MetadataException(e, null);
		} catch (RemoteException e) {
			Logger.error(IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetInfoMap.txt"), this, e);
			throw new MetadataException(e, null);
		}
		Logger.debug("<< getInformationMap: " +Utils.toString(map), this);
		return map;
	}

	/**
	 * Retrieves the appropriate interface for a metadata object on a given path.
	 * The value returned will be BriefInformationMap for a map on the given path. Generic metadata is returned
	 * for any object in the metadata.
	 * @param sci the client session
	 * @param path the PathUrl object representing the path to an object.
	 * @return the object at the given path (null if the object is not found).
	 * @throws MetadataException Thrown if a problem occurs while accessing the metadata
	 * about the InformationMap, usually indicating the metadata is invalid or is missing parts.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 */
	public MetadataInterface getMetadataInterface(SessionContextInterface sci, PathUrl path) throws MetadataException
	{
		if (sci == null || path == null) {
			throw new IllegalArgumentException(
				IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullArgSessionOrPathUrl.txt"));
		}
		Logger.debug(">> getMetadataInterface(session, pathToMap): " +Utils.toString(sci)+ "," +Utils.toString(path), this);
		Logger.info("API: getMetadataInterface(session, pathToMap)", this);
		MetadataInterface result = null;
		try {
			String repName = path.getRepository();
			// A null or empty repository name in the path is rejected before any connection is
			// attempted.
			if (repName != null && repName.length() != 0) {
				Logger.debug("Got the repository", this);
			} else {
				String msg = IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.InvalidRepositoryForPathUrl.fmt.txt", new String[] {Utils.toString(path)});
				throw new MetadataException(msg);
			}
			UserContextInterface user = sci.getUserContext();
			if (user == null) {
				throw new MetadataException(
						IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetUserFromSession.txt"));
			}
			Logger.debug("Got the user", this);
			this.infoService.connectByName(user, repName);
			RepositoryInterface repos = user.getRepository(repName);
			if (repos == null) {
				String msg = IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.FailedToConnect.fmt.txt", new String[] {repName});
				throw new MetadataException(msg);
			}
			Logger.debug("connected to repository " + repName, this);
			checkRepository(repos);
			result = repos.getObjectByPath(path);
		} catch (RemoteException e) {
			String msg = IQMetadataResourceBundle.getMessageString("IntelligentQueryMetadataService.FailedToGetMetadataInterface.fmt.txt", new String[] {Utils.toString(path)});
			Logger.error(msg, this, e);
			throw new MetadataException(e, null);
		} catch (ServiceException e) {
			String msg = IQMetadataResourceBundle.getMessageString("IntelligentQueryMetadataService.FailedToGetMetadataInterface.fmt.txt", new String[] {Utils.toString(path)});
			Logger.error(msg, this, e);
			throw new MetadataException(e, null);
		}
		Logger.debug("<< MetadataInterface: " +Utils.toString(result), this);
		return result;
	}
	
	/**
	 * Retrieves a fully populated InformationMap from the metadata at a given path.
	 * The InformationMap contains all metadata about the query in its data members.
	 * The InformationMap can be used to update an existing query or run a query, or debug a query.
	 * @param sci the client session
	 * @param path the PathUrl representing the location of the InformationMap
	 * that should be retrieved.
	 * @return The InformationMap at the given location (or null if no map exists at that path).
	 * @throws MetadataException Thrown if a problem occurs while accessing the metadata
	 * about the InformationMap, usually indicating the metadata is invalid or is missing parts.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 */
	public InformationMap getInformationMap(SessionContextInterface sci, PathUrl path) throws MetadataException
	{
		// Null checks for both arguments happen inside getMetadataInterface, which throws
		// IllegalArgumentException before anything else is done.
		Logger.info("API: getInformationMap(session, pathToMap)", this);
		InformationMap map = null;
		try {
			MetadataInterface iface = this.getMetadataInterface(sci, path);
			// Any object other than a BriefInformationMap at the path is an error, while nothing
			// at the path yields a null map.
			if (iface != null && !(iface instanceof BriefInformationMap)) {
				String msg = IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.InvalidPathUrl.fmt.txt", new String[] {path.toString()});
				throw new MetadataException(msg);
			}
			if (iface != null) {
				map = getMap(sci, (BriefInformationMap)iface);
			}
		} catch (RemoteException e) {
			String msg = IQMetadataResourceBundle.getMessageString("IntelligentQueryMetadataService.FailedToGetInfoMapFromUrl.fmt.txt", new String[] {Utils.toString(path)});
			Logger.error(msg, this, e);
			throw new MetadataException(e, null);
		} catch (ServiceException e) {
			String msg = IQMetadataResourceBundle.getMessageString("IntelligentQueryMetadataService.FailedToGetInfoMapFromUrl.fmt.txt", new String[] {Utils.toString(path)});
			Logger.error(msg, this, e);
			throw new MetadataException(e, null);
		}
		Logger.debug("<< getInformationMap: " +Utils.toString(map), this);
		return map;
	}
	
	
	/**
	 * Retrieves a List of software servers from a target repository.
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
	public List getSoftwareServers(SessionContextInterface sci, String reposName, List serverTypes) throws MetadataException
	{
		List servers = new ArrayList();
	    if (sci == null || reposName == null || serverTypes == null) {
	    	throw new IllegalArgumentException(
	    			IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullArgSessionOrReposNameOrServerTypes.txt"));
	    }
	    Logger.debug(">> getSoftwareServers(session, reposName, serverTypes): " +Utils.toString(sci)+ "," +Utils.toString(reposName)+ "," +Utils.toString(serverTypes), this);
	    Logger.info("API: getSoftwareServers(session, reposName, serverTypes)", this);
	    try {
			UserContextInterface user = sci.getUserContext();
			if (user == null) {
				throw new MetadataException(
						IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetUserFromSession.txt"));
			}
			infoService.connectByName(user, reposName);
			RepositoryInterface repos = user.getRepository(reposName);
			if (repos == null) {
				String msg = IQMetadataResourceBundle.getMessageString(
						"IntelligentQueryMetadataService.FailedToConnect.fmt.txt", new String[] {reposName});
				throw new MetadataException(msg);
			}
			Logger.debug("connected to repository " + reposName, this);
			OMIRepositoryInterface orepos = checkRepository(repos);
			// With an empty type list no search is made and the empty result list is returned.
			if (serverTypes.size() > 0) {
				Logger.debug("setting up filter to do OMR search", this);
				Filter filter = new Filter();
				// Restricts the repository search to objects of type LogicalServer using these OMR
				// flags; each hit is then converted and kept only if it is an instance of at least
				// one requested class.
				filter.setOMRFlags(0x108);
				filter.setType("LogicalServer");
				Logger.debug("Getting logical servers from OMR", this);
				List olServers = orepos.search(filter);
				Logger.debug("Got " + olServers.size()+ " logical servers from OMR", this);
				Iterator iter = olServers.iterator();
				while (iter.hasNext()) {
					MetadataInterface omiface = (MetadataInterface)iter.next();
					CMetadata logicalServer = (CMetadata)omiface.getRepositoryEntity();
					if (logicalServer != null) {
						// Logical servers that cannot be converted to a server object are skipped
						// rather than reported.
						OMASoftwareServer svr = (OMASoftwareServer)OMAResourceFactory.getReposObject(logicalServer, sci);
						if (svr != null) {
							boolean found = false;
							Iterator iter2 = serverTypes.iterator();
							// The loop stops at the first matching class, so a server is added at
							// most once even if several requested classes match it.
							while (iter2.hasNext() && !found) {
								Class svrClass = (Class)iter2.next();
								if (svrClass.isInstance(svr)) {
									found = true;
									servers.add(svr);
								}
							}
						}
					}
				}
			}
		} catch (ServiceException e) {
			Logger.error(IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetServer.txt"), this, e);
			throw new MetadataException(e, null);
		} catch (RemoteException e) {
			Logger.error(IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.FailedToGetServer.txt"), this, e);
			throw new MetadataException(e, null);
		}
	    Logger.debug("<< getSoftwareServers: " +Utils.toString(servers), this);
		return servers;
	}
	
	
	/**
	 * Gets the ServerProperties for a given server, by looking up the properties for
	 * that type of server.
	 * @param sci the client session (it has no effect on the outcome of the method).
	 * @param server the server to get properties for.
	 * @return the ServerProperties representing the type of the server, or null if none
	 * exists for that type of server.
	 * @throws com.ralnoro.iquery.metadata.MetadataException Currently never thrown.
	 * @throws IllegalArgumentException Thrown if the session or server argument(s)
	 * are null.
	 */
	public ServerProperties getPropertiesForServer(SessionContextInterface sci, SoftwareServer server) throws MetadataException
	{
	    if (sci == null || server == null) {
	    	throw new IllegalArgumentException(
					IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullArgSessionOrServer.txt"));
	    }
	    Logger.debug(">> getPropertiesForServer(session, server): " +Utils.toString(sci)+ "," +Utils.toString(server), this);
	    Logger.info("API: getPropertiesForServer", this);
	    ServerProperties props = getPropertiesForServer(server);
	    Logger.debug("<< getPropertiesForServer: " +Utils.toString(props), this);
	    return props;
	}
	
	
	/**
	 * Gets the ServerProperties for a server with the given unique ID.
	 * @param sci the client session
	 * @param serverID the unique ID of the server whose ServerProperties should be retrieved.
	 * @return the ServerProperties with the given ID, or null if none exists.
	 * @throws com.ralnoro.iquery.metadata.MetadataException Currently never thrown.
	 * @throws IllegalArgumentException Thrown if either argument is null.
	 */
	public ServerProperties getPropertiesForServer(SessionContextInterface sci, String serverID) throws MetadataException
	{
	    if (sci == null || serverID == null) {
	    	throw new IllegalArgumentException(
	    			IQMetadataResourceBundle.getStringResource("IntelligentQueryMetadataService.NullArgSessionOrID.txt"));
	    }
	    Logger.debug(">> getPropertiesForServer(session, id): " +Utils.toString(sci)+ "," +serverID, this);
	    Logger.info("API: getPropertiesForServer", this);
	    ServerProperties serverProp = null;
		Iterator iter = serverProperties.iterator();
		// Returns the first entry with an equal ID; later duplicates are never reached. Every
		// entry must have a non-null ID or the comparison throws.
		while (iter.hasNext() && serverProp == null) {
			ServerProperties currentProp = (ServerProperties)iter.next();
			String id = currentProp.getID();
			if (id.equals(serverID)) {
				serverProp = currentProp;
			}
		}
		if (serverProp == null) {
			Logger.debug(" ServerProperties for id " +serverID+ "does not exist", this);
		}
	    Logger.debug("<< getPropertiesForServer: " +Utils.toString(serverProp), this);
		return serverProp;
	}
	
	
	private ServerProperties getPropertiesForServer(SoftwareServer svr) throws MetadataException
	{
		// Results are cached per server object in a weak map, so entries vanish once the server is
		// no longer referenced elsewhere. Only hits are cached: a server with no matching
		// properties is searched again on every call.
		ServerProperties serverProp = (ServerProperties)cachedServersWithProperties.get(svr);
		if (serverProp == null) {
			Iterator iter = serverProperties.iterator();
			// The first properties entry whose identification accepts the server wins, so the
			// order of entries in the properties file decides ties.
			while (iter.hasNext() && serverProp == null) {
				ServerProperties currentProp = (ServerProperties)iter.next();
				if (currentProp.getServerIdentification().isPropertiesFor(svr)) {
					serverProp = currentProp;
					cachedServersWithProperties.put(svr, serverProp);
				}
			}
		}
		return serverProp;
	}
	
	
	private Object findService(Class serviceClass) throws
					ServiceNotAvailableException,
					InitializationException,
					RemoteException,
					ServiceException
	{
		DiscoveryService discoveryService = DiscoveryService.defaultInstance();
		ServiceTemplate template = new ServiceTemplate(new Class[] {serviceClass});
		Object service = null;
		// Returns whatever the discovery service yields for a template that names only the
		// requested interface.
		service = discoveryService.findService(template);
		return service;
	}
	
	
	/**
	 * Returns the same repository cast to OMIRepositoryInterface, or throws MetadataException if
	 * it does not implement it.
	 */
	private OMIRepositoryInterface checkRepository(RepositoryInterface repos) throws MetadataException
	{
		OMIRepositoryInterface olrep = null;
		if (!(repos instanceof OMIRepositoryInterface)) {
			String msg = IQMetadataResourceBundle.getMessageString(
				"IntelligentQueryMetadataService.InvalidRepository.fmt.txt", new String[] {Utils.toString(repos)});
			throw new MetadataException(msg);
		}
		olrep = (OMIRepositoryInterface)repos;
		return olrep;
	}
	

	/**
	 * Utility method to get an information map from a brief information map.
	 * Exceptions are same as InformationMapPersistor read method.
	 */
	private InformationMap getMap(SessionContextInterface sci, BriefInformationMap briefInfoMap)
			throws MetadataException, ServiceException, RemoteException
	{
		// A persistor is made per call for the map's own repository, so no reading state is shared
		// between calls.
		InformationMapPersistor persistor = InformationMapPersistor.newPersistor(briefInfoMap.getRepository());
		InformationMap infoMap = persistor.read(sci, briefInfoMap, this);
		return infoMap;
	}


	/**
	 * Returns true, if the given repository is writable.
	 * This is an expensive operation. Use sparingly.
	 */
	public boolean isRepositoryWritable(SessionContextInterface sci, String reposName) throws MetadataException
	{
		boolean writable = false;
		RepositoryInterface repos = null;
		MetadataInterface tempstore = null;
		if (sci == null || reposName == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"IntelligentQueryMetadataService.NullArgSessionOrReposName.txt"));
		}
	    Logger.debug(">> isRepositoryWritable(session, reposName): " +Utils.toString(sci)+ "," +reposName, this);
	    Logger.info("API: isRepositoryWritable", this);
		try {
			UserContextInterface user = sci.getUserContext();
			if (user == null) {
				throw new MetadataException(IQMetadataResourceBundle.getStringResource(
				"IntelligentQueryMetadataService.FailedToGetUserFromSession.txt"));
			}
			Logger.debug("Connecting to repository " + reposName, this);
			infoService.connectByName(user, reposName);
			repos = user.getRepository(reposName);
			if (repos == null) {
				String msg = IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.FailedToConnect.fmt.txt", new String[] {reposName});
				throw new MetadataException(msg);
			}
			checkRepository(repos);
			String reposId = repos.getBase();
			String shortId = reposId;
			int period = reposId.indexOf('.');
			if (period != -1) {
				shortId = reposId.substring(period + 1);
			}
			// The test object is created in the repository whose base id has any prefix up to the
			// first period stripped, e.g. base "A0000001.B0000002" gives "B0000002"; a base
			// without a period is used whole.
			tempstore = repos.newMetadata(shortId, this.getClass().getName()+ " isRW", "TextStore");
		} catch (ServiceException e1) {
			Logger.error(IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.ErrorTestingIsRepositoryWritable.fmt.txt", new String[]{reposName}), this, e1);
			throw new MetadataException(e1, null);
		} catch (RemoteException e) {
			Logger.error(IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.ErrorTestingIsRepositoryWritable.fmt.txt", new String[]{reposName}), this, e);
			throw new MetadataException(e, null);
		}
		// Reached only when creation returned null without throwing; that is reported as an error
		// rather than as a read-only repository.
		if (tempstore == null) {
			String msg = IQMetadataResourceBundle.getMessageString(
				"IntelligentQueryMetadataService.ErrorTestingIsRepositoryWritable.fmt.txt", new String[]{reposName});
			throw new MetadataException(msg);
		}
		// Writability is decided by whether persisting the temporary object succeeds: a
		// ServiceException here means not writable and is swallowed, while a RemoteException is
		// treated as a connection failure and rethrown.
		try {
			tempstore.update();
			writable = true;
		} catch (ServiceException e) { // do nothing if this throw, rep is not writable
		} catch (RemoteException e1) {
			Logger.error(IQMetadataResourceBundle.getMessageString(
					"IntelligentQueryMetadataService.ErrorTestingIsRepositoryWritable.fmt.txt", new String[]{reposName}), this, e1);
			throw new MetadataException(e1, null);
		}
		// The temporary object is removed whether or not the update succeeded, and any failure
		// while deleting it is ignored so it cannot change the returned answer.
		try {
			repos.deleteEntity(tempstore);
		} catch (ServiceException e) { // failures removing the temporary object are ignored
		} catch (RemoteException e) {
		}
		tempstore = null;
	    Logger.debug("<< isRepositoryWritable: " +writable, this);
		return writable;
	}


	/**
	 * Holds a lazily loaded Class reference for the information service interface; nothing in this
	 * class reads or assigns it.
	 */
	static Class class$com$sas$services$information$InformationServiceInterface;


	/**
	 * Resolves a class by name for the static Class field below; a missing class is rethrown as
	 * NoClassDefFoundError, so callers see a linkage error instead of a checked exception.
	 */
	static Class class$(String className) {
		Class loadedClass;
		try {
			loadedClass = Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
		return loadedClass;
	}
}
