/*
 * Declares setters for label texts, button text, a skipped item, the item name and starting
 * values, plus selectedValues, which returns the values chosen as a Map.
 */
package com.ralnoro.swing.dataselectors.editors;

import java.util.Map;

/**
 * Chooses the qualifier members of an OLAP data-based filter.
 */
public interface QualifiersEditorInterface extends EditorInterface
{
	public void itemLabel(String value);
	public void itemsLabel(String value);
	public void itemsNameColumnLabel(String value);
	public void itemsValueColumnLabel(String value);
	public void clearButtonText(String value);
	public void skipItem(String itemName);
	public void initialValues(Map values);
	public void itemName(String itemName);
	public Map selectedValues();
}
