package com.ralnoro.dataselectors.qualifiers;

import javax.swing.tree.TreeModel;

/**
 * Chooses one member of each dimension of a cube (the qualifiers of a data-based filter).
 */
public interface QualifiersSelectorInterface
{
	public String getCubeName();
	/**
	 * Each item index stands for one dimension of the cube.
	 */
	public String getName(int item);
	public String getDescription(int item);
	public String getValue(int item);
	public TreeModel getTreeModel(int item);
}
