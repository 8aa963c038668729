/*
 * Adapts a repository TCP/IP connection object to the Connection interface. Each getter reads one
 * value straight from the wrapped connection; a RemoteException is handed to the inherited error
 * method and, should that return, the getter yields null. Credentials are reached in two steps:
 * from the connection to its authentication domain, then to that domain's logins.
 */
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TCPIPConnection;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class OMAConnection extends OMAResourceImpl implements Connection {

    /**
     * Set only by the repository constructor; the blank constructor leaves it null, so the getters
     * below need an instance built from a TCPIPConnection.
     */
    private TCPIPConnection omrConnection;

    //our xml element to write to
    public static final String ELEMENT_WRITE = "ReposConnection";

    /**
     * Default constructor for a new blank object which will be read rather
     * than constructed
     */
    public OMAConnection() {
    }

    /**
     * constructor from repository object
     */
    public OMAConnection(TCPIPConnection omrCon, SessionContextInterface sessionContext)
    throws MetadataException {
        // The superclass receives the same object; the typed copy kept below gives direct access
        // to the connection-specific accessors without casts.
        super(omrCon, sessionContext);
        this.omrConnection = omrCon;
    }

    /**
     * returns object write name in xml
     * @return String
     */
    protected String getWriteElementName() {
        return ELEMENT_WRITE;
    }
    
    /**
     * gets host name
     * @return String
     */
    public String getHostname() throws MetadataException {
        try {
            return omrConnection.getHostName();
        } catch (RemoteException e) {
            error(e);
        }
        // Reached only if error(e) returns instead of throwing.
        return null;
    }

    /**
     * gets server port number
     * @return String
     */
    public String getPort() throws MetadataException {
        try {
            // String concatenation turns the port value into text, so a port of 8080 comes back as
            // "8080".
            return ""+omrConnection.getPort();
        } catch (RemoteException e) {
            error(e);
        }
        return null;
    }
    
    /**
     * gets protocol
     * @return String
     */
    public String getCommunicationProtocol() throws MetadataException {
        try {
            return omrConnection.getCommunicationProtocol();
        } catch (RemoteException e) {
            error(e);
        }
        return null;
    }
    
    /**
     * gets protocol
     * @return String
     */
    public String getApplicationProtocol() throws MetadataException {
        try {
            return omrConnection.getApplicationProtocol();
        } catch (RemoteException e) {
            error(e);
        }
        return null;
    }
    
    /**
     * gets authentication type
     * @return String
     */
    public String getAuthenticationType() throws MetadataException {
        try {
            return omrConnection.getAuthenticationType();
        } catch (RemoteException e) {
            error(e);
        }
        return null;
    }
    
    /**
     * lazy resolution of credentials from repository
     * @return List
     */
    public List getCredentialsList() throws MetadataException {
        if (debug) {
            debug(">> getCredentialsList");
        }
        try {
            // Starts empty so a connection with no authentication domain yields an empty list
            // rather than null.
            List list = new ArrayList();
            AuthenticationDomain omrDomain = omrConnection.getDomain();
            if (omrDomain != null) {
                if (debug) {
                    debug("getting domains ...");
                }
                // getReposObjects converts the repository login objects into this layer's
                // wrappers, replacing the empty list.
                list = getReposObjects(omrDomain.getLogins());
            }
            if (debug) {
                debug("<< getCredentialsList returning: "+list);
            }
            return list;
        } catch (MdException e) {
            error(e);
        } catch (RemoteException e) {
            error(e);
        }
        // Null here, unlike the empty list above, means the lookup failed and error(e) did not
        // throw.
        return null;
    }

}
