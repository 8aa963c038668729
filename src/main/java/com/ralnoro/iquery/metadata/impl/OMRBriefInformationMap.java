/*
 * Represents a stored information map as repository metadata backed by a Transformation object.
 * Each constructor passes its argument to Metadata, and the Object form also checks the type.
 * delete goes through a new OMRInformationMapPersistor, and superDelete offers the inherited
 * Metadata delete without that step.
 */
package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.impl.TransformationImpl;
import com.ralnoro.metadata.remote.impl.TransformationImpl_Stub;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.metadata.Metadata;

import java.rmi.RemoteException;

/**
 * A OMRBriefInformationMap is metadata for a wrapper object that is used 
 * to store the InformationMap business object.
 */
public class OMRBriefInformationMap extends Metadata implements BriefInformationMap {
	

    public OMRBriefInformationMap() throws RemoteException {
        super();
    }
 
    public OMRBriefInformationMap(TransformationImpl object) throws RemoteException {
        super(object);
    }

    public OMRBriefInformationMap(Transformation obj)
            throws RemoteException {
        super(obj);
    }

    public OMRBriefInformationMap(TransformationImpl_Stub obj)
            throws RemoteException {
        super(obj);
    }

    public OMRBriefInformationMap(Object obj) throws RemoteException {
        super(obj);
        // The check runs after super(obj), so the superclass has already taken the object when the
        // RuntimeException is thrown. Both the local and the remote Transformation types are
        // accepted.
        if ( ! ((obj instanceof com.ralnoro.metadata.Transformation) || (obj instanceof Transformation)))
        {
            throw new RuntimeException(IQMetadataResourceBundle.getStringResource("OMRBriefInformationMap.WrongKindObj.txt"));
        }
    }

	public String getType() throws java.rmi.RemoteException {
		// A fixed string, whatever the underlying Transformation holds.
		return "BriefInformationMap";
	}


    public void delete() throws ServiceException, RemoteException {
        try {
            OMRInformationMapPersistor persistor = new OMRInformationMapPersistor();
            persistor.delete(this);
        } catch (MdException e) {
            // Remote metadata errors are wrapped so that callers see only ServiceException or
            // RemoteException.
            throw new ServiceException(e, null);
        }
	}



    private Object findService(Class serviceName) throws ServiceNotAvailableException, InitializationException, RemoteException, ServiceException {
        // The template matches by a single class, and the lookup uses the process-wide default
        // discovery instance.
        ServiceTemplate template = new ServiceTemplate(new Class[] { serviceName });
        DiscoveryService discoveryService = DiscoveryService.defaultInstance();
        return discoveryService.findService(template);
    }

	
	public void superDelete() throws ServiceException, RemoteException {
		super.delete();
	}
}
