package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.InformationMap;

/**
 * Presents FilterItems of the specified informationMap as a SimpleFilterListEditorModel.
 */
public class InformationMapToSimpleFilterListEditorModelAdapter extends SimpleFilterListEditorModelBase
		implements
		SimpleFilterListEditorModelInterface
{

	/**
	 * Default constructor
	 */
	public InformationMapToSimpleFilterListEditorModelAdapter()
	{
		super(null);
	}
	
	/**
	 * Public constructor
	 */
	public InformationMapToSimpleFilterListEditorModelAdapter(InformationMap aInformationMap)
	{
		// Wraps the map's filter items in a list adapter, which reads them immediately.
		super(new InformationMapFilterItemToSimpleLogicListAdapter(aInformationMap));
	}
	
}
