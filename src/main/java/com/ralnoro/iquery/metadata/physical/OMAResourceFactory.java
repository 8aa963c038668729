/*
 * Wraps remote metadata objects in the matching OMAResourceImpl subclasses and keeps one cache of
 * those wrappers per session. getReposObject and getReposObjects first fetch or create that cache
 * from the session, then look up each metadata object in it. Only on a miss does newOMAResource
 * pick a wrapper class from the exact runtime class of the object and build it through a public
 * (interface, SessionContextInterface) constructor. Server objects whose class maps to null take a
 * second step: a logical server is found for them, and its class identifier then decides the
 * wrapper.
 */
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.oma.OMAColumn;
import com.ralnoro.iquery.metadata.physical.oma.OMAConnection;
import com.ralnoro.iquery.metadata.physical.oma.OMACube;
import com.ralnoro.iquery.metadata.physical.oma.OMADimension;
import com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy;
import com.ralnoro.iquery.metadata.physical.oma.OMALevel;
import com.ralnoro.iquery.metadata.physical.oma.OMALogin;
import com.ralnoro.iquery.metadata.physical.oma.OMAMachine;
import com.ralnoro.iquery.metadata.physical.oma.OMAMeasure;
import com.ralnoro.iquery.metadata.physical.oma.OMAOlapSchema;
import com.ralnoro.iquery.metadata.physical.oma.OMAResourceImpl;
import com.ralnoro.iquery.metadata.physical.oma.OMASASLibrary;
import com.ralnoro.iquery.metadata.physical.oma.OMASASOlapServer;
import com.ralnoro.iquery.metadata.physical.oma.OMASASWorkspaceServer;
import com.ralnoro.iquery.metadata.physical.oma.OMATable;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.ServiceType;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.metadata.remote.impl.LogicalServerImpl;
import com.ralnoro.metadata.remote.impl.LogicalServerImpl_Stub;
import com.ralnoro.metadata.remote.impl.LoginImpl;
import com.ralnoro.metadata.remote.impl.LoginImpl_Stub;
import com.ralnoro.metadata.remote.impl.MachineImpl;
import com.ralnoro.metadata.remote.impl.MachineImpl_Stub;
import com.ralnoro.metadata.remote.impl.PhysicalTableImpl;
import com.ralnoro.metadata.remote.impl.PhysicalTableImpl_Stub;
import com.ralnoro.metadata.remote.impl.ServerContextImpl;
import com.ralnoro.metadata.remote.impl.ServerContextImpl_Stub;
import com.ralnoro.metadata.remote.impl.TCPIPConnectionImpl;
import com.ralnoro.metadata.remote.impl.TCPIPConnectionImpl_Stub;
import com.ralnoro.services.session.SessionContextInterface;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static factory class for instantiating repository objects.
 * OMAResource Factory 
 */
public class OMAResourceFactory {

    /**
     * Keys are exact runtime classes, because lookups use getClass() and never walk superclasses;
     * that is why both the Impl and the _Stub class of each type are listed. A key with a null
     * value means the type is known but needs further resolution; a class missing from the map
     * gets no wrapper at all.
     */
    private static final Map jomaImplToOurClassMappings = new HashMap();
    static {
        // map all JOMA classes to our class hierarchy.
        // some need to be added to the map here so we know the instances do have a matching class for it, even
        // though we don't have a class to instantiate for them. Any maps for OMR Class to OMA Class which have null 
        // values (like for LogicalServerImpl) will attempt to find a better match by looking at the values of
        // some properties of the OMA object (if possible), and try again.
        jomaImplToOurClassMappings.put(LogicalServerImpl.class, null);
        jomaImplToOurClassMappings.put(LogicalServerImpl_Stub.class, null);
        jomaImplToOurClassMappings.put(ServerContextImpl.class, null);
        jomaImplToOurClassMappings.put(ServerContextImpl_Stub.class, null);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.ColumnImpl.class, OMAColumn.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.ColumnImpl_Stub.class, OMAColumn.class);
        jomaImplToOurClassMappings.put(TCPIPConnectionImpl.class, OMAConnection.class);
        jomaImplToOurClassMappings.put(TCPIPConnectionImpl_Stub.class, OMAConnection.class);
        jomaImplToOurClassMappings.put(LoginImpl.class, OMALogin.class);
        jomaImplToOurClassMappings.put(LoginImpl_Stub.class, OMALogin.class);
        jomaImplToOurClassMappings.put(PhysicalTableImpl.class, OMATable.class);
        jomaImplToOurClassMappings.put(PhysicalTableImpl_Stub.class, OMATable.class);
        jomaImplToOurClassMappings.put(MachineImpl.class, OMAMachine.class);
        jomaImplToOurClassMappings.put(MachineImpl_Stub.class, OMAMachine.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.SASLibraryImpl.class, OMASASLibrary.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.SASLibraryImpl_Stub.class, OMASASLibrary.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.CubeImpl.class, OMACube.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.CubeImpl_Stub.class, OMACube.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.OLAPSchemaImpl.class, OMAOlapSchema.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.OLAPSchemaImpl_Stub.class, OMAOlapSchema.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.DimensionImpl.class, OMADimension.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.DimensionImpl_Stub.class, OMADimension.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.HierarchyImpl.class, OMAHierarchy.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.HierarchyImpl_Stub.class, OMAHierarchy.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.LevelImpl.class, OMALevel.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.LevelImpl_Stub.class, OMALevel.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.MeasureImpl.class, OMAMeasure.class);
        jomaImplToOurClassMappings.put(com.ralnoro.metadata.remote.impl.MeasureImpl_Stub.class, OMAMeasure.class);
    }
    
	
    /**
     * Gives, for each concrete class, the interface type that the wrapper's constructor declares
     * as its first parameter. ServerContext classes have no entry here, because by the time this
     * map is read, such an object has been replaced by its logical server and that server's class
     * is the key.
     */
    private static final Map jomaImplToJomaInterfaceMappings = new HashMap();
    static {
        jomaImplToJomaInterfaceMappings.put(LogicalServerImpl.class, LogicalServer.class);
        jomaImplToJomaInterfaceMappings.put(LogicalServerImpl_Stub.class, LogicalServer.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.ColumnImpl.class, com.ralnoro.metadata.remote.Column.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.ColumnImpl_Stub.class, com.ralnoro.metadata.remote.Column.class);
        jomaImplToJomaInterfaceMappings.put(TCPIPConnectionImpl.class, TCPIPConnection.class);
        jomaImplToJomaInterfaceMappings.put(TCPIPConnectionImpl_Stub.class, TCPIPConnection.class);
        jomaImplToJomaInterfaceMappings.put(LoginImpl.class, Login.class);
        jomaImplToJomaInterfaceMappings.put(LoginImpl_Stub.class, Login.class);
        jomaImplToJomaInterfaceMappings.put(PhysicalTableImpl.class, PhysicalTable.class);
        jomaImplToJomaInterfaceMappings.put(PhysicalTableImpl_Stub.class, PhysicalTable.class);
        jomaImplToJomaInterfaceMappings.put(MachineImpl.class, Machine.class);
        jomaImplToJomaInterfaceMappings.put(MachineImpl_Stub.class, Machine.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.SASLibraryImpl.class, com.ralnoro.metadata.remote.SASLibrary.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.SASLibraryImpl_Stub.class, com.ralnoro.metadata.remote.SASLibrary.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.CubeImpl.class, com.ralnoro.metadata.remote.Cube.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.CubeImpl_Stub.class, com.ralnoro.metadata.remote.Cube.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.OLAPSchemaImpl.class, com.ralnoro.metadata.remote.OLAPSchema.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.OLAPSchemaImpl_Stub.class, com.ralnoro.metadata.remote.OLAPSchema.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.DimensionImpl.class, com.ralnoro.metadata.remote.Dimension.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.DimensionImpl_Stub.class, com.ralnoro.metadata.remote.Dimension.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.HierarchyImpl.class, com.ralnoro.metadata.remote.Hierarchy.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.HierarchyImpl_Stub.class, com.ralnoro.metadata.remote.Hierarchy.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.LevelImpl.class, com.ralnoro.metadata.remote.Level.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.LevelImpl_Stub.class, com.ralnoro.metadata.remote.Level.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.MeasureImpl.class, com.ralnoro.metadata.remote.Measure.class);
        jomaImplToJomaInterfaceMappings.put(com.ralnoro.metadata.remote.impl.MeasureImpl_Stub.class, com.ralnoro.metadata.remote.Measure.class);
    }
    
    /**
     * Session attribute name under which the shared OMAResourceCache is stored, so every call made
     * with the same session reuses the same wrappers.
     */
    private static final String OMA_RESOURCE_CACHE_KEY_IN_SESSION = "com.ralnoro.iquery.metadata.impl.OMAResourceCache";
    
    /**
     * Creates (if necessary) repository objects matching the <code>metadata</code> and returns it.
     * @param metadata a JOMA object
     * @param sci SessionContextInterface
     * @return a repository object, or <code>null</code> if one cannot be created
     * @throws MetadataException
     */
    public static OMAResourceImpl getReposObject(CMetadata metadata, SessionContextInterface sci) throws MetadataException {
    	// Resolves the session cache once, then delegates to the cache-based overload that
    	// getReposObjects also uses inside its loop.
    	return getReposObject(metadata, getCache(sci));
    }

    private static OMAResourceImpl getReposObject(CMetadata metadata, OMAResourceCache cache) throws MetadataException {
        if (metadata == null) {
            return null;
        }

        // The cache is keyed by the metadata object itself, so a second request for the same
        // object returns the existing wrapper instead of building a new one.
        OMAResource reposObj = (OMAResource) cache.get(metadata);
        
        if (reposObj == null) {
            reposObj = newOMAResource(metadata, cache.getSession());
            // Only successful creations are cached; an object with no mapped wrapper goes through
            // the full mapping again on every request and keeps yielding null.
            if (reposObj != null) {
                cache.put(metadata, reposObj);
            }
        } else {
        	Logger.debug("Returning existing repository object: " + reposObj, OMAResourceFactory.class);
        }
        
        return (OMAResourceImpl) reposObj;
    }
    

    /**
     * Creates (if necessary) repository objects matching all the <code>metadata</code> objects 
     * in <code>list</code> and returns it.
     * @param list a list of JOMA objects
     * @param filterClass if specified (not <code>null</code>), filter the returned list to contain only OMAResource 
     *        objects that are of this specific type.  The created objects will still all be added to the cache
     *        even if they do not match this class.
     * @param sci SessionContextInterface
     * @return a list of matching OMA resource objects
     * @throws MetadataException
     */
    public static List getReposObjects(List list, Class filterClass, SessionContextInterface sci) throws MetadataException {
        // Conversion of the whole list happens before filtering, so wrappers of other types are
        // still created and cached. For example, with filterClass OMATable and a list holding a
        // table and a column, both get cached but only the table wrapper is returned.
        List retList = getReposObjects(list, sci);
        
        if (filterClass != null) {
            List filteredList = new ArrayList();
            for (Object element: retList) {
                if (filterClass.isInstance(element)) {
                    filteredList.add(element);
                }
            }
            return filteredList;
        }
        
        return retList;
    }
    
    
    /**
     * Creates (if necessary) repository objects matching all the <code>metadata</code> objects 
     * in <code>list</code> and returns it.
     * @param list a list of JOMA objects
     * @param sci SessionContextInterface
     * @return a list of matching OMA resource objects
     * @throws MetadataException
     */
    public static List getReposObjects(List list, SessionContextInterface sci) throws MetadataException {
        // A null list gives an empty, modifiable list rather than null.
        if (list == null) {
            return new ArrayList();
        }
        
        OMAResourceCache cache = getCache(sci);
        // The loop runs over a snapshot of the caller's list, so it sees the elements as they were
        // when the copy was made.
        List failsafeCopy = new ArrayList(list);
        List retList = new ArrayList();
        
        for (Iterator itr = failsafeCopy.iterator(); itr.hasNext(); ) {
            Object listObj = itr.next();
            // Entries that are not CMetadata are skipped without notice, and nulls from
            // getReposObject are dropped. The result can therefore be shorter than the input, and
            // its positions need not line up with the input's.
            if (listObj instanceof CMetadata) {
                OMAResourceImpl reposObj = getReposObject((CMetadata) listObj, cache);
                if (reposObj != null) {
                    retList.add(reposObj);
                }
            }
        }
        
        return retList;
    }   
    
    
    private static OMAResource newOMAResource(CMetadata metadata, SessionContextInterface sci) throws MetadataException {
        OMAResourceImpl newReposObj = null;
        
        CMetadata omaMetadata = null;
        Class metadataClass = metadata.getClass();
        
        // A null result has two meanings: the class maps to null on purpose, or it is absent. The
        // containsKey check separates the two. Absent classes go to the else branch, keep
        // reposObjClass null, and end in the debug log below.
        Class reposObjClass = (Class) jomaImplToOurClassMappings.get(metadataClass);
        if (reposObjClass == null && jomaImplToOurClassMappings.containsKey(metadataClass)) {
            // found a chameleon class - so we're going to have to try harder, based on properties
            LogicalServer server = null;
            // A ServerContext is replaced by the logical server that uses it. Failures of that
            // lookup are logged, not thrown, and leave server null, so the method returns null.
            if (metadata instanceof ServerContext) {
                try {
                    server = getIomLogicalServer((ServerContext) metadata);
                } catch (MdException e) {
                    Logger.error(IQMetadataResourceBundle.getStringResource(
                            "RepositoryObjectFactory.FailedToMapServerContext.txt"),
                            OMAResourceFactory.class, e);
                } catch (RemoteException e) {
                    Logger.error(IQMetadataResourceBundle.getStringResource(
                            "RepositoryObjectFactory.FailedToMapServerContext.txt"),
                            OMAResourceFactory.class, e);
                }
            } else if (metadata instanceof LogicalServer) {
                server = (LogicalServer) metadata;
            } else {
                // Reached only if the first map holds a null-valued key that is neither a
                // ServerContext nor a LogicalServer class.
                throw new RuntimeException(IQMetadataResourceBundle.getStringResource(
                    "OMAResourceFactoryUnexpectedCodePathError.txt"));
            }
            
            if (server != null) {
                // From here on, the resolved server is what gets wrapped, and its class is used
                // for the interface lookup. Example: a ServerContextImpl_Stub whose using server
                // is a LogicalServerImpl_Stub is wrapped as that server, typed as LogicalServer.
                reposObjClass = mapLogicalServer(server);
                omaMetadata = server;
                metadataClass = omaMetadata.getClass();
            }
        } else {
            omaMetadata = metadata;
        }
        
        // getConstructor finds only public constructors, so every wrapper class must declare a
        // public constructor taking its interface and SessionContextInterface. Any failure,
        // including an exception thrown inside the constructor, is logged and rethrown as
        // MetadataException.
        if (reposObjClass != null) {
            try {
                Class jomaClass = (Class) jomaImplToJomaInterfaceMappings.get(metadataClass);
                Constructor constructor = reposObjClass.getConstructor(new Class[] {jomaClass, SessionContextInterface.class});
                newReposObj = (OMAResourceImpl) constructor.newInstance(new Object[]{omaMetadata, sci});
                Logger.debug("Returning *new* repository object: " + newReposObj.getIdentityString(), OMAResourceFactory.class);
            } catch (Exception e) {
                Logger.error(IQMetadataResourceBundle.getStringResource(
                        "RepositoryObjectFactory.ExceptionCreatingReposObj.txt"),
                        OMAResourceFactory.class, e);

                throw new MetadataException(e, null);
            }       
        } else {
            // Reached both for classes missing from the map and for null-mapped objects that could
            // not be resolved to a supported server; null is returned and nothing is cached.
            Logger.debug("No class mapped for OMR class: " + metadataClass.toString(), OMAResourceFactory.class);
        }            
        
        return newReposObj;
    }

    
    /**
     * Compares the server's class identifier, ignoring case, against two fixed identifiers, one
     * for each server wrapper. A null identifier, any other identifier, or a RemoteException gives
     * null, so the caller creates no wrapper.
     */
    private static Class mapLogicalServer(LogicalServer server) {
        String logicalServerClassId;
        Class mappingClass = null;
        
        try {
            logicalServerClassId = server.getClassIdentifier();
            if (logicalServerClassId != null) {
                if (logicalServerClassId.equalsIgnoreCase("440196d4-90f0-11d0-9f41-00a024bb830c")) {
                    mappingClass = OMASASWorkspaceServer.class;
                } else if (logicalServerClassId.equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) {
                    mappingClass = OMASASOlapServer.class;
                } else {
                    Logger.debug("Unsupported type of logical server found.  Has classId:" + logicalServerClassId, OMAResourceFactory.class);
                }
            }
        } catch (RemoteException e) {
            // no mapping class; null is returned
        }
        
        return mappingClass;
    }

    

    /**
     * Walks the context's using components in their order and returns the first LogicalServer that
     * offers a service type named exactly "Logical IOM Server". The iomServer == null test in both
     * loop conditions stops both loops at the first match. If nothing matches, the result is null,
     * while remote and metadata errors reach the caller.
     */
    private static LogicalServer getIomLogicalServer(ServerContext ctx) throws MdException, RemoteException {
        LogicalServer iomServer = null;
        
        // The lists returned by the remote calls are copied into local ArrayLists, and iteration
        // runs over those copies.
        List usingComps = new ArrayList(ctx.getUsingComponents());
        for (Iterator iter = usingComps.iterator(); iter.hasNext() && iomServer == null;) {
            Object obj = iter.next();
            if (obj instanceof LogicalServer) {
                LogicalServer lserver = (LogicalServer) obj;
                List serviceTypes = new ArrayList(lserver.getServiceTypes());
                for (Iterator iterator = serviceTypes.iterator(); iterator.hasNext() && iomServer == null;) {
                    ServiceType stype = (ServiceType) iterator.next();
                    String stypeName = stype.getName();
                    if (stypeName != null && stypeName.equals("Logical IOM Server")) {
                        iomServer = lserver;
                    }
                }
            }
        }

        return iomServer;
    }
    
    /**
     * Creates the cache on first use and stores it in the session, so later calls in the same
     * session get the same instance. RemoteException from session access is wrapped in a
     * MetadataException.
     */
    private static OMAResourceCache getCache(SessionContextInterface sci) throws MetadataException {

    	OMAResourceCache cache;
    	
    	try {
	    	// get (or create session-specific) cache object
	    	cache = (OMAResourceCache) sci.getAttribute(OMA_RESOURCE_CACHE_KEY_IN_SESSION);
	    	if (cache == null) {
	    		// The new cache keeps the session, and getReposObject passes it to each wrapper it
	    		// creates.
	    		cache = new OMAResourceCache(sci);
	    		sci.setAttribute(OMA_RESOURCE_CACHE_KEY_IN_SESSION, cache);
	    	}
    	} catch (RemoteException re) {
    		throw new MetadataException(re, "");
    	}
    	
    	return cache;
    }
}
