/*
 * Declares a named folder in a tree that holds business items and subfolders. It links upward
 * through getParent and downward through getSubfolder and getSubfolders, and offers item lookup,
 * adding, moving and deletion, plus a label and description.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataNotDeletableException;
import com.ralnoro.iquery.metadata.NamedObjectInterface;

import java.util.List;

public interface MapFolder extends NamedObjectInterface
{
	MapFolder newSubfolder();

	void addBusinessItem(BusinessItem businessItem)
			throws MetadataException;

	/**
	 * Deleting declares MetadataException, while removeBusinessItem below declares no checked
	 * exception.
	 */
	void deleteBusinessItem(BusinessItem item)
			throws MetadataException;

	void removeBusinessItem(BusinessItem businessItem);

	void deleteSubfolder(String subfolderName)
			throws MetadataNotDeletableException;

	/**
	 * Deletes a subfolder given as an object rather than by name; both overloads may throw
	 * MetadataNotDeletableException.
	 */
	void deleteSubfolder(MapFolder subfolder)
			throws MetadataNotDeletableException;

	/**
	 * Returns the path to the folder.
	 *
	 * @return String containing the path.
	 */
	String getDisplayPath();

	/**
	 * Moves this folder to a new location
	 *
	 * @param targetFolder
	 * @throws MetadataException
	 */
	void moveTo(MapFolder targetFolder)
			throws MetadataException;

	BusinessItem getItem(String itemName, Class itemType)
			throws MetadataException;

	java.util.List getItems();

	java.util.List getItems(Class itemType);

	void setItems(java.util.List items)
			throws MetadataException;

	MapFolder getParent();

	MapFolder getSubfolder(String name);

	List getSubfolders();

	String getLabel();

	void setLabel(String newLabel) throws MetadataException;

	boolean isValidLabel(String displayTypeIdString);

	String getDescription();

	void setDescription(String description);
}
