package com.ralnoro.dataselectors.filters;

/**
 * An item (a query or an OLAP data item) together with the model that edits its filter.
 */
public class DefaultFilterableItem implements FilterableItemInterface
{
	protected String _label;
	protected String _description;
	protected Object _item;
	protected AdvancedFilterModelInterface _filterModel;

	public DefaultFilterableItem(String label, String description, Object item, AdvancedFilterModelInterface filterModel)
	{
		_label = label;
		_description = description;
		_item = item;
		// The model is kept as given and may be null.
		_filterModel = filterModel;
	}

	public String getLabel()
	{
		return _label;
	}

	public String getDescription()
	{
		return _description;
	}

	public Object getItem()
	{
		return _item;
	}

	public AdvancedFilterModelInterface getFilterModel()
	{
		return _filterModel;
	}

	/**
	 * Removes every test of the item's filter.
	 */
	public void clearFilter()
	{
		// Nothing happens when there is no model or no selection tree.
		if (_filterModel != null && _filterModel.getSelectionTree() != null) {
			_filterModel.getSelectionTree().clear();
		}
	}

	public String toString()
	{
		return _label;
	}
}
