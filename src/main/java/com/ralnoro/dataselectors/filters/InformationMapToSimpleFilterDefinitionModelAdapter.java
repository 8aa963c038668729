/*
 * Exposes an InformationMap's filter items as a simple filter definition model by giving the base
 * class a list editor model adapter over the same map.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.metadata.business.InformationMap;

/**
 * Presents the specifed InformationMap's FilterItems as a SimpleFilterDefinitionModel.
 */
public class InformationMapToSimpleFilterDefinitionModelAdapter extends
		SimpleFilterDefinitionModelBase implements
		SimpleFilterDefinitionModelInterface {

	InformationMap _informationMap = null;
	SimpleFilterListEditorModelInterface _delegatedListEditorModel = null;
	
	/**
	 *  Public constructor
	 */
	public InformationMapToSimpleFilterDefinitionModelAdapter
		(InformationMap aInformationMap, 
		IQDataServices dataService)
	{
		super(new InformationMapToSimpleFilterListEditorModelAdapter(aInformationMap));
		_informationMap = aInformationMap;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.dataselectors.filters.SimpleFilterDefinitionModelInterface#commitChanges()
	 */
	public boolean commitChanges() 
	{
		// A null map fails the commit; otherwise the base class commits.
		if (_informationMap == null) {
			return false;
		}
		return super.commitChanges();
	}

}
