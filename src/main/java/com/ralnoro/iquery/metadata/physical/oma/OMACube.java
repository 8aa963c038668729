/*
 * Wraps a repository cube and serves its dimensions, measures and owning OLAP schema. Each is
 * fetched on first request, after unresolvedCheck, converted by the inherited getReposObject or
 * getReposObjects helper, and kept in a field so later calls skip the repository. A failed fetch
 * leaves the field null, so the next call tries again.
 */
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.List;

public class OMACube extends OMAResourceImpl implements Cube {

    /**
     * Null for a blank cube built by the default constructor; unresolvedCheck runs before each
     * first use of it.
     */
    private com.ralnoro.metadata.remote.Cube omrCube = null;

    /**
     * These three caches are filled lazily and never cleared in this class, so changes in the
     * repository after the first read are not seen.
     */
    private OlapSchema owningOlapSchema = null;
    private List measuresList = null;
    private List dimensionsList = null;

    public static final String ELEMENT_WRITE = "ReposCube";

    public OMACube() {
    }

    public OMACube(com.ralnoro.metadata.remote.Cube omrCube,
            SessionContextInterface sessionContext) throws MetadataException {
        super(omrCube, sessionContext);
        this.omrCube = omrCube;
    }

    /**
     * element name for xml
     * @return String
     */
    protected String getWriteElementName() {
        return ELEMENT_WRITE;
    }
    
    /**
     * No separate name is read from the repository; the cube name is whatever getLabel returns.
     */
    public String getCubeName() throws MetadataException{
        return getLabel();
    }

    public List getDimensions() throws MetadataException {

        if (dimensionsList == null) {
            // Runs only on a cache miss, so a cube that already holds its dimensions returns them
            // without this check.
            unresolvedCheck();
            try {
                dimensionsList = getReposObjects(omrCube.getDimensions());
            } catch (MdException e) {
                error(e);
            } catch (RemoteException e) {
                error(e);
            }
        }
        return dimensionsList;
    }

    public OlapSchema getOwningOlapSchema() throws MetadataException {

        if (owningOlapSchema == null) {
            unresolvedCheck();
            try {
                // The cast requires the converted schema to be an OMAOlapSchema; any other wrapper
                // type would throw ClassCastException.
                owningOlapSchema = (OMAOlapSchema) getReposObject(omrCube
                        .getAssociatedOLAPSchema());
            } catch (MdException e) {
                error(e);
            } catch (RemoteException e) {
                error(e);
            }
        }
        return owningOlapSchema;
    }

    public List getMeasures() throws MetadataException {
        
        if (measuresList == null) {
            unresolvedCheck();
            try {
                List omrMesList = omrCube.getMeasures();
                measuresList = getReposObjects(omrMesList);
            } catch (MdException e) {
                error(e);
            } catch (RemoteException e) {
                error(e);
            }
        }
        return measuresList;
    }
}
