package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.business.BusinessModelReferenceInfo;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * An information map kept in memory; the same class is used for maps loaded from or saved to a
 * file.
 */
public class InMemoryInformationMapImpl extends InformationMapImpl {

    
    /**
     * Standard XML file element tag name for a saved in-memory based InformationMapImpl, as it appears in a
     * metadata XML file.
     */
    public static final String ELEMENT_INFORMATIONMAP = "InMemoryInformationMap"; //$NON-NLS-1$
    
	/**
	 * Factory method to create a new in-memory information map.
	 *
	 * @param iqService The service object that this information map object is associated
	 *					with.   
	 */
	public static InformationMap newInformationMap(			
			IntelligentQueryMetadataServiceInterface iqService, 
	        SessionContextInterface sessionContext			
	) {
		InMemoryInformationMapImpl infoMap =
			new InMemoryInformationMapImpl(
					iqService, 
					sessionContext) ;
        return infoMap;
	}

	
	/**
	 * Builds exactly the same object as newInformationMap; only the method name differs.
	 */
	public static InMemoryInformationMapImpl newFileBasedInformationMap(
			IntelligentQueryMetadataServiceInterface iqService, 
	        SessionContextInterface sessionContext			
	) {
		InMemoryInformationMapImpl infoMap =
			new InMemoryInformationMapImpl(
					    iqService, 
					    sessionContext) ;
        return infoMap;
	}
	/**
	* Constructor.  Private; instances are created through the static factory
	* methods in this class.  
	*/
	private InMemoryInformationMapImpl(IntelligentQueryMetadataServiceInterface iqService, 
	        SessionContextInterface sessionContext	) {
		super(iqService, sessionContext);
	}	
	
	public BusinessModelReferenceInfo getReferenceInfo() {
		String id = getID();
		// Uses the tag "local" and a null third argument, since an in-memory map has no repository
		// location.
		return new BusinessModelReferenceInfoImpl(this, id, null, "local"); //$NON-NLS-1$
	}	
	
	/**
	 * A distinct element name lets saved files tell in-memory maps apart from repository ones.
	 */
	protected String getWriteElementName() {
		return ELEMENT_INFORMATIONMAP;
	}



}
