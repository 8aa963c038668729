package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.metadata.physical.oma.OMAResourceImpl;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class DataSourceCubeImpl extends DataSourceImpl implements DataSourceCube {

    private OlapSchema schema;
    private Cube cube;

    /**
     * Construct a cube data source, given a server, schema and cube.
     */
    DataSourceCubeImpl(BusinessModelImpl model,
            SASOlapServer server,
            OlapSchema schema,
            Cube cube)
            throws MetadataException {
        // The server goes to the superclass; only the schema and cube are checked for null here.
        super(model, server);

        if (schema == null) {
            throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSourceCubeImplSchemaArgumentError.txt"));
        }

        if (cube == null) {
            throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSourceCubeImplCubeArgumentError.txt"));
        }
        this.schema = schema;
        this.cube = cube;
    }

    /**
     * Construct a new, empty data source cube.
     */
    DataSourceCubeImpl(BusinessModelImpl model) {
        // Leaves the schema and cube null; read() must fill them, otherwise the cube getters throw
        // NullPointerException.
        super(model);
    }

    DataSourceCubeImpl(BusinessModelImpl model, String id, String name, String description) {
        super(model, id, name, description);
    }

    protected java.lang.String getDefaultIDPrefix() {
        return "DSC_";
    }

    /**
     * These are all the things that make this data source unusable.
     *
     * @see com.ralnoro.iquery.metadata.business.BusinessModelResource
     * @see com.ralnoro.iquery.metadata.business.Reason
     */
    public List getReasonsUnusable() {
        // these are the super reasons...unusable by virtue of not found,
        // etc.
        List reasons = super.getReasonsUnusable();

        // if we're not already not usable, work on getting additional
        // reasons for why we're not usable.
        if (!isUnresolved()) {
            if (schema != null) {
                addReasonsForReferencedObject(reasons, this.schema);
            } else {
                // A missing schema or cube each adds its own reason, so both can be reported
                // together.
                reasons.add(new Reason(this, 2, 38, "DataSourceCubeImpl.NoSchemaDefinedForDataSource.fmt.txt", new java.lang.String[]{getIdentityString()}));
            }
            if (cube != null) {
                addReasonsForReferencedObject(reasons, this.cube);
            } else {
                reasons.add(new Reason(this, 2, 39, "DataSourceCubeImpl.NoCubeDefinedForDataSource.fmt.txt", new java.lang.String[]{getIdentityString()}));
            }
        }
        return reasons;
    }

    public void replaceResource(BusinessModelResource replaceThis,
            BusinessModelResource replaceWith, BusinessModel model)
            throws MetadataException {
        readOnlyCheck();
        // The server is replaced by the superclass before the schema and cube are replaced here.
        super.replaceResource(replaceThis, replaceWith, model);
        schema = (OlapSchema) Utils.replaceResource(schema,
                replaceThis,
                replaceWith,
                model);
        cube = (Cube) Utils.replaceResource(cube,
                replaceThis,
                replaceWith,
                model);
    }

    public List getResources(Class resourceType, int runtimeContext) {
        // make sure we are using a resource class
        Class resourceClass = Utils.verifyResourceClass(resourceType);
        // get the server resources
        List resources = super.getResources(resourceClass, runtimeContext);
        Utils.addResource(resources, schema, resourceClass, runtimeContext);
        Utils.addResource(resources, cube, resourceClass, runtimeContext);
        return resources;
    }

    public Object clone()
            throws CloneNotSupportedException {
        DataSourceCubeImpl clone = (DataSourceCubeImpl) super.clone();
        // Clears the clone's listeners so events on the copy do not reach the original's
        // listeners.
        clone.listeners.clear();
        return clone;
    }

    /**
     * Returns the name of the cube referenced by this Data Source Cube
     *
     * @return name of the cube
     */
    public String getCubeName()
            throws MetadataException {
        // Assumes a cube is present; a data source that was only read or left empty may throw
        // NullPointerException here.
        return this.cube.getCubeName();
    }

    /**
     * Returns the list of dimensions associated with the cube
     *
     * @return list of <code>Dimensions</code> for the cube
     */
    public List getDimensions()
            throws MetadataException {
        return this.cube.getDimensions();
    }

    /**
     * @return the owning schema of this data source if available
     */
    public OlapSchema getOwningOlapSchema()
            throws MetadataException {
        return this.schema;
    }

    /**
     * @return  the list of measures associated with the cube
     */
    public List getMeasures()
            throws MetadataException {
        return this.cube.getMeasures();
    }

    /**
     * @return the server of this Data Source Cube as a Sas Olap Server.
     */
    public SASOlapServer getMdxServer() {
        return (SASOlapServer) getServer();
    }

    protected java.lang.String getWriteElementName() {
        return ELEMENT_DATA_SOURCE_CUBE;
    }

    protected java.lang.String getWriteUseElementName() {
        return ELEMENT_DATA_SOURCE_CUBE_USE;
    }

    public Element write(Element parent, BusinessModelResourceList save)
            throws MetadataException {

        Element xml = super.write(parent, save);

        // Only the cube is written; the schema is not stored but derived again from the cube on
        // read.
        Element cubeElement = newSubelement(xml, ELEMENT_CUBE);
        ((OMAResourceImpl) cube).writeUse(cubeElement, save);

        return xml;
    }

    public void read(Element xml, Map refs)
            throws MetadataException {
        super.read(xml, refs);

        //////////////////////////////////////////////////////////
        // get the cube i.e. get the cube and schema...
        Element cubeElement = getSpecificKidElement(xml,
                ELEMENT_CUBE);

        BusinessModelImpl model = getModel();
        List kids = null;

        this.schema = null;
        kids = getKidElements(cubeElement);
        this.cube = null;
        // Only the first child is used; extra children are ignored.
        if (kids.size() > 0) {
            this.cube = (Cube) model.readBusinessModelResourceUse((Element) kids.get(0),
                    refs);

            // The schema is filled only for a resolved cube, so an unresolved cube leaves the
            // schema null and adds an extra reason in getReasonsUnusable.
            if (!this.cube.isUnresolved()) {
                this.schema = cube.getOwningOlapSchema();
            }

        }
    }

    public StructureOfData getStructure() {
        return StructureOfData.getStructure(this.cube);
    }

}
