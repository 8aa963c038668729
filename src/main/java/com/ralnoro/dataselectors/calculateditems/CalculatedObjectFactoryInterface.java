package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.FunctionTreeInterface;
import com.ralnoro.expressions.visuals.OperationListInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Gets data from and saves data into the business model objects behind calculated items, and
 * supplies the trees, lists and names an expression editor shows for that business model.
 */
public interface CalculatedObjectFactoryInterface {

    /**
     * Resolves image names to icons.
     */
    public interface ImageIconFactoryInterface {
        /** Returns the icon of the image name, or null when there is none. */
        public Icon getImageIconByImageName(String imageName);
    }

    // ---- calculated items and business model objects

    /** Returns the calculated data items of the business model. */
    public List getBusinessModelCalculatedItemObjects(boolean includeBaseModels);

    /** Returns a calculated item for a business model object; null gives a new, empty item. */
    public CalculatedItemInterface newCalculatedItemFromBusinessObject(Object bmObject);

    /** Returns a new calculated item with the values of the given one and no id. */
    public CalculatedItemInterface newCalculatedItem(CalculatedItemInterface toBeCloned);

    /** Creates the business model object of a new calculated item; null when that fails. */
    public Object newBusinessModelCalculatedItemObject(CalculatedItemInterface item);

    /** Copies a calculated item into its business model object. */
    public boolean updateBusinessModelObjectFromCalculatedItem(Object bmObject, CalculatedItemInterface item);

    /** Copies a business model object into a calculated item. */
    public boolean updateCalculatedItemFromBusinessModelObject(CalculatedItemInterface item, Object bmObject);

    /** Sets the values of a calculated item, converting the expression type to the item type. */
    public boolean updateCalculatedItemFromExprValues(CalculatedItemInterface item, String id, String label, String desc, int exprType, String text);

    /** Removes a calculated item's business model object from the model. */
    public void removeBusinessModelCalculatedItemObject(Object bmObject);

    /** Returns true when every calculated item may be removed. */
    public boolean canRemoveAllCalculatedItems();

    // ---- validation

    /** Checks a calculated item, its calculation too when <code>validateText</code> is true. */
    public boolean validateCalculatedItem(CalculatedItemInterface item, boolean validateText);

    /** Checks the calculation of a calculated item. */
    public boolean validateItemCalculation(CalculatedItemInterface item);

    /** Returns the reason the last check failed, or null. */
    public String getLastInvalidCalculatedItemMessage();

    /** Returns the exception of the last failed check, or null. */
    public Exception getLastInvalidExpressionException();

    // ---- names, types and values for the editor

    /** Returns true when the model is OLAP, whose levels have members. */
    public boolean getLevelHasMembers();

    /** Returns the sorted display names of the measures. */
    public String[] getMeasureNames();

    /** Returns the measure display names mapped to the text inserted for them. */
    public Map getMeasureNameMap();

    /** Returns the sorted display names of the levels. */
    public String[] getLevelNames(boolean hierarchicalFormat);

    /** Returns the level display names mapped to the text inserted for them. */
    public Map getLevelNameMap(boolean hierarchicalFormat);

    /** Returns the sorted member names of a level named by getLevelNameMap. */
    public String[] getMemberNames(String levelName);

    /** Returns the labels of the calculated item types. */
    public String[] getExpressionTypeNames();

    /** Returns the calculated item types, index for index with their labels. */
    public int[] getExpressionTypeValues();

    /** Returns the text of an expression. */
    public String getExpressionUtilText(ExpressionInterface expression);

    /** Returns the maximum number of values read from the server. */
    public int getMaxOutputObservations();

    /** Sets the maximum number of values read from the server. */
    public void setMaxOutputObservations(int max);

    // ---- trees and lists

    /** Returns the data source tree for the current resource scope. */
    public DataSourceTreeInterface getDataSourceTree();

    /** Returns the tree of physical data sources. */
    public DataSourceTreeInterface getPhysicalDataSourceTree();

    /** Returns the tree of data items and folders. */
    public DataSourceTreeInterface getBusinessDataSourceTree();

    /** Returns the tree of prompts, or null. */
    public DataSourceTreeInterface getPromptDataSourceTree();

    /** Returns the function tree. */
    public FunctionTreeInterface getFunctionListTree();

    /** Returns the operation list. */
    public OperationListInterface getOperationList();

    /** Returns the data sources of the model. */
    public List getDataSources(boolean includeBaseModels);

    /** Returns the data items of the model, grouped under folder nodes. */
    public List getDataItemsAndFolders(boolean includeBaseModels);

    // ---- the objects of a data source tree

    /** Returns the text shown for an object. */
    public String getBusinessObjectDisplayName(Object item);

    /** Returns the description of an object. */
    public String getBusinessObjectDescription(Object item);

    /** Returns the tool tip of an object. */
    public String getBusinessObjectTipText(Object item);

    /** Returns the text inserted into an expression for an object. */
    public String getBusinessObjectInsertName(Object item);

    /** Returns the image name of an object in its expanded or collapsed state. */
    public String getBusinessModelObjectImageName(Object value, boolean expanded);

    /** Returns the icon of an image name. */
    public Icon getImageIconFromIqVisualsBundle(String imageName);

    /** Returns true when an object can have children. */
    public boolean canBusinessModelObjectHaveChildren(Object bmObject);

    /** Returns the children of an object. */
    public List getBusinessModelObjectChildren(Object bmObject);

    /** Returns true when an object can list values. */
    public boolean canBusinessModelObjectHaveValues(Object bmObject);

    /** Returns the values of an object. */
    public List getBusinessModelObjectValues(Object bmObject);

    /** Returns the text inserted into an expression for a value. */
    public String getBusinessModelObjectValuesToInsert(Object item);
}
