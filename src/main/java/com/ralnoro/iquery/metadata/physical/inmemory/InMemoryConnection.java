/*
 * Holds connection settings for an in-memory server: host, port, user name, password, protocol and
 * authentication type. write and read persist only host, port, user name and password. The
 * password goes through Util.safeEncrypt on write and Util.safeDecrypt on read. Protocol,
 * authentication type and description keep their in-memory values. getCredentialsList wraps the
 * current user name and password in a new InMemoryCredentials on each call.
 */
package com.ralnoro.iquery.metadata.physical.inmemory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.metadata.Util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Defines the physical connection information for a SoftwareServer metadata
 * resource.
 *  
 */
public class InMemoryConnection implements Connection
{
    private String _host;
    private String _port;
    private String _username;
    private String _password;

    /**
     * Both protocol getters return this one field, so setCommunicationProtocol and
     * setApplicationProtocol overwrite each other.
     */
    private String _protocol = "Bridge";
    private String _authenticationType = "user/password";

    private String _name = "InMemory";
    /**
     * Initialized after _name, so the description starts with the same text as the label.
     */
    private String _description = _name;
    
    public InMemoryConnection() throws MetadataException
    {
    }
    
    /**
     * Chains to the no-argument constructor, then stores the user name and password that
     * getCredentialsList and write will use.
     */
    public InMemoryConnection(String username, String password) throws MetadataException
    {
        this();
        
        _username = username;
        _password = password;
    }

    // Connectable implementation
    public Element write(Element theElement, BusinessModelResourceList externalReferenceRepository)
        throws MetadataException
    {
        Element connectionElement = DOMUtil.newSubelement(theElement, ELEMENT_WRITE);

        DOMUtil.setAttr(connectionElement, ATTR_HOST, _host);
        DOMUtil.setAttr(connectionElement, ATTR_PORT, _port);
        DOMUtil.setAttr(connectionElement, ATTR_USERNAME, _username);
        
        // A null password writes no password attribute at all, and read then leaves its own
        // password field unchanged.
        if (_password != null)
            DOMUtil.setAttr(connectionElement, ATTR_PASSWORD, Util.safeEncrypt(_password));

        return connectionElement;
    }

    public void read(Element theElement) throws MetadataException
    {           
        // Host, port and user name are overwritten from the element whatever it holds.
        _host = DOMUtil.getAttr(theElement, ATTR_HOST);
        _port = DOMUtil.getAttr(theElement, ATTR_PORT);
        _username = DOMUtil.getAttr(theElement, ATTR_USERNAME);
        
        String encryptedValue = DOMUtil.getAttr(theElement, ATTR_PASSWORD);
        
        if (encryptedValue != null)
            _password = Util.safeDecrypt(encryptedValue);
    }

    // Connection implementation
    public String getHostname() throws MetadataException
    {
        return _host;
    }

    public String getPort() throws MetadataException
    {
        return _port;
    }

    public String getCommunicationProtocol() throws MetadataException
    {
        return _protocol;
    }

    public String getApplicationProtocol() throws MetadataException
    {
        return _protocol;
    }

    public String getAuthenticationType() throws MetadataException
    {
        return _authenticationType;
    }

    /**
     * Always a one-element list. The credentials take the current user name and password values,
     * so a later read does not change credentials already handed out.
     */
    public List getCredentialsList() throws MetadataException
    {
        List cs = new ArrayList();
        cs.add(new InMemoryCredentials(_username, _password));
        return cs;
    }

    // setters
    public void setHostname(String hostname) throws MetadataException
    {
        _host = hostname;

    }

    public void setPort(String port) throws MetadataException
    {
        _port = port;
    }


    public void setCommunicationProtocol(String protocol) throws MetadataException
    {
        _protocol = protocol;
    }


    public void setApplicationProtocol(String protocol) throws MetadataException
    {
        _protocol = protocol;
    }
    
    public void setAuthenticationType(String type) throws MetadataException
    {
        _authenticationType = type;
    }

    /**
     * Returns a fixed name; no setter exists here, and write does not write it.
     */
    public String getLabel()
    {
        return _name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String desc) throws MetadataException
    {
        _description = desc;
    }

    public static final String ELEMENT_WRITE = "InMemoryConnection";
    public static final String ATTR_HOST = "host";
    public static final String ATTR_PORT = "port";
    public static final String ATTR_USERNAME = "username";
    public static final String ATTR_PASSWORD = "xpassword";
}
