package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.SASLibrary;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdModelUtil;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A SAS library resource object represents the physical SAS library object 
 * that stores the SAS data sets for a data package.
 */
public class OMASASLibrary extends OMADeployedDataPackage implements SASLibrary {

	/** The XML element name for this SAS Library object. */
	public static final String ELEMENT_WRITE = "ReposSASLibrary";

	/**
	 * Same object as underlyingOmrObject, kept with its concrete type; null on placeholders built
	 * with the default constructor.
	 */
	private com.ralnoro.metadata.remote.SASLibrary omrLib;
	
	/**
	 * Default constructor, creates an empty OMA sas library object. 
	 * 
	 */
	public OMASASLibrary() {
	}

	/**
	 * Constructs and initializes a new OMA sas library object.
     * 
	 * @param omrLib the underlying OMR SAS library object.
     * @param sci the repository session.
     * @throws MetadataException if there is a problem reading the metadata.
	 */
	public OMASASLibrary(final com.ralnoro.metadata.remote.SASLibrary omrLib, final SessionContextInterface sci) 
		throws MetadataException {
		super(omrLib, sci);
		this.omrLib = omrLib;
	}

	/**
     * Returns the name of the XML element used to represent this resource.
     * 
     * @see #getWriteElementName()
     */
    protected String getWriteElementName() {
        return OMASASLibrary.ELEMENT_WRITE;
    }

	protected Class getServerType() {
		// Loads and caches the class lazily, the same way as the static map in OMAResourceImpl.
		return (omaSASWorkspaceServerClass = (omaSASWorkspaceServerClass == null) ? (loadClass("com.ralnoro.iquery.metadata.physical.oma.OMASASWorkspaceServer")) : omaSASWorkspaceServerClass);
	}

	// -METHODS-BEGIN---------------------------------------------------

	/**
	 * Gets the value of the libref metadata attribute.
	 * 
	 * @return the value of the libref metadata attribute. If
	 *         no value is defined, null is returned. 
	 */
	public String getLibref() throws MetadataException {
		unresolvedCheck();
		String libref = null;
		try {
			libref = omrLib.getLibref();
		} catch (RemoteException re) {
			error(re);
		}
		return libref;
	}

	/**
	 * Gets the value of the engine metadata attribute.
	 * 
	 * @return the value of the engine metadata attribute. If
	 *         no value is defined, null is returned.
	 */
	public String getEngine() throws MetadataException {
		unresolvedCheck();
		String engine = null;
		try {
			engine = omrLib.getEngine();
		} catch (RemoteException re) {
			error(re);
		}
		return engine;
	}

	/**
	 * Gets the value of the preassigned metadata attribute.
	 * 
	 * @return false if the preassigned metadata attribute is 0, true otherwise.
	 */
	public boolean isPreassigned() throws MetadataException {
		unresolvedCheck();
		// Starts as true, but any RemoteException makes error throw, so this default is never
		// returned.
		boolean isPreassigned = true;
		try {
			// Any non-zero value counts as preassigned, not only 1.
			isPreassigned = (omrLib.getIsPreassigned() != 0);
		} catch (RemoteException re) {
			error(re);
		}
		return isPreassigned;
	}

	/**
	 * Gets the LIBNAME statement that this SAS library will generate to access it's data sets.
	 * 	
	 * @return String containing the formatted LIBNAME statement.
	 * @throws MetadataException if there is a problem reading the metadata.
	 */
	public String getLibnameStatement() throws MetadataException {
		if (debug) {
			debug(">> getLibnameStatement");
		}
		// Checked after the entry log, so the debug trace shows calls on unresolved libraries too.
		unresolvedCheck();		
		String returnVal = null;
		try 
		{			
			returnVal = MdModelUtil.accessPath(omrLib, true);			
			if (debug) {
				debug("<< getLibnameStatement returning: " + returnVal);
			}
		} 
		catch(MdException me) 
		{
			error(me);
		} 
		catch (RemoteException re) 
		{
			error(re);
		}
		return returnVal;
	}	
	
	/**
	 * Gets this SAS library's tables.
	 *
	 * @return a (possibly empty) list of OMA table objects.
	 * @throws MetadataException if there is a problem reading the metadata.
	 */
	public List getTables() throws MetadataException {
		if (debug) {
			debug(">> getTables");
		}
		unresolvedCheck();
		// Stays null only on the error path, which always throws, so callers get a list that may
		// be empty.
		List returnList = null;

		try 
		{
			List omrTables = new ArrayList();
			
			// If it's NOT a DBMS libname, then tables are hung off the SAS library.
			if (omrLib.getIsDBMSLibname() == 0) 
			{ 
				if (debug) {
					debug("  Getting tables from the OMR SASLibrary object ...");
				}
				omrTables.addAll(omrLib.getTables(true));
			}
			else
			{
				if (debug) {
					debug("  Tables are not hung off the library since this is a DBMS libname.");
				}
				if (debug) {
					debug("  Libname engine name:"+omrLib.getEngine());
				}

				// For a DBMS libname, the tables are taken from the first
				// relational schema that uses this library.
				
				RelationalSchema relSchemaToUse = null;							
            	List objList = new ArrayList(omrLib.getUsingPackages());							
            	
            	Iterator iter = objList.iterator();
            	// Stops at the first RelationalSchema; any others among the using packages are
            	// ignored.
            	while (iter.hasNext()  && (relSchemaToUse == null))
            	{
            		Object currentObj = iter.next();
            		if (currentObj instanceof RelationalSchema)
            		{
            			relSchemaToUse = (RelationalSchema)currentObj;
            			if (debug) {
            				debug("  Found an OMR "+relSchemaToUse.getCMetadataType()
            						+" object to use to get the tables.");
            			}
            		}
            			
            	}
            	
            	// A DBMS libname with no relational schema yields an empty list, not an error.
            	if (relSchemaToUse != null) 
            	{
            		if (debug) {
            			debug("  Getting tables from OMR RelationalSchema object.");
            		}
                	omrTables.addAll(relSchemaToUse.getTables(true));
            	}
			}

			// Convert the OMR tables to OMA tables ...
			returnList = getReposObjects(omrTables);			
			
			if (debug) {
				debug("<< getTables returning: " + returnList);
			}
		} 
		catch(MdException me) 
		{
			error(me);
		} 
		catch (RemoteException re) 
		{
			error(re);
		}
		return returnList;
	}

	// - - - PRIVATE METHODS/FIELDS/CLASSES BEGIN HERE - - -

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }	
	
}
