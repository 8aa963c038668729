/*
 * Wraps a remote PhysicalTable so that callers can read its SAS name, DBMS name, columns and
 * owning library through the Table interface. Each getter first calls isUnresolved and throws
 * MetadataUnresolvedException if it is true. Otherwise it calls the remote table and turns the
 * remote objects it gets back into local ones through getReposObject or getReposObjects. Remote
 * failures are passed to error; if error returns, the getter returns null.
 */
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataUnresolvedException;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Database;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OMATable extends OMAResourceImpl implements Table {

    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves it null.
     */
    private PhysicalTable omrTable;
    
    public static final String ELEMENT_WRITE = "ReposTable";
    
    public OMATable() { super(); }
    
    public OMATable( PhysicalTable table, SessionContextInterface sci )
    throws MetadataException {
        super( table, sci );
        this.omrTable = table;
    }

    /**
     * Always returns the ReposTable constant, whatever the table holds.
     */
    protected String getWriteElementName() {
        return ELEMENT_WRITE;
    }
    
    public String getSasName() throws MetadataException {
    String result = null;
        
    	try {
			// The unresolved check comes before any remote call, so an unresolved table never
			// reaches omrTable.
			if(isUnresolved()) {
				throw new MetadataUnresolvedException(this, getLabel());
			} else {
				result = omrTable.getSASTableName();
			}
		} catch (RemoteException re) {
			// If error returns normally, result is still null and that null is returned.
			error(re);
		}
		
		return result;
    }

    public String getDbmsName() throws MetadataException {
        String result = null;
        
        try {
            if(isUnresolved()) {
                throw new MetadataUnresolvedException(this, getLabel());
            } else {
				result = omrTable.getTableName();
            }
        } catch (RemoteException re) {
			error(re);
        } 
        
        return result;
    }
	
    public Database getOwningDatabase() throws MetadataException {
	    if(debug) {
			debug(">> getOwningDatabase");
		}
		
		Database db = null;
		
		try {
		    if(isUnresolved()) {
		        throw new MetadataUnresolvedException(this, getLabel());
		    } else {
				// A package that is itself a SASLibrary is wrapped directly; any other package is
				// searched through its used-by packages.
				RelationalSchema schema = omrTable.getTablePackage();

				if(schema instanceof SASLibrary) {
					// we already have our metadata repository SAS library
					// just wrap our Database OMA object around it
					db = (Database) getReposObject(schema);
				} else {
					// A null package skips the search, so db stays null and the method returns
					// null.
					if( schema != null ) {
						// search for the SASLibrary in the list of UsedByPackages
	
						ArrayList tps = new ArrayList(schema.getUsedByPackages());
						
						Iterator i = tps.iterator();
						// The loop stops at the first SASLibrary in list order; for packages
						// [schemaX, libA, libB] the result wraps libA, and if no entry is a
						// SASLibrary, db stays null.
						while(i.hasNext() && db == null) {
							Root r = (Root) i.next();
							
							if(r instanceof SASLibrary) {
								db = (Database) getReposObject(r);
							}
						}
					}		
				}
			}
		} catch (MdException e) {
			error(e);
		} catch (RemoteException re) {
			error(re);
		}
		
		if(debug) {
			debug("<< getOwningDatabase returning: " + Utils.toString(db));
		}
		
		return db;
    }

    public List getColumns() throws MetadataException {
		if(debug) {
			debug(">> getColumns");
		}
		
		List list = null;
		
		try {
		    if(isUnresolved()) {
		        throw new MetadataUnresolvedException(this, getLabel());
		    } else {
				// getReposObjects converts the whole remote column list in one call; if the remote
				// call fails and error returns, list stays null.
				List resultset = omrTable.getColumns();
				
				// convert the list of Remote AssociationObjects to 
				// com.ralnoro.iquery.metadata.Column list of objects
				list = getReposObjects(resultset);
			}
		} catch (MdException e) {
			error(e);
		} catch (RemoteException e) {
		    error(e);
		}
		
		if(debug) {
			debug("<< getColumns returning: " + list);
		}
		
		return list;
    }
}
