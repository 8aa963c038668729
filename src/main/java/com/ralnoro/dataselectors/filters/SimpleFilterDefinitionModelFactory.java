/*
 * Turns a supported model object into a SimpleFilterDefinitionModelInterface. Adapters pass
 * through unchanged, while BusinessQueryAdapter and BusinessQueryProviderInterface are unwrapped
 * to their BusinessQuery and resolved by a recursive call. A null model returns null, and an
 * unsupported type throws IllegalArgumentException.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;

/**
 * 
 * @exclude
 */

public class SimpleFilterDefinitionModelFactory {
	
	
	/**
	 * Only the static getAdapter is used, so no instances are created.
	 */
	private SimpleFilterDefinitionModelFactory(){
	}
	
	
	public static SimpleFilterDefinitionModelInterface getAdapter(Object model){
		if (model == null){
			return null;
		}
		SimpleFilterDefinitionModelInterface adapter = null;
		// we already have a adapter, nothing to do.
		if (model instanceof SimpleFilterDefinitionModelInterface){
			return (SimpleFilterDefinitionModelInterface) model;
		}
		else if (model instanceof BusinessQuery){
			BusinessQuery businessQuery = (BusinessQuery) model;
			
			BusinessModel businessModel = null;
			if (businessQuery !=  null){
				businessModel = businessQuery.getBusinessModel();
			}
			// The data service for the query's business model is initialised before the adapter is
			// built.
			BaseFilterObjectFactory.initDataService(businessModel);
			
			adapter = new BusinessQueryToSimpleFilterDefinitionModelAdapter(businessQuery);
		}
		else if (model instanceof BusinessQueryAdapter){
			BusinessQuery businessQuery = ((BusinessQueryAdapter) model).getModel();
			// If the wrapper holds a null query, the recursive call returns null rather than
			// throwing.
			adapter = getAdapter(businessQuery);
			
		}
		else if (model instanceof BusinessQueryProviderInterface){
			BusinessQueryProviderInterface provider = (BusinessQueryProviderInterface) model;
			BusinessQuery businessQuery = provider.getBusinessQuery(); 
			adapter = getAdapter(businessQuery);
		}
		else if (model instanceof InformationMap){
			IQDataServices iqDataService = null;
			// The information map adapter is always given a null data service.
			adapter = new InformationMapToSimpleFilterDefinitionModelAdapter((InformationMap)model, iqDataService);
			
		}
		else{
			throw new IllegalArgumentException("Invalid model!");
		}
		return adapter;
	}
	
	

}
