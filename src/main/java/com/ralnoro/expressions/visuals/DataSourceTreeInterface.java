package com.ralnoro.expressions.visuals;

import javax.swing.tree.TreeModel;

/**
 * The tree of data sources an expression editor offers. Its nodes are
 * {@link DataSourceNodeInterface} objects.
 */
public interface DataSourceTreeInterface extends TreeModel
{
}
