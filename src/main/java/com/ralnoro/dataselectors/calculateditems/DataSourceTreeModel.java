package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.expressions.visuals.DataSourceTreeInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/**
 * A data source tree over DataSourceTreeNode objects, which read their children from the factory
 * when first walked.
 */
public class DataSourceTreeModel
    extends DefaultTreeModel
    implements DataSourceTreeInterface
{
    /**
     * A tree of the data sources or of the data items and folders of the factory's model.
     * @param name the text shown for the root
     * @param desc the description of the root
     * @param factory the factory of the model
     * @param physicalData true to list the data sources, false to list data items and folders
     */
    public DataSourceTreeModel(String name, String desc, CalculatedObjectFactoryInterface factory, boolean physicalData) {
        super(new DataSourceTreeNode(name, desc, factory, physicalData));
    }

    /**
     * A tree whose root holds the roots of the given trees, in order.
     */
    public DataSourceTreeModel(DataSourceTreeInterface[] subTrees) {
        // The root is not known until the sub-tree roots are gathered, so null is set here and
        // replaced by setRoot below.
        super(null);
        List children = new ArrayList();
        for (int i = 0; i < subTrees.length; i++) {
            children.add(subTrees[i].getRoot());
        }
        // The joining root has no name or description. Each sub-tree's root becomes its child in
        // array order, so an empty array gives a root with no children.
        setRoot(new DataSourceTreeNode((String)null, (String)null, children));
    }
}
