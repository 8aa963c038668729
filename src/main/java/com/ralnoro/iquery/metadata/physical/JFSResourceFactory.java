package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * A factory class for obtaining the correct JFS level plan object for a spud 
 * resource object. Note, only call the newJFSResource() method if there exists a metadata resource class
 * for each metadata descriptor return and provide the metadata interface to the constructor.
 * If for some reason this is not the case use the 
 * JFSResource.setMetadataInterface() or cast the returned 
 * JFSResource into the proper implementation class
 * 
 */
public class JFSResourceFactory {

/** Array of Class objects indicating the mapping from  the 
 * MetadataInterface subinterface (located as the even offset)
 * to the resource class type (odd offset)
 * (Values initialized in static initialization block)
 */  
private static final ArrayList mappings;

/** Cached Class objects, loaded on first use */
      static Class storedProcessInterfaceClass;
      /**
       * These fields hold classes loaded once, so each name is looked up with Class.forName only
       * on first use.
       */
      static Class jfsStoredProcessClass;
      static Class jfsResourceFactoryClass;
      static Class jfsResourceClass;

/** Static initialization block*/     
static
{
    mappings = new ArrayList();
    // The mappings list is flat pairs: at even index j is a metadata interface, and at j+1 is the
    // resource class whose constructor takes that interface. Entries must be added in pairs, or
    // the j+=2 walk pairs them wrongly.
    mappings.add(storedProcessInterfaceClass == null ? (storedProcessInterfaceClass = loadClass("com.ralnoro.services.storedprocess.metadata.StoredProcessInterface")) : storedProcessInterfaceClass);
    mappings.add(jfsStoredProcessClass == null ? (jfsStoredProcessClass = loadClass("com.ralnoro.iquery.metadata.physical.jfs.JFSStoredProcess")) : jfsStoredProcessClass);
}


/** Used by JFSResourceFactory.newJFSResource() and the static initialization block
 */
static Class loadClass(String stringClass){ try { return Class.forName(stringClass); } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); } }


 /**
 * Returns a JFSResource object of the appropriate class.
 * @param infoMapObj an instance of a MetadataInterface object used in the information map.
 * @throws MetadataException if an exception occurs obtaining the correct JFSResource object.
 * @return an instance of a JFSResource object, or null if no resource class is mapped.
 */
public static JFSResource newJFSResource(MetadataInterface infoMapObj)
    throws MetadataException {
    JFSResource result = null;

    //Find the architype for the JFS level plan object
    //This is the most specific class that the JFS plan object can be
    Class infoMapObjClass = infoMapObj.getClass();
    int mappingsIndex = -1;
    // Only interfaces declared directly on the runtime class are checked. Superclasses and
    // superinterfaces are not searched, so a match there is not found.
    Class[] interfaces = infoMapObjClass.getInterfaces();
    int nInterfaces = interfaces.length;
    int nTupples = mappings.size();
    
    //Loop through all implemented interfaces looking for a member of the mapping from MetadataInterface.subinterface
    //to JFSResource implementation class
    for(int i = 0; i < nInterfaces; i++) {
        Class interfaceClass = interfaces[i];
        //loop through the stored tupples to see if the interface matches
        for(int j = 0; j < nTupples; j+=2) {
            //When a class interface is found to match, stash the index of its JFSResource implementationclass and break
            if(interfaceClass.equals(mappings.get(j))) {
                //The archetype for the class is the next one in the array
                mappingsIndex = j+1;
                // Setting both loop bounds ends both loops, so the first matching interface is
                // used.
                j = nTupples;
                i = nInterfaces;
            }
        }
    }

    
    
    if(mappingsIndex == -1) {
        // When no mapping is found, this is logged at debug level and null is returned without an
        // exception.
        Logger.debug((new StringBuffer("No MetadataResource defined for the MetadataInterface  ")).append(infoMapObjClass.toString()).toString(), jfsResourceFactoryClass == null ? (jfsResourceFactoryClass = loadClass("com.ralnoro.iquery.metadata.physical.JFSResourceFactory")) : jfsResourceFactoryClass);
    } else {
        Class resourceClass = (Class)mappings.get(mappingsIndex);
        Class metadataInterfaceClass = (Class)mappings.get(mappingsIndex-1);
        try
        {
        // The resource class must have a public constructor that takes exactly the mapped
        // interface type.
        Constructor constructor = resourceClass.getConstructor(new Class[] {
                metadataInterfaceClass
            });
        Object obj = constructor.newInstance(new Object[] {
                infoMapObj
            });
            result = (JFSResource)obj;
        }
        catch(Exception ex)
        {
            Logger.error(IQMetadataResourceBundle.getStringResource("JFSResourceFactory.ExceptionCreatingMetadataObj.txt"), jfsResourceClass == null ? (jfsResourceClass = loadClass("com.ralnoro.iquery.metadata.physical.JFSResource")) : jfsResourceClass, ex);
            // Any reflective failure, including an exception thrown by the constructor, is logged
            // and then rethrown as a MetadataException.
            throw new MetadataException(ex, null);
        }

    } //end else
    return result;
} //end method newJFSResource


} //end class JFSResourceFactory
