/*
 * Read-only holder of one user id and password, created by InMemoryConnection.getCredentialsList.
 * The constructor fixes the domain, label and description, and sets the description to the label's
 * text.
 */
package com.ralnoro.iquery.metadata.physical.inmemory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Credentials;

/**
 * Defines the credentials information for a SoftwareServer metadata
 * resource in memory
 * 
 */
public class InMemoryCredentials implements Credentials
{
    private String _userid;
    private String _password;
    private String _domain;
    
    private String _name;
    private String _description;

    /**
     * The user id and password may be null when the connection had none; they are stored as given.
     */
    public InMemoryCredentials(String inUserid, String inPassword)
    {
        _userid = inUserid;
        _password = inPassword;
        _domain = "InMemoryDomain";
        _name = "InMemoryConnection";
        _description = _name;
    }
    
    // Credentials implementation
    public String getDomain() throws MetadataException
    {
        return _domain;
    }

    public String getUserid() throws MetadataException
    {
        return _userid;
    }

    public String getPassword() throws MetadataException
    {
        return _password;
    }

    public String getLabel()
    {
        return _name;
    }

    public String getDescription()
    {
        return _description;
    }
}
