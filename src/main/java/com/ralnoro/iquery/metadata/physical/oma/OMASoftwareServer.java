package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Machine;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a SAS SoftwareServer (physical object).
 */

public abstract class OMASoftwareServer extends OMAResourceImpl implements SoftwareServer {
	/**
	 * The SAS logical server (in Open Metadata Architecture
	 * mean a Repository Object) and the SAS server context related
	 * to the current SoftwareServer object
	 */
	protected LogicalServer logicalServer;
	/**
	 * Null when the logical server has no ServerContext among its used-by components or the lookup
	 * failed; label, machine and version fall back or return null then.
	 */
	protected ServerContext serverContext;

   public OMASoftwareServer(){ super(); }
    
    /**
     * Stores a pointer to the underlying OMR logical server object.
     * The logicalServer can be directly used by common services
     * implemented for this object. The server context object is
     * looked up right away.
     *     
     * @param logicalServer
     * @param sci
     * @throws MetadataException   
     *    
     */
    public OMASoftwareServer( LogicalServer logicalServer,
                              SessionContextInterface sci )
    throws MetadataException {
        super(logicalServer, sci);
        this.logicalServer = logicalServer;
        // Resolved once at construction, so later changes to the server's associations are not
        // seen by this object.
        this.serverContext = findServerContext( logicalServer );
    }

    /**
     * Finds the server context object related to this logical server object.
     * If the server context is not found the serverContext instance field
     * will be null.
     */
    private ServerContext findServerContext( LogicalServer logicalServer ) {
        // Stays null if no used-by component is a ServerContext; lookup failures are only logged,
        // never thrown, so construction still succeeds.
        ServerContext sc = null;
        try {
            ArrayList acs 
                = new ArrayList(logicalServer.getUsedByComponents());
            Iterator i = acs.iterator();
            
            // Stops at the first ServerContext found; any later ones are ignored.
            while(i.hasNext() && sc == null) {
                Object aComponentSuppliedObject = i.next();
                
                if( aComponentSuppliedObject instanceof ServerContext ) {
                    sc = (ServerContext) aComponentSuppliedObject;
                }
            }
        } catch (MdException me) {
            if( debug ) {
                debug("could not find the server context ... leave it null",me);
            }
        } catch (RemoteException re) {
            if( debug ) {
                debug("could not find the server context ... leave it null",re);
            }
        } 
        
        
        return sc;
    }

    /**
     * This abstract method will be implemented by each of the OMA
     * implementations.
     */
    protected abstract String getWriteElementName();
    
    public String getLabel() {
        String label = null;
        
        // With a server context the label is its name, and a RemoteException leaves the label null
        // rather than falling back to the parent label.
        if( serverContext != null ) {
            try {
                label = serverContext.getName();
            } catch (RemoteException re) {
                // we already have a ServerContext object, so the
                // exception is not passed on
                if( debug ) {
                    debug("We are going to eat the exception here for now",re);
                }
                
            }
        } else {
            // we could not find a server context then give a label
            // using the parent logic
            label = super.getLabel(); 
        }
        
        return label;
    }
    
    public List getConnections() throws MetadataException {
        if( debug ) {
            debug( ">> getConnections" );
        }
        
        // Checked before touching logicalServer, which the no-argument constructor leaves null.
        unresolvedCheck();
        
        List result = new ArrayList();
        
        try {
            ArrayList uc 
                = new ArrayList( logicalServer.getUsingComponents() );

            Iterator i = uc.iterator();
            while(i.hasNext()) {
                Object o = i.next();
                // Only ServerComponent users contribute connections; other using components are
                // skipped.
                if( o instanceof ServerComponent ) {
                    ServerComponent sc = (ServerComponent) o;
                    List connections = sc.getSourceConnections();
                    // convert the list of Remote AssociationObjects to 
                    // com.ralnoro.iquery.metadata.Connection list of objects 
                    // and add it to the result 
                    result.addAll( getReposObjects( connections ));
                }
            }
        } catch (MdException me) {
            // Errors are passed to error(); whatever was collected before the failure is still
            // returned.
            error( me );
        } catch (RemoteException re) {
            error( re );
        }
        
        if( debug ) {
            debug( "<< getConnections returning: " + result );
        }
        
        return result;
    }

    public LogicalServer getLogicalServer() throws MetadataException {
       // Returns the field directly without the unresolved check the other getters make, so it may
       // be null.
       return logicalServer;
    }
    
    public Machine getMachine() throws MetadataException {
        unresolvedCheck();
        
        Machine resultMachine = null;
        
        try {
            // Without a server context there is no machine to look up and the result is null.
            if( serverContext != null ) {
                com.ralnoro.metadata.remote.Machine m 
                    = serverContext.getAssociatedMachine();
                
                if( m != null ) {
                    resultMachine 
                        = (Machine) getReposObject( m );
                }
            }
        } catch (MdException me) {
            error( me );
        } catch (RemoteException re) {
            error( re );
        }
        
    	return resultMachine;
    }

    /**
     * Null when no server context was found or the read failed.
     */
    public String getVersion() throws MetadataException {
        unresolvedCheck();
        
        String result = null;
        
        try {
            if( serverContext != null ) {
                result = serverContext.getSoftwareVersion();
            }
        } catch (RemoteException re) {
            error( re );
        }
        
        return result;
    }
    
}
