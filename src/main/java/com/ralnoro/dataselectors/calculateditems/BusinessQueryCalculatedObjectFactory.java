/*
 * Connects calculated items created by the base factory to a BusinessQuery's result items. When
 * the base factory creates a calculated DataItem, it is added as a result item directly if it
 * belongs to the query's own business model. Otherwise a DataItemReference to it is first added to
 * the query's model and that reference becomes the result item. Removal undoes the same steps in
 * order before the base factory deletes the object. addResultItem keeps result set IDs distinct
 * and picks the role, and canRemoveAllCalculatedItems checks which non-calculated items would
 * remain.
 */
package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Calculated object factory that adds new calculated items to a BusinessQuery.
 */
public class BusinessQueryCalculatedObjectFactory
    extends BaseCalculatedObjectFactory
{
    /**
     * The query that every add, remove and check in this class works on; both constructors set it.
     */
    BusinessQuery _businessQuery = null;
    /**
     * Starting role for new result items; addResultItem uses it unchanged only for OLAP queries,
     * since non-OLAP queries get COLUMN.
     */
    Role _defaultRole = Role.COLUMN;

    public BusinessQueryCalculatedObjectFactory(BusinessQuery businessQuery) {
        // The query is handed to the base factory as its BusinessModel, so the cast needs the
        // query object to also be a BusinessModel.
        super((BusinessModel) businessQuery, ResourceScope.BUSINESS_SCOPE);
        _businessQuery = businessQuery;
    }

    public BusinessQueryCalculatedObjectFactory(BusinessQuery businessQuery, CalculatedObjectFactoryInterface.ImageIconFactoryInterface imageIconFactory) {
        super((BusinessModel) businessQuery, ResourceScope.BUSINESS_SCOPE);
        _businessQuery = businessQuery;
        setImageIconFactory(imageIconFactory);
    }

    public CalculatedItemInterface newCalculatedItemFromBusinessObject(Object bmObject) {
        // The adapter receives both this factory and the business object, so calls made through it
        // can reach this query.
        return new BusinessQueryToCalculatedItemAdapter(this, bmObject);
    }

    public Object newBusinessModelCalculatedItemObject(CalculatedItemInterface calcItem) {
        // The base factory builds the object; only DataItem results are wired into the query, and
        // any other kind is returned unchanged.
        Object bmObject = super.newBusinessModelCalculatedItemObject(calcItem);
        if (bmObject instanceof DataItem) {
            DataItem addItem = (DataItem)bmObject;
            try {
                BusinessModel qbm = _businessQuery.getBusinessModel();
                BusinessModel datamodel = addItem.getBusinessModel();
                // Identity comparison: an item created in the query's own model can be a result
                // item directly, while an item from another model needs a reference in the query's
                // model.
                if (datamodel == qbm) {
                    addResultItem(addItem);
                }
                else {
                    addBusinessItemRef(addItem);
                }
            }
            catch (MetadataException e) {
                Logger.error("", this, e); // TODO L10N
                // Undoes the base creation so no calculated object is left that the query does not
                // show; returning null tells the caller the add failed.
                super.removeBusinessModelCalculatedItemObject(addItem);
                return null;
            }
        }
        return bmObject;
    }

    protected void addBusinessItemRef(DataItem addItem)
        throws MetadataException
    {
        BusinessModel queryBusinessModel = _businessQuery.getBusinessModel();

        // The reference is created in the query's model and points at addItem as its base item.
        DataItem addRef = queryBusinessModel.newDataItemReference(addItem);
        String oldFormat = addItem.getFormat();
        String newFormat = addRef.getFormat();
        // An empty reference format is filled from the item's format, or from resources when that
        // is empty too; if the fallback gives null, the reference keeps its empty format.
        if (newFormat == null || newFormat.length() == 0) {
            if (oldFormat == null || oldFormat.length() == 0) {
                oldFormat = getFormatFromResources(addItem);
            }

            if (oldFormat != null) {
                addRef.setFormat(oldFormat);
                newFormat = addRef.getFormat();
            }
        }

        // The reference must be in the model before it becomes a result item; if adding the result
        // item fails, it is taken out again so the model holds no reference that the query does
        // not use.
        queryBusinessModel.addBusinessItem(addRef);
        try {
            addResultItem(addRef);
        }
        catch (MetadataException me) {
            // # there was a problem, remove the addRef and rethrow the exception
            queryBusinessModel.removeBusinessItem(addRef);
            throw me;
        }
    }

    public void removeBusinessModelCalculatedItemObject(Object bmObject) {
        // If the BusinessModel object is a DataItem then
        // delete it and any object referencing the calculated DataItem
        if (bmObject instanceof DataItem) {
            DataItem delItem = (DataItem)bmObject;
            // Each step below logs and swallows its own MetadataException, so later steps still
            // run even if an earlier one finds nothing to remove.
            deleteAddedResultItem(delItem);
            deleteAddedResultItemRef(delItem);
            deleteAddedBusinessItemRef(delItem);
        }
        // Runs for every object, DataItem or not.
        super.removeBusinessModelCalculatedItemObject(bmObject); // delete the calculated object
    }

    //Method used in above
    void deleteAddedResultItem(DataItem delItem) {
        try {
            // Removes the item for the case where it was added directly as a result item.
            _businessQuery.removeResultItem(delItem);
        }
        catch (MetadataException e) {
            Logger.error("", this, e); // TODO L10N
        }
    }

    // Method used in Above
    void deleteAddedResultItemRef(DataItem delItem) {
        // Only the first result item whose base item equals delItem is found and removed.
        DataItem delRef = null;

        // locate the item reference
        List resultItems = _businessQuery.getResultItems();
        Iterator iter = resultItems.iterator();
        while (iter.hasNext()) {
            Object obj = (DataItem) iter.next();
            if (!(obj instanceof DataItemReference)) {
                continue;
            }
            DataItemReference  dataItemRef = (DataItemReference )obj;
            DataItem baseItem = dataItemRef.getBaseDataItem();
            // Matches by equals on the base item, not by the reference itself.
            if (baseItem.equals(delItem)) {
                delRef = dataItemRef;
                break;
            }
        }
        // No matching reference means the item was added directly or was already removed, so there
        // is nothing to do here.
        if (delRef == null) {
            //We could not find a Reference ResultItem match Source Calculated Item
            return;
        }
        // delete Reference
        try {
            _businessQuery.removeResultItem(delRef);
        }
        catch (MetadataException e) {
            Logger.error("", this, e); // TODO L10N
        }
    }

    // Method used in Above
    void deleteAddedBusinessItemRef(DataItem delItem) {
        DataItem delRef = null;

        // locate the item reference
        BusinessModel queryBusinessModel = _businessQuery.getBusinessModel();
        // Lists the DataItemReference objects held by the query's model, not only those used as
        // result items.
        List dataItemRefs = queryBusinessModel.getObjects(0, DataItemReference.class);
        Iterator iter = dataItemRefs.iterator();
        while (iter.hasNext()) {
            DataItemReference  dataItemRef  = (DataItemReference )iter.next();
            DataItem baseItem = (DataItem) dataItemRef.getBaseDataItem();
            // Only the first reference to delItem is removed from the model.
            if (baseItem.equals(delItem)) {
                delRef = dataItemRef;
                break;
            }
        }
        if (delRef == null) {
            //We could not find a BusinessItemRef match Source Calculated Item
            return;
        }
        // delete Reference
        try {
            queryBusinessModel.removeBusinessItem(delRef );
        }
        catch (MetadataException e) {
            Logger.error("", this, e); // TODO L10N
        }
    }

    public Role getDefaultRoleForNewItems() {
        // Subclasses may override this to supply a different role.
        return _defaultRole; // sub-class able to return a different Default Role.
    }

    public void setDefaultRoleForNewItems(Role r) {
        _defaultRole = r;
    }

    void addResultItem(DataItem addItem)
        throws MetadataException
    {
        // Create an empty List of result set ID values that are being used by the BusinessQuery
        BusinessModel queryBusinessModel = _businessQuery.getBusinessModel();
        // Collects the result set ID of every DataItem result item, null IDs included, so the new
        // item's ID can be checked against them.
        List resultSetIDs = new ArrayList();
        List resultItems = _businessQuery.getResultItems();

        // If there exists and items in the BusinessQuery ResultItems then let build a List of result set ID values
        // the result set ID value of the added DataItem can not match one of the result set ID values already in use.
        if (resultItems != null) {
            Iterator iter = resultItems.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof DataItem) {
                    DataItem dataitem = (DataItem)obj;
                    String resultSetID = dataitem.getResultSetID();
                    resultSetIDs.add(resultSetID);
                }
            }
        }

        // Let's determine if result set ID value of the addItem will need to be fixed
        String newResultSetID = addItem.getResultSetID();
        boolean updateResultSetID = false;

        // If the addItem result set ID value matches one of the BusinessQuery ResultItem, then  generate a new result set ID
        // for the addItem DataItem.
        if (resultSetIDs.contains(newResultSetID)) {
            // Each pass asks the query's model for a new DataItem and takes its result set ID,
            // until one is found that is not in the list. For example, with IDs "A" and "B" in use
            // and addItem holding "A", generated IDs are tried until one differs from both.
            for (; resultSetIDs.contains(newResultSetID);) {
                // newResultSetID already in use, take the result set ID generated for a new DataItem
                newResultSetID = queryBusinessModel.newDataItem().getResultSetID();
            }
            // Flag is set to used the new result set id on the addItem
            updateResultSetID = true;
        }

        // If required, add the generated result set ID value to the addItem
        if (updateResultSetID) {
            // The item keeps its own ID unless it collided.
            addItem.setResultSetID(newResultSetID);
        }

        Role role = getDefaultRoleForNewItems();
        if ( _businessQuery.getInputStructure().isOLAP()) {
            DataItem fixupOldBackgroundMeasure = null;
            // For OLAP, the first measure result item that has a role decides: COLUMN or ROW is
            // used for the new item, while BACKGROUND stops the scan and keeps the default role.
            // Measures with no role are skipped.
            Iterator iter = (resultItems != null) ? resultItems.iterator() : new ArrayList().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (!(obj instanceof DataItem)) {
                    continue;
                }
                DataItem dataitem = (DataItem) obj;
                StructureOfDataItem structure = dataitem.getStructure();
                if (!structure.equals(StructureOfDataItem.STRUCTURE_MEASURE)) {
                    continue;
                }

                Role itemRole = _businessQuery.getResultItemRole(dataitem);
                if (itemRole == null) {
                    continue;
                }
                if (itemRole.equals(Role.COLUMN)) {
                    role = Role.COLUMN;
                    break;
                }
                if (itemRole.equals(Role.ROW)) {
                    role = Role.ROW;
                    break;
                }
                if (itemRole.equals(Role.BACKGROUND)) {
                    fixupOldBackgroundMeasure = dataitem;
                    break;
                }
            }

            // The background measure is moved to the chosen role, which is COLUMN if the default
            // is null. For example, with default ROW and a BACKGROUND measure first, both that
            // measure and the new item end up in ROW.
            if (fixupOldBackgroundMeasure != null) {
                if (role == null) {
                    role = Role.COLUMN;
                }
                _businessQuery.setResultItemRole(fixupOldBackgroundMeasure, role);
            }
        }
        else // non-OLAP queries always use the COLUMN role
            if (role != Role.COLUMN) {
            role = Role.COLUMN;
        }

        _businessQuery.addResultItem(addItem, role);

        if (_businessQuery.getInputStructure().isOLAP()) {
            try {
                // If the OLAP role cleanup fails, the new item is removed from the query again
                // before the exception is rethrown.
                BusinessQueryOLAPUtil.cleanUpNullRolesInQuery(_businessQuery);
            }
            catch (MetadataException e) {
                // Remove the added item again before rethrowing
                _businessQuery.removeResultItem(addItem);
                throw e;
            }
        }
    }

    /**
     * Debug dump of each result item, its role and its DataItem details to System.err.
     */
    protected void printResultItems() {
        List resultItems = _businessQuery.getResultItems();
        if (resultItems != null) {
            System.err.println("# result items = " + resultItems.size());
            int k= 0;
            Iterator iter = resultItems.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                System.err.println("Result item: " + k + " " + obj.toString() + ", " + obj.getClass().getName() + ", HashCode=" + obj.hashCode());
                if (obj instanceof DataItem) {
                    DataItem dataItem = (DataItem)obj;
                    Role roleDI = null;
                    try {
                        roleDI = _businessQuery.getResultItemRole(dataItem);
                    }
                    catch (MetadataException me) {
                    }
                    System.err.println("                role=" + roleDI.toString());
                    printDataItem("                ", dataItem);
                }
                k+=1;
            }
        }
        else {
            System.err.println("no result items");
        }
    }

    protected void printCalcItems() {
        // Debug dump of the base factory's calculated items to System.err, with DataItem details
        // where they apply.
        List calcItems = getBusinessModelCalculatedItemObjects(false);
        if (calcItems != null) {
            System.err.println("# calc items = " + calcItems.size());
            for (int k = 0; k < calcItems.size(); k+=1) {
                Object obj = calcItems.get(k);
                System.err.println("Calc item: " + k + " " + obj.toString() + ", " + obj.getClass().getName() + ", HashCode=" + obj.hashCode());

                if (obj instanceof DataItem) {
                    DataItem dataItem = (DataItem)obj;
                    printDataItem("              ", dataItem);
                }
            }
        }
        else {
            System.err.println("no calc items");
        }
    }

    protected void printDataItem(String tag,
                              DataItem dataItem) {
        // Prints the ID, label, expression and result set ID; for a reference, it also prints the
        // same details for its base item.
        System.err.println(tag + "id=" + dataItem.getIntraModelID() + " (" + dataItem.getLabel() + ")" +
                ", " + dataItem.getExpression() + ", resultid=" + dataItem.getResultSetID());
        if (dataItem instanceof DataItemReference) {
            DataItemReference diRefer = (DataItemReference)dataItem;
            DataItem referencedDataItem = diRefer.getBaseDataItem();
            System.err.println(tag + "Reference To: " + referencedDataItem.toString() + ", " + referencedDataItem.getClass().getName() + ", HashCode=" + referencedDataItem.hashCode());
            System.err.println(tag + "id=" + referencedDataItem.getIntraModelID() + " (" + referencedDataItem.getLabel() + ")" +
                    ", " + referencedDataItem.getExpression() + ", resultid=" + referencedDataItem.getResultSetID());
        }
    }

    /**
     * Returns true only if the base factory allows it and at least one non-calculated result item
     * holds COLUMN and one holds ROW. For example, a query with one calculated COLUMN item and one
     * plain ROW item gives false, because no plain column would remain.
     */
    public boolean canRemoveAllCalculatedItems() {
        boolean o = super.canRemoveAllCalculatedItems();
        if (!o) { return false; }

        List resultItems = _businessQuery.getResultItems();
        // A null result list gives false.
        if (resultItems == null) {
            return false;
        }

        // if the level can't have members, no non-calculated row item is needed
        boolean isRowsOk = !(getLevelHasMembers());
        boolean isColumnsOk = false;

        List calcItems = getBusinessModelCalculatedItemObjects(false); // get all calc items

        Iterator iter = resultItems.iterator();

        while (iter.hasNext()) {
            Object obj = iter.next();
            if (!(obj instanceof DataItem)) {
                continue;
            }

            DataItem dataItem = (DataItem)obj;
            Role roleInQuery = null;
            try {
                // A failed role lookup is ignored; the role stays null, so the item counts as
                // neither column nor row.
                roleInQuery = _businessQuery.getResultItemRole(dataItem);
            }
            catch (MetadataException me) {
            }

            DataItem referencedDataItem = null;
            if (obj instanceof DataItemReference) {
                DataItemReference diRefer = (DataItemReference)obj;
                referencedDataItem = diRefer.getBaseDataItem();
            }

            // Calculated items and references to them are skipped, since removing all calculated
            // items would take them away.
            if (calcItems.contains(dataItem) ||
                (referencedDataItem != null && calcItems.contains(referencedDataItem))) {
                continue;
            }
            if (Role.COLUMN.equals(roleInQuery)) {
                isColumnsOk = true;
            }
            else if (Role.ROW.equals(roleInQuery)) {
                isRowsOk = true;
            }

            // Both roles are found, so the scan can stop early.
            if (isColumnsOk && isRowsOk) {
                break;
            }
        }

        o = isColumnsOk && isRowsOk;

        return o;
    }
}
