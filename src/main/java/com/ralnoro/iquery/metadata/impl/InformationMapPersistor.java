/*
 * Reads and writes information maps through a repository-specific subclass picked by newPersistor,
 * which returns an OMR persistor for OMI repositories and rejects any other repository. Reading
 * goes through getMapDocument: it gets the stored XML text and its persistence version from the
 * subclass, accepts only the current format version, then parses the text into a DOM Document. The
 * four-argument write stores the full map in the shared map field before calling the subclass's
 * write(brief, folder), so that subclass reads the map from the field rather than from a
 * parameter.
 */
package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataService;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * Provides persistence for BriefInformationMap and InformationMap objects 
 * via the Intelligent Query (IQuery) Metadata Service.
 * 
 */
public abstract class InformationMapPersistor {

	
    protected static final String ELEMENT_INFORMATIONMAP = "InformationMap";
    public static final String PHYSICAL_RESOURCE_ID_PREFIX = "XR";
    public static final String LATEST_PERSISTENCE_VERSION = "00000005";

    protected BriefInformationMap briefMap;
    protected InformationMap map;			// instance passed in via write()
    protected String mapURL;
    protected IntelligentQueryMetadataServiceInterface service;
    /**
     * Starts at the current format version; nothing in this class changes it.
     */
    protected String originalMapVersion = LATEST_PERSISTENCE_VERSION;

    
    /**
     * Creates a persistor for the given repository. Only OMI repositories 
     * are supported; any other repository causes a MetadataException.
     */
    public static InformationMapPersistor newPersistor(RepositoryInterface repository) throws MetadataException {
        String stringResource;
        // A null repository is a caller error, so it raises IllegalArgumentException rather than
        // MetadataException.
        if(repository == null) {
            stringResource = IQMetadataResourceBundle.getStringResource("InformationMapPersistor.NullRepository.txt");
            throw new IllegalArgumentException(stringResource);
        }
        if(repository instanceof OMIRepositoryInterface)
            return new OMRInformationMapPersistor();
        String isName = "";
        try
        {
            // If the repository name can't be fetched remotely, the error message is still built,
            // with an empty name.
            isName = repository.getISName();
        }
        catch(RemoteException remoteexception) { }
        stringResource = IQMetadataResourceBundle.getMessageString("InformationMapPersistor.PersistenceNotSupported.fmt.txt", new String[] {
            isName
        });
        throw new MetadataException(stringResource);
    }
    
    /**
     * Returns the actual map XML as a string.
     */
    protected abstract String getStoredMapText() throws MetadataException;
    
    /**
     * Write the BriefInformationMap, then write the InformationMap.
     * @param bimap The BriefInformationMap to persist 
     * @param briefFolder The metadata folder in which the map is persisted
     */
    public abstract BriefInformationMap write(BriefInformationMap bimap, FolderInterface briefFolder) throws MetadataException;

    /**
     * Read the full InformationMap starting with the BriefInformationMap.
     * @param briefMap the BriefInformationMap to start from
     */
    public abstract InformationMap read(SessionContextInterface context, BriefInformationMap briefMap, IntelligentQueryMetadataService service) throws MetadataException;
    
    protected abstract String getMapVersion();
    
    protected Document getMapDocument() throws MetadataException {
        String mapXML = getStoredMapText();
        Logger.debug("InformationMap XML:" + mapXML, this);            
        String mapVersion = getMapVersion();
        Logger.debug("Persistence version of InformationMap:" + mapVersion, this);
        // A plain string match is tried first; only on a mismatch are both sides parsed as
        // numbers. "00000004" parses to 4, which is below 5, so the old-format error is raised.
        // "5" parses to 5, hits neither branch and is read as current. A version that is not
        // numeric makes parseLong throw NumberFormatException.
        if (!mapVersion.equals(LATEST_PERSISTENCE_VERSION)) {
            long mapVersionNbr = Long.parseLong(mapVersion);
            long latestVersionNbr = Long.parseLong(LATEST_PERSISTENCE_VERSION);                    
            if (mapVersionNbr > latestVersionNbr) {
                // persistenceError logs and then always throws, so no mismatched version gets past
                // this check to the parse below.
                DOMUtil.persistenceError(IQMetadataResourceBundle
                        .getStringResource("InformationMapPersistor.CannotReadMapNewerFormat.txt"), this);
            } else if (mapVersionNbr < latestVersionNbr) {
                DOMUtil.persistenceError(IQMetadataResourceBundle
                        .getStringResource("InformationMapPersistor.CannotReadMapOldFormat.txt"), this);
            }
        }
        Document mapDocument = null;
        try {
            mapDocument = MetadataUtil.parseXML(mapXML);
        } catch (MdException mde) {
            // rethrowError always throws, so a parse failure never returns a null Document.
            DOMUtil.rethrowError(mde, IQMetadataResourceBundle.getMessageString("InformationMapPersistor.FailedToParseXML.fmt.txt", new String[] { mapXML }),
                    this);
        }
        return mapDocument;
    }

    /**
     * Synchronized so that setting map and the delegated write happen as one step when threads
     * share a persistor.
     */
    public synchronized BriefInformationMap write(InformationMap in_informationmap, BriefInformationMap in_brief, FolderInterface briefFolder, SessionContextInterface context)
            throws MetadataException
        {
            String stringResource;
            if(in_informationmap == null)
            {
                stringResource = IQMetadataResourceBundle.getStringResource("InformationMapPersistor.NullMapToWrite.txt");
                throw new MetadataException(stringResource);
            }
            // Must be set before the delegated write, which works from this field.
            map = in_informationmap;
            return write(in_brief, briefFolder);
        }
    
}
