/*
 * Represents a SAS library in memory with its libref label, engine, path and options, plus lists
 * of its tables and servers. writeExternalReference passes the options through Util.safeEncrypt
 * and points at the library's first server by that server's position in the repository list. read
 * restores the fields, decrypts the options and looks that server up in the map of objects already
 * read. getLibnameStatement assembles a LIBNAME statement from the same fields.
 */
package com.ralnoro.iquery.metadata.physical.inmemory;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.physical.SASLibrary;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Defines a SAS library metadata resource in memory.
 * 
 */
public class InMemorySASLibrary extends InMemoryResourceImpl implements SASLibrary
{
    private String _engine;
    private String _path;
    private String _options;

    /**
     * Both lists start empty in each constructor; read replaces the server list when the element
     * names a server.
     */
    private List _tables;
    private List _servers;

    public InMemorySASLibrary() throws MetadataException
    {
        _engine = null;
        _path = null;
        _options = null;

        _tables = new ArrayList();

        _servers = new ArrayList();
    }
    
    /**
     * Tables and servers start empty; the label set here is also the libref.
     */
    public InMemorySASLibrary(String label, String path, String engine, String options) throws MetadataException
    {
        setLabel(label);
        
        _engine = engine;
        _path = path;
        _options = options;
        
        _tables = new ArrayList();

        _servers = new ArrayList();
    }
    
    // InMemoryResourceImpl implementation
    protected String getWriteElementName()
    {
        return ELEMENT_WRITE;
    }

    public boolean isUnresolved()
    {
        return false;
    }

    /**
     * Needs at least one server in getSoftwareServers, since get(0) is read. The library and that
     * server must both already be in repositoryObjects for indexOf to give their ids. A library at
     * index 2 with its server at index 0 gets prid XR2 and serverID XR0. A null options value
     * writes no xoptions attribute.
     */
    public Element writeExternalReference(Element sectionElement, BusinessModelResourceList repositoryObjects) throws MetadataException
    {
        Element libraryElement = DOMUtil.newSubelement(sectionElement, ELEMENT_WRITE);

        DOMUtil.setAttr(libraryElement, ATTR_PRID, INMEMORY_RESOURCE_ID_PREFIX + repositoryObjects.indexOf(this));
        DOMUtil.setAttr(libraryElement, ATTR_SERVER_PRID, INMEMORY_RESOURCE_ID_PREFIX + repositoryObjects.indexOf(getSoftwareServers().get(0)));

        DOMUtil.setAttr(libraryElement, ATTR_LABEL, getLabel());
        DOMUtil.setAttr(libraryElement, ATTR_ENGINE, getEngine());
        DOMUtil.setAttr(libraryElement, ATTR_PATH, getPath());
        if( getOptions() != null )
        {
        	DOMUtil.setAttr(libraryElement, ATTR_OPTIONS, Util.safeEncrypt(getOptions()));
        }

        return libraryElement;
    }

    public void read(Element e, Map map) throws MetadataException
    {
        // super.read sets the label and description and registers this library under its prid
        // before the remaining attributes are read.
        super.read(e, map);

        _engine = DOMUtil.getAttr(e, ATTR_ENGINE);
        _path = DOMUtil.getAttr(e, ATTR_PATH);
        String encryptedValue = DOMUtil.getAttr(e, ATTR_OPTIONS);
        if (encryptedValue != null)
        {
        	_options = Util.safeDecrypt(encryptedValue);
        }

        String prid = DOMUtil.getAttr(e, ATTR_SERVER_PRID);
        // Without a serverID, read logs the error and returns early, keeping the server list from
        // the constructor.
        if (prid == null)
        {
            // no server reference in the element
        	String messageText = IQMetadataResourceBundle.getStringResource("UnknownError.txt");
        	Logger.error(messageText, this.getClass());
            return;
        }
        
        // The server must have been read into the map before this library; otherwise the lookup
        // gives null and the new list holds that null.
        SoftwareServer server = (SoftwareServer) map.get(prid);
        _servers = new ArrayList();
        _servers.add(server);
    }

    // SASLibrary implementation
    public String getLibref() throws MetadataException
    {
        // The libref is the label itself.
        return getLabel();
    }

    public String getEngine() throws MetadataException
    {
        return _engine;
    }

    public boolean isPreassigned() throws MetadataException
    {
        return false;
    }

    public String getLibnameStatement() throws MetadataException
    {
        // Builds, for example, LIBNAME mylib BASE '/data' opts; from label mylib, engine BASE,
        // path /data and options opts. Without options the statement ends after the path.
        return "LIBNAME " + getLabel() + " " + _engine + " '" + _path + "'" + (_options == null ? "" : " " + _options)  + ";";
    }

    public List getSoftwareServers() throws MetadataException
    {
        return _servers;
    }

    public List getTables() throws MetadataException
    {
        return _tables;
    }

    // setters

    public void setTables(List tables)
    {
        _tables = tables;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getSoftwareServers and in the server that writeExternalReference uses.
     */
    public void setSoftwareServers(List servers)
    {
        _servers = servers;
    }

    //getters
    public String getPath()
    {
        return _path;
    }

    public String getOptions()
    {
        return _options;
    }
    
    public static final String ELEMENT_WRITE = "InMemorySASLibrary";
    public static final String ATTR_SERVER_PRID = "serverID";
    public static final String ATTR_ENGINE = "engine";
    public static final String ATTR_PATH = "path";
    public static final String ATTR_OPTIONS = "xoptions";
}
