package com.ralnoro.dataselectors.filters;

/**
 * Defines one filter through a list editor model it hands the work to.
 */
public abstract class SimpleFilterDefinitionModelBase implements SimpleFilterDefinitionModelInterface
{
	protected SimpleFilterListEditorModelInterface _listEditorModel;

	public SimpleFilterDefinitionModelBase(SimpleFilterListEditorModelInterface listEditorModel)
	{
		// Every call goes to this model, so it must not be null.
		_listEditorModel = listEditorModel;
	}

	public FilterLogicListInterface getFilterLogicList()
	{
		return _listEditorModel.getFilterLogicList();
	}

	public boolean commitChanges()
	{
		return _listEditorModel.commitChanges();
	}

	public Object getRootFilterObject()
	{
		return _listEditorModel.getRootFilterObject();
	}
}
