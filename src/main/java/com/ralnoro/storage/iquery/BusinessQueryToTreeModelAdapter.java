package com.ralnoro.storage.iquery;

import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.storage.jdbc.JDBCAdapter;
import com.ralnoro.storage.jdbc.JDBCToTreeModelAdapter;
import com.ralnoro.swing.models.IndexedMutableTreeNode;
import com.ralnoro.util.Util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This is a {@link javax.swing.tree.TreeModel}
 * that works with a {@link BusinessQuery} object.
 * You simply pass the
 * model that you create to this class. The TreeModel
 * will detect any changes made to the BusinessQuery model
 * and represent these changes in the TreeModel.
 * This class manages internal subqueries against the DBMS
 * in order to display data that is really in more than one level.
 * Following is an example in which the application has already
 * created a BusinessQuery object (bizquery). You need to provide to
 * some meta information about the bizquery object:
 * <ul>
 * <li>The data item in bizquery that provides the level of a node.
 * <li>The data item in bizquery that provides the index of a node.
 * This index signifies the position of the node in the tree.
 * If, for example, the user sorts this index column, the tree
 * will be presented in index order.
 * <li>The data item in bizquery that provides the text for a node.
 * The user will see this text in the tree.
 * <li>Optional: If you expect the number of levels to be large,
 * you should indicate how many levels will be read
 * when the query is first created. The rest will be done
 * through subqueries.
 * </ul>
 * <pre>
 * <font color="blue">
 * IQConnection1.connection = myConnection;
 * BusinessQueryToTreeModelAdapter tmadapter = new BusinessQueryToTreeModelAdapter();
 * tmadapter.setBusinessQueryConnection(IQConnection1);
 * tmadapter.setInitialLevelsRead(2);
 * tmadapter.setLevelDataItem((DataItem) bizquery.getItemByName("Physician Level"));
 * tmadapter.setIndexDataItem((DataItem) bizquery.getItemByName("Index"));
 * tmadapter.setTextDataItem((DataItem) bizquery.getItemByName("Physician Name"));
 * tmadapter.setModel(BusinessQueryQBE1.getModel());
 * TreeModelToJTreeAdapter adapter = new TreeModelToJTreeAdapter();
 * adapter.setTreeModel(tmadapter);
 * adapter.setJTree(jTree1);
 * </font>
 * </pre>
 */
public class BusinessQueryToTreeModelAdapter extends BusinessQueryAdapter implements TreeModel, TreeModelListener {
    /**
     * The prefix to the resource bundle keys in this class.
     */
    public final static String RB_KEY = "BusinessQueryToTreeModelAdapter.";

    /**
     * The list of listeners to this class, called by {@link com.ralnoro.swing.tree.TreeModelToJTreeAdapter}.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Used to do actual work of representing the underlying
     * JDBC ResultSet in a TreeModel.
     */
    protected JDBCToTreeModelAdapter delegateAdapter;

    /**
     * The number of levels to read when the query is executed initially.
     */
    protected int initialLevelsRead = 1;

    /**
     * The filter used for subquerying.
     */
    protected FilterItem filter;

    /**
     * The index data item. This identifies the index
     * column used to "find" the nodes or rows when adding
     * subquery rows.
     */
    protected DataItem indexDataItem;

    /**
     * The level data item. This identifies the level
     * column used to "find" the nodes or rows when adding
     * subquery rows.
     */
    protected DataItem levelDataItem;

    /**
     * The text data item. This identifies the text
     * to display in the nodes.
     */
    protected DataItem textDataItem;

    /**
     * The query object passed in from the application,
     * not necessarily the business query
     * object that this object is working on.
     */
    protected BusinessQuery businessQueryOriginal;

    /**
     * Cached TreeModelListener class used as the listener type key.
     * @see {@link #addTreeModelListener(TreeModelListener)}.
     */
    static Class treeModelListenerClass;

    /**
     * Creates a new BusinessQueryToTreeModelAdapter object.
     * @see {@link BusinessQueryAdapter}
     */
    public BusinessQueryToTreeModelAdapter() {
        this(null);
    }

    /**
     * Constructor.
     * @param businessQueryModel The business query model on which to base this resultset.
     * @see {@link BusinessQueryAdapter}.
     */
    public BusinessQueryToTreeModelAdapter(BusinessQuery businessQueryModel) {
        super(businessQueryModel);
    }

    /**
     * Called lazily. If overriding this method, be sure to call super.init
     * at the end of the method.
     * @see {@link JDBCAdapter#init()}.
     */
    protected void init() {
        if (initialized == true) {
            return;
        }
        // Level and index items are required; the text item is optional.
        if (businessQueryModel == null) {
            throw new IllegalStateException(RB.getStringResource("BusinessQueryAdapter.", "modelNull.ex.txt"));
        }
        if (levelDataItem == null || indexDataItem == null) {
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "dataItemsNotSet.ex.txt"));
        }

        if (initialLevelsRead > 0) {
            // When a level limit is set, the application's query is kept aside and a new data
            // selection is built to wrap it, so the caller's query is not rerun with the level
            // filter.
            if (businessQueryOriginal == null) {
                businessQueryOriginal = businessQueryModel;
            }
            try {
                businessQueryModel = DataSelectionFactory.newDataSelection(businessQueryOriginal.getBusinessModel());
                List resultItems = businessQueryOriginal.getResultItems();
                int size = resultItems.size();
                for (int i = 0; i < size; i++) {
                    BusinessItem di = (BusinessItem) resultItems.get(i);
                    if (di instanceof DataItem) {
                        // Each result data item is added to the wrapper as a reference to the
                        // original item, keeping the same column order so result positions line up
                        // with the original query's result data items.
                        DataItem dataItemRef = (DataItem) businessQueryModel.getBusinessModel().newDataItemReference((DataItem) di);
                        businessQueryModel.getBusinessModel().addBusinessItem(dataItemRef);
                        businessQueryModel.addResultItem(dataItemRef, Role.COLUMN);
                    }
                }
                BusinessModel bizmodel = businessQueryOriginal.getBusinessModel();
                // Add the initial filter; subqueries will re-set the filter
                // as they query for more.
                filter = businessQueryModel.getBusinessModel().newFilterItem();
                businessQueryModel.getBusinessModel().addBusinessItem(filter);
                List filters = businessQueryOriginal.getFilters();
                // The level filter is added to the list returned by the original query, then that
                // list is set on the wrapper.
                filters.add(filter);
                businessQueryModel.setFilters(filters);
                // The first execution only reads rows with level less than or equal to
                // initialLevelsRead; deeper rows come from subqueries in addChildren.
                ExpressionInterface expression = createConditionalExpression(getLevelDataItem(), ComparisonOperator.COMPARE_LE, initialLevelsRead);
                filter.setExpression(expression);
            }
            catch (MetadataException e) {
                IllegalStateException ise = new IllegalStateException(e.getMessage());
                ise.initCause(e);
                throw ise;
            }
        }

        // The base init must run last, after the wrapper query and filter are in place, because it
        // executes the query and builds the delegate.
        super.init();
    }

    /**
     * Creates a new {@link JDBCToTreeModelAdapter} to represent the rows
     * in the result set.
     * Called by {@link JDBCAdapter#init()}.
     * @see {@link JDBCAdapter#createDelegateAdapter}.
     */
    protected JDBCAdapter createDelegateAdapter(ResultSet resultSet) {
        // The old delegate is unhooked first so events from a replaced result set no longer reach
        // this adapter's listeners.
        if (delegateAdapter != null) {
            delegateAdapter.removeTreeModelListener(this);
        }
        try {
            delegateAdapter = new JDBCToTreeModelAdapter(resultSet);
            delegateAdapter.addTreeModelListener(this);
            delegateAdapter.setInitialLevelsRead(initialLevelsRead);
            ResultSetMetaData metadata = resultSet.getMetaData();
            // Item positions are looked up among the original query's data items when one was
            // wrapped, since the wrapper's items are references to them in the same order; JDBC
            // column numbers are one-based, so position 0 maps to column 1.
            List resultList = businessQueryModel.getResultItems();
            if (businessQueryOriginal != null) {
                List originalItems = businessQueryOriginal.getResultItems();
                resultList = new ArrayList();
                for (int i = 0; i < originalItems.size(); i++) {
                    if (originalItems.get(i) instanceof DataItem) {
                        resultList.add(originalItems.get(i));
                    }
                }
            }
            int index = resultList.indexOf(levelDataItem);
            if (index == -1) {
                // A level, index or text item that is not among the result items cannot be matched
                // to a column and stops initialization.
                throw new IllegalStateException(RB.getStringResource(RB_KEY, "invalidLevelDataItem.ex.txt"));
            }
            delegateAdapter.setLevelColumnName(metadata.getColumnName(index + 1));
            index = resultList.indexOf(indexDataItem);
            if (index == -1) {
                throw new IllegalStateException(RB.getStringResource(RB_KEY, "invalidIndexDataItem.ex.txt"));
            }
            delegateAdapter.setIndexColumnName(metadata.getColumnName(index + 1));
            if (textDataItem != null) {
                index = resultList.indexOf(textDataItem);
                if (index == -1) {
                    throw new IllegalStateException(RB.getStringResource(RB_KEY, "invalidTextDataItem.ex.txt"));
                }
                delegateAdapter.setTextColumnName(metadata.getColumnName(index + 1));
            }
        }
        catch (SQLException sqle) {
            // SQL failures while reading metadata are rethrown unchecked with the cause kept.
            IllegalStateException ise = new IllegalStateException(sqle.getMessage());
            ise.initCause(sqle);
            throw ise;
        }
        return delegateAdapter;
    }

    /**
     * If the query that you presented to this class is a wrapper
     * to an additional query, as occurs when this class builds subqueries,
     * this method returns the original query that you presented
     * to this class.
     * If it isn't a wrapper, the current model is returned.
     * @see {@link JDBCAdapter#getModel()}
     */
    public BusinessQuery getModel() {
        // Callers see the query they passed in, not the internal wrapper built by init.
        if (businessQueryOriginal != null) {
            return businessQueryOriginal;
        }
        return businessQueryModel;
    }

    /**
     * A new query replaces the one kept aside by init, so the next init wraps the new query.
     * @see {@link BusinessQueryAdapter#setModel(BusinessQuery)}
     */
    public void setModel(BusinessQuery businessQuery) {
        if (businessQueryOriginal != null && businessQueryOriginal != businessQuery) {
            businessQueryModel = businessQueryOriginal;
            businessQueryOriginal = null;
        }
        super.setModel(businessQuery);
    }

    /**
     * Add a treeModelListener. This listener is notified when the model fires
     * events.
     * Called by {@link com.ralnoro.swing.tree.TreeModelToJTreeAdapter}.
     */
    public void addTreeModelListener(TreeModelListener l) {
        // The listener class is loaded once and cached as the type key for the listener list.
        listenerList.add(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass, l);
    }

    /**
     * Remove a modelListener. This listener is notified when the model fires
     * events.
     * Called by {@link com.ralnoro.swing.tree.TreeModelToJTreeAdapter}.
     */
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass, l);
    }

    /**
     * Get how many levels are read when the query is initially executed.
     */
    public int getInitialLevelsRead() {
        return initialLevelsRead;
    }

    /**
     * Set how many levels are read when the query is initially executed.
     */
    public void setInitialLevelsRead(int initialLevelsRead) {
        int oldInitialLevelsRead = getInitialLevelsRead();
        if (oldInitialLevelsRead != initialLevelsRead) {
            this.initialLevelsRead = initialLevelsRead;
            // Changing any configuration property clears the initialized flag so the next tree
            // access rebuilds the query and delegate.
            initialized = false;
            spcs.firePropertyChange("initialLevelsRead", oldInitialLevelsRead, initialLevelsRead);
        }
    }

    /**
     * Get the data item within the model that represents the level.
     */
    public DataItem getLevelDataItem() {
        return levelDataItem;
    }

    /**
     * Set the data item within the model that represents the level.
     * If this is not set in the bean, you must set it
     * before the tree model is used.
     */
    public void setLevelDataItem(DataItem levelDataItem) {
        DataItem oldLevelDataItem = getLevelDataItem();
        // Setting an equal value does nothing and fires no property change.
        if (Util.unequal(oldLevelDataItem, levelDataItem)) {
            this.levelDataItem = levelDataItem;
            initialized = false;
            spcs.firePropertyChange("levelDataItem", oldLevelDataItem, levelDataItem);
        }
    }

    /**
     * Get the data item within the model that represents the index.
     */
    public DataItem getIndexDataItem() {
        return indexDataItem;
    }

    /**
     * Set the data item within the model that represents the index.
     * If this is not set, you must set it before the tree model is used.
     */
    public void setIndexDataItem(DataItem indexDataItem) {
        DataItem oldIndexDataItem = getIndexDataItem();
        if (Util.unequal(oldIndexDataItem, indexDataItem)) {
            this.indexDataItem = indexDataItem;
            initialized = false;
            spcs.firePropertyChange("indexDataItem", oldIndexDataItem, indexDataItem);
        }
    }

    /**
     * Get the data item within the model that represents the text
     * displayed in the tree.
     */
    public DataItem getTextDataItem() {
        return textDataItem;
    }

    /**
     * Set the data item within the model that represents the text displayed in the tree.
     * If this is not set, the user of the tree won't see any text for the nodes.
     */
    public void setTextDataItem(DataItem textDataItem) {
        DataItem oldTextDataItem = getTextDataItem();
        if (Util.unequal(oldTextDataItem, textDataItem)) {
            this.textDataItem = textDataItem;
            initialized = false;
            spcs.firePropertyChange("textDataItem", oldTextDataItem, textDataItem);
        }
    }

    /**
     * Get a child node.
     * @see {@link JDBCToTreeModelAdapter#getChild( Object, int )}.
     */
    public Object getChild(Object parent, int index) {
        // At design time no query is run and no child is returned.
        if (designTime == true) {
            return null;
        }
        // Every tree call initializes lazily and loads the node's children before asking the
        // delegate, so child counts and indexes include subquery rows.
        init();
        addChildren(parent);
        return delegateAdapter.getChild(parent, index);
    }

    /**
     * Determine whether a node is a leaf.
     * @see {@link JDBCToTreeModelAdapter#isLeaf( Object )}.
     */
    public boolean isLeaf(Object node) {
        // A missing model, design time, or a query with no result items makes every node a leaf
        // without running a query.
        BusinessQuery model = (BusinessQuery) getModel();
        if (model != null) {
            int size = model.getResultItems().size();
            if (designTime == false && size > 0) {
                init();
                addChildren(node);
                return delegateAdapter.isLeaf(node);
            }
        }
        return true;
    }

    /**
     * Get the number of child nodes.
     * @see {@link JDBCToTreeModelAdapter#getChildCount( Object )}.
     */
    public int getChildCount(Object parent) {
        BusinessQuery model = (BusinessQuery) getModel();
        if (model != null) {
            int size = model.getResultItems().size();
            if (designTime == false && size > 0) {
                init();
                addChildren(parent);
                return delegateAdapter.getChildCount(parent);
            }
        }
        return 0;
    }

    /**
     * Method from TreeModel interface.
     * @see {@link JDBCToTreeModelAdapter#valueForPathChanged( TreePath, Object )}.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Path edits go to the delegate without loading children.
        init();
        delegateAdapter.valueForPathChanged(path, newValue);
    }

    /**
     * Get the index of a child node.
     * @see {@link JDBCToTreeModelAdapter#getIndexOfChild( Object, Object )}.
     */
    public int getIndexOfChild(Object parent, Object child) {
        init();
        addChildren(parent);
        return delegateAdapter.getIndexOfChild(parent, child);
    }

    /**
     * Get the root node. If there are no executed queries, this is
     * an empty node.
     * @see {@link JDBCToTreeModelAdapter#getRoot()}.
     */
    public Object getRoot() {
        BusinessQuery model = (BusinessQuery) getModel();
        if (model != null) {
            int size = model.getResultItems().size();
            if (designTime == false && size > 0) {
                init();
                return delegateAdapter.getRoot();
            }
        }
        // Without a runnable query, a fresh empty root that does not allow children is returned on
        // each call.
        return new DefaultMutableTreeNode(null, false);
    }

    /**
     * Add the children to a node.
     * @param parentNode The node to which to add children.
     */
    protected void addChildren(Object parentNode) {
        // Subqueries run only when an initial level limit is set and the node has not had its
        // children read yet; any other node type is left to the delegate as is.
        if (initialLevelsRead > 0 && parentNode instanceof IndexedMutableTreeNode && ((IndexedMutableTreeNode) parentNode).isChildrenRead() == false) {
            try {
                // A parent whose next relative index is its own index plus one has no rows between
                // it and the next sibling, so it is marked read without running a subquery.
                if (((IndexedMutableTreeNode) parentNode).getNextRelativeIndex() == ((IndexedMutableTreeNode) parentNode).getIndex() + 1) {
                    ((IndexedMutableTreeNode) parentNode).setChildrenRead(true);
                    return;
                }   
                int level = ((IndexedMutableTreeNode) parentNode).getLevel() + 1;
                int index = ((IndexedMutableTreeNode) parentNode).getIndex();
                // create condition
                // level = level + 1 AND index > parent index AND index < parentsNextRelativeIndex
                ExpressionInterface levelCondition = createConditionalExpression(getLevelDataItem(), ComparisonOperator.COMPARE_EQ, level);
                ExpressionInterface greaterIndexCondition = createConditionalExpression(getIndexDataItem(), ComparisonOperator.COMPARE_GT, index);
                CompoundConditionalExpression compoundCondition1 = new CompoundConditionalExpression();
                compoundCondition1.setLeftExpression(levelCondition);
                compoundCondition1.setRelationType(ConditionalRelationType.AND);
                compoundCondition1.setRightExpression(greaterIndexCondition);
                int parentsNextRelativeIndex = ((IndexedMutableTreeNode) parentNode).getNextRelativeIndex();
                // A next relative index of 0 is treated as "no next sibling", so the upper bound
                // is dropped and every later row at that level matches.
                if (parentsNextRelativeIndex != 0) {
                    ExpressionInterface indexCondition = createConditionalExpression(getIndexDataItem(), ComparisonOperator.COMPARE_LT, parentsNextRelativeIndex);
                    CompoundConditionalExpression compoundCondition2 = new CompoundConditionalExpression();
                    compoundCondition2.setLeftExpression(compoundCondition1);
                    compoundCondition2.setRelationType(ConditionalRelationType.AND);
                    compoundCondition2.setRightExpression(indexCondition);
                    // The shared filter item is overwritten on each call, so the wrapped query
                    // always carries the condition of the most recent subquery.
                    filter.setExpression(compoundCondition2);
                }
                else {
                    filter.setExpression(compoundCondition1);
                }
                List selectionList = new ArrayList();
                selectionList.add(businessQueryModel);
                Map results = connector.retrieveQueryResultMap(selectionList);
                ResultSetInterface iqResultSet = (ResultSetInterface) results.get(businessQueryModel.getID());
                iqResultSet.getResultSet();
                // The rows returned are handed to the delegate, which attaches them under the
                // parent node.
                ResultSet resultSet = (ResultSet) iqResultSet.getResultSet();
                delegateAdapter.addChildren(parentNode, resultSet);
            }
            catch (Exception e) {
                // Any failure in building or running the subquery surfaces as an unchecked
                // IllegalStateException keeping the original cause.
                IllegalStateException ise = new IllegalStateException(e.getMessage());
                ise.initCause(e);
                throw ise;
            }
        }
    }

    /**
     * Create a conditional expression and fill it with the left expression,
     * the comparison operator, a ConstantExpression with the right expression value.
     */
    protected SimpleConditionalExpression_Comparison createConditionalExpression(ExpressionInterface leftExpression, ComparisonOperator operator, int constantValue) {
        SimpleConditionalExpression_Comparison expression = new SimpleConditionalExpression_Comparison();
        expression.setLeftExpression(leftExpression);
        expression.setComparisonOperator(operator);
        ConstantExpression constantExpression = new ConstantExpression();
        // The constant is passed as the decimal string of the int value; for 3 the value is "3".
        constantExpression.setExpressionType(2);
        constantExpression.setValue(Integer.toString(constantValue));
        expression.setRightExpression(constantExpression);
        return expression;
    }

    /**
     * Get a bean descriptor that identifies the properties and methods that users of an IDE
     * won't need.
     * Called by the IDE.
     * @see {@link ExtendedBeanInfo}.
     */
    public static ExtendedBeanInfo getExtendedBeanInfo() {
        String[][][] propertyMetadata = {
            { //modelName
                {"Name", "model"}
                , {"Property editor class", "com.ralnoro.beans.editors._InstanceEditor"}
            }
            , { //resultSetRequeryUsed
                {"Name", "resultSetRequeryUsed"}
                , {"Expert", "true"}
            }
            , { //root
                {"Name", "root"}
                , {"Expert", "true"}
            }
        };

        ExtendedBeanInfo ebi = new ExtendedBeanInfo();
        ebi.propertyMetadata = propertyMetadata;
        return ebi;
    }

    /**
     * Notify listeners that an event has occurred in the model.
     */
    public void fireModelEvent(EventObject event) {
        if (event instanceof TreeModelEvent) {
            // Every tree model event is delivered to listeners as treeStructureChanged, whatever
            // kind of change it came from.
            Object[] listeners = listenerList.getListeners(treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener")) : treeModelListenerClass);
            int n = listeners.length;
            for (int i = 0; i < n; i++) {
                ((TreeModelListener) listeners[i]).treeStructureChanged((TreeModelEvent) event);
            }
        }
    }

    /**
     * Method from TreeModelListener interface.
     */
    public void treeStructureChanged(TreeModelEvent e) {
        // This has to be public because of the TreeModelListener interface.
        // But it should never be fired directly outside of this class.
        TreeModelEvent event = new TreeModelEvent(this, e.getPath());
        fireModelEvent(event);
    }

    /**
     * Method from TreeModelListener interface.
     */
    public void treeNodesChanged(TreeModelEvent e) {
        // Node changes, inserts and removals are all reported as structure changes.
        treeStructureChanged(e);
    }

    /**
     * Method from TreeModelListener interface.
     */
    public void treeNodesInserted(TreeModelEvent e) {
        treeStructureChanged(e);
    }

    /**
     * Method from TreeModelListener interface.
     */
    public void treeNodesRemoved(TreeModelEvent e) {
        treeStructureChanged(e);
    }

    /**
     * Sometimes, a model isn't fired until some action on the
     * the part of the owner of this object.
     */
    public void fireModelEvent() {
        // An event is fired only when a delegate exists and the index, level and text columns are
        // all set, so a tree without a text item never receives this event.
        if (designTime == true) {
            return;
        }
        if (delegateAdapter != null && delegateAdapter.getIndexColumnName() != null && delegateAdapter.getLevelColumnName() != null && delegateAdapter.getTextColumnName() != null)
            fireModelEvent(new TreeModelEvent(this, new Object[] {delegateAdapter.getRoot()}));
    }

    protected void finalize() throws Throwable {
        // If a query adapter is wrapping a query
        // that is a wrapper to the original query,
        // remove the wrapped query from its parent business model.
        try {
            // Only a wrapper built by init is removed from its parent business model; a query
            // passed in and used directly is left alone.
            if (businessQueryOriginal != null && businessQueryModel != null) {
                BusinessModel parentModel = ((DataSelection) businessQueryModel).getParentBusinessModel();
                if (parentModel != null) {
                    parentModel.removeChild((DataSelection) businessQueryModel);
                }
            }
        }
        finally {
            // The base finalize runs even if removing the wrapper throws.
            super.finalize();
        }
    }
    
    /**
     * Utility called by other methods in this class. It loads a class by name
     * and turns a missing class into a NoClassDefFoundError.
     * @see {@link Class#forName(String)}.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an error rather than a checked exception.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
