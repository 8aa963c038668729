package com.ralnoro.dataselectors.filters;

/**
 * Edits the tests of a filter one at a time: the selection cursor picks a test
 * (-1 for a new one) and the selection is an editable copy of it.
 */
public abstract class SimpleFilterListEditorModelBase implements SimpleFilterListEditorModelInterface
{
	protected SimpleLogicListAdapterInterface _adapter = null;
	protected FilterLogicListInterface _filterLogicList = null;
	protected int _selectionIndex = -1;
	protected FilterLogicTestNodeInterface _selectionModel = new DefaultFilterLogicTestNode();
	protected Object _applicationData = null;

	protected SimpleFilterListEditorModelBase()
	{
	}

	public SimpleFilterListEditorModelBase(SimpleLogicListAdapterInterface adapter)
	{
		setAdapter(adapter);
	}

	public void setAdapter(SimpleLogicListAdapterInterface adapter)
	{
		_adapter = adapter;
		if (adapter == null) {
			_filterLogicList = null;
			return;
		}
		// The adapter doubles as the test list. A new adapter resets the cursor to -1 and gives an
		// empty selection.
		_filterLogicList = adapter;
		_selectionIndex = -1;
		_selectionModel = new DefaultFilterLogicTestNode();
	}

	public FilterLogicListInterface getFilterLogicList()
	{
		return _filterLogicList;
	}

	/**
	 * The items the tests can be made on.
	 */
	public FilterItemListInterface getDataSource()
	{
		return _adapter == null ? null : _adapter.getFilterItemList();
	}

	/**
	 * An editable copy of the test (the test itself when it is editable).
	 */
	public FilterLogicTestNodeInterface getChangableSelectionModel(FilterLogicTestNodeInterface testNode)
	{
		// An editable test is returned as itself, so edits to the selection change the listed test
		// at once; any other test is copied. A null test gives an empty copy.
		if (testNode instanceof FilterLogicEditableTestNodeInterface) {
			return testNode;
		}
		return new DefaultFilterLogicTestNode(testNode);
	}

	public FilterLogicTestNodeInterface getSelection()
	{
		return _selectionModel;
	}

	public int getSelectionCursor()
	{
		return _selectionIndex;
	}

	public void setSelectionCursor(int index)
	{
		// The valid range is -1 to getSelectionCount()-1; -1 starts a new, empty test.
		if (index < -1 || index >= getSelectionCount()) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		_selectionIndex = index;
		if (index == -1) {
			_selectionModel = new DefaultFilterLogicTestNode();
		}
		else {
			_selectionModel = getChangableSelectionModel(
				(FilterLogicTestNodeInterface) _filterLogicList.getFilterList().get(index));
		}
	}

	public int getSelectionCount()
	{
		return _filterLogicList == null ? 0 : _filterLogicList.getFilterList().size();
	}

	public boolean commitChanges()
	{
		// Returns false when there is no adapter.
		return _adapter != null && _adapter.commitChanges();
	}

	public Object getRootFilterObject()
	{
		return _adapter == null ? null : _adapter.getRootFilterObject();
	}

	public boolean addSelection(FilterLogicTestNodeInterface value)
	{
		// Appends without moving the cursor.
		return _filterLogicList.getFilterList().add(value);
	}

	/**
	 * Adds the test when no test is selected, else replaces the selected test.
	 */
	public void setSelection(FilterLogicTestNodeInterface value)
	{
		if (_selectionIndex == -1) {
			if (addSelection(value)) {
				// The cursor moves to the new last test only if the list accepted it.
				_selectionIndex = getSelectionCount() - 1;
			}
		}
		else {
			_filterLogicList.getFilterList().set(_selectionIndex, value);
		}
		// The selection follows the stored test, as an editable copy when one is needed.
		_selectionModel = getChangableSelectionModel(value);
	}

	public Object getApplicationData()
	{
		return _applicationData;
	}

	public void setApplicationData(Object data)
	{
		_applicationData = data;
	}
}
