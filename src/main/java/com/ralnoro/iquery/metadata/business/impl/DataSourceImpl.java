package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The DataSourceImpl is the base class for SAS Metadata
 * Data Source representation
 */
public abstract class DataSourceImpl extends BusinessModelObjectImpl implements DataSource {

    /**
     * May be null after read() when the Server element has no children;
     * isCompatibleWith() then throws NullPointerException.
     */
    private SoftwareServer server;
    // XML element names
    public static final java.lang.String ELEMENT_DATA_SOURCE_TABLE = "DataSourceTable";
    public static final java.lang.String ELEMENT_DATA_SOURCE_TABLE_USE = "DataSourceTableUse";
    public static final java.lang.String ELEMENT_DATA_SOURCE_CUBE = "DataSourceCube";
    public static final java.lang.String ELEMENT_DATA_SOURCE_CUBE_USE = "DataSourceCubeUse";
    public static final java.lang.String ELEMENT_SERVER = "Server";
    public static final java.lang.String ELEMENT_SCHEMA = "Schema";
    public static final java.lang.String ELEMENT_TABLE = "Table";
    public static final java.lang.String ELEMENT_CUBE = "Cube";

    /**
     * Default constructor for use in the <code>read</code> method. Implies that a real
     * data source will be read into this object by the <code>read</code> method.
     */
    /* package */
    DataSourceImpl(BusinessModelImpl model) {
        super(model);
    }

    /**
     * Protected so subclasses can pass the server in; no null check is done here.
     */
    protected DataSourceImpl(BusinessModelImpl model, SoftwareServer server) {
        super(model);
        this.server = server;
    }

    DataSourceImpl(BusinessModelImpl model, String id, String name, String description) {
        super(model, id, name, description);
    }

    /**
     * @return the server set for this data source.
     * @see SoftwareServer
     */
    public SoftwareServer getServer() {
        return server;
    }

    /**
     * @return a <code>StructureOfData</code> object defining the results
     * to return from this data source.
     * @see StructureOfData
     */
    public abstract StructureOfData getStructure();

    /**
     * Read a Data Source from a specific part of the XML
     * document.
     *
     * @param model The Business Model to which this Data Source will belong.
     * @param xml The XML source Element
     * @param refs the references map used while reading
     */
    public static DataSourceImpl read(BusinessModelImpl model, Element xml, Map refs)
            throws MetadataException {
        DataSourceImpl result = null;

        // pick the data source type based on Element name
        java.lang.String name = xml.getTagName();

        // The subtype is chosen from the tag name, and each new instance is made by the model
        // before its read() fills it.
        if (name.equals(ELEMENT_DATA_SOURCE_TABLE)) {
            DataSourceTableImpl dt = (DataSourceTableImpl) model.newDataSourceTable();
            dt.read(xml, refs);
            result = dt;
        } else if (name.equals(ELEMENT_DATA_SOURCE_CUBE)) {
            DataSourceCubeImpl dc = (DataSourceCubeImpl) model.newDataSourceCube();
            dc.read(xml, refs);
            result = dc;
        } else {
            java.lang.String errMsg = IQMetadataResourceBundle.getMessageString(
                    "DataSourceImplBadXML.fmt.txt", new java.lang.String[]{name});
            // Any tag other than the table or cube element is rejected.
            throw new MetadataException(errMsg);
        }

        return result;
    }

    public void read(Element xml, Map refs)
            throws MetadataException {
        super.read(xml, refs);

        ///////////////////////////////////////////////////////////////////////
        // first thing is to get the server
        Element serverElement = getSpecificKidElement(xml,
                ELEMENT_SERVER);
        List kids = getKidElements(serverElement);
        // Reset before reading so a missing Server child leaves null rather than a previous
        // server.
        server = null;
        if (kids.size() > 0) {
            server = (SoftwareServer) getModel().readBusinessModelResourceUse((Element) kids.get(0),
                    refs);

        }
    }

    public Element write(Element parent, BusinessModelResourceList save)
            throws MetadataException {
        Element xml = super.write(parent, save);
        // write out the server
        Element serverElement = newSubelement(xml, ELEMENT_SERVER);
        // A data source without a server is written with an empty Server element.
        if (getServer() != null) {
            getServer().writeUse(serverElement, save);
        }
        return xml;
    }

    public void replaceResource(BusinessModelResource replaceThis,
            BusinessModelResource replaceWith, BusinessModel model)
            throws MetadataException {
        readOnlyCheck();
        server = (SoftwareServer) Utils.replaceResource(server,
                replaceThis,
                replaceWith,
                model);
    }

    public List getResources(Class resourceType, int runtimeContext) {
        // make sure we are using a resource class
        Class resourceClass = Utils.verifyResourceClass(resourceType);

        // Subclasses add their own resources to this list, so it must be mutable.
        java.util.List resources = new ArrayList();
        Utils.addResource(resources, server, resourceClass, runtimeContext);
        return resources;
    }

    public List getReasonsUnusable() {
        // these are the super reasons...unusable by virtue of not
        // found, etc.
        List result = super.getReasonsUnusable();
        // if we're not already not usable, work on getting additional reasons
        // for why we're not usable.
        if (!isUnresolved()) {
            if (server != null) {
                addReasonsForReferencedObject(result, server);
            } else {
                // A missing server is reported only while the data source is resolved.
                result.add(new Reason(this, 2, 40, "DataSourceImpl.NoServerDefinedForDataSource.fmt.txt", new java.lang.String[]{getIdentityString()}));
            }

        }
        return result;
    }

    public boolean isCompatibleWith(DataSource datasource) {
        // Two data sources count as compatible only when their servers are equal; a null server on
        // this object throws NullPointerException.
        return server.equals(datasource.getServer());
    }

}
