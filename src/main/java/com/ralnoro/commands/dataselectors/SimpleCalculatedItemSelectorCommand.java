package com.ralnoro.commands.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;
import com.ralnoro.dataselectors.calculateditems.BusinessQueryToCalculatedItemListAdapter;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemInterface;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemListInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.util.UncheckedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Initializes and configures a calculated items selector. This object provides
 * access to the client rule variables and stores results to be passed back to
 * the server for processing.
 * 
 */
public class SimpleCalculatedItemSelectorCommand extends BaseSelectorCommand
        implements CommandStatusInterface {
    private static final boolean debug = false;

    public static final String RB_KEY = "SimpleCalculatedItemSelectorCommand.";

    public static final String INVALID_ITEM_KEY = "invalidItem";

    protected CalculatedItemListInterface calculatedItemList;

    protected String nameEntry;

    protected String descriptionEntry;

    protected String expressionArea;

    protected String[] nameList;

    protected String[] descriptionList;

    protected String[] expressionList;

    protected String[] stateList;

    protected String[] idList;

    /**
     * Labels of items that failed validation on the last commit; it is rebuilt at the start of
     * each commit.
     */
    protected List invalidItemList = new ArrayList();

    public static final String ADD_STATE = "add";

    public static final String UPDATE_STATE = "update";

    public static final String DELETE_STATE = "delete";

    public static final String REPLACE_STATE = "replace";


    /**
     * Default Constructor.
     */
    public SimpleCalculatedItemSelectorCommand() {
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Command Name
     */
    public SimpleCalculatedItemSelectorCommand(String name) {
        super(name);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            Name
     * @param actionClass
     *            Class name of the associated render function
     */
    public SimpleCalculatedItemSelectorCommand(String name, String actionClass) {
        this(name);
        this.actionClass = actionClass;
    }

    /**
     * Initializes and gets the calculated item selector with modifications
     * applied from the client's customized rule interface.
     * 
     * @param object
     *            An object that contains an action filter to be applied to the
     *            selector.
     */
    protected void show(Object object) {
        // The model is fetched again on each show so that a replaced model gets a new adapter;
        // with no model, the selector keeps its previous model.
        model = getModel();
        if (model != null) {
            calculatedItemList = getAdapter(model);
            DataSelectorInterface calcSelector = getSelector();
            calcSelector.setSelectorModel(calculatedItemList);
            calcSelector.setVisible(true);
        }
        // The command stays incomplete after show, until a commit runs.
        this.setComplete(false);
    }

    /**
     * Process user requests to add, delete, or modify calculated items and
     * perform validation checks.
     * 
     * @param object
     *            An object.
     */
    protected void commit(Object object) throws IOException {
        // Works on the selector's current model rather than the one built in show, so edits made
        // through the selector are the ones committed.
        calculatedItemList = (CalculatedItemListInterface) getSelector()
                .getSelectorModel();
        invalidItemList = null;
        invalidItemList = new ArrayList();

        // This runs before the empty check, because validation inside it fills invalidItemList.
        processCalculatedItems();

        boolean invalidItems = true;
        if (invalidItemList.isEmpty()) {
            invalidItems = false;
            // Changes are committed and the query refreshed only when every submitted item passed
            // validation. With any invalid item, nothing is committed.
            calculatedItemList.commitChanges();
            model = getModel();
            if (model != null) {
                BusinessQueryProviderInterface bqpinterface = (BusinessQueryProviderInterface) model;
                BusinessQuery bquery = bqpinterface.getBusinessQuery();
                try {
                    ((BusinessQueryProviderInterface) model)
                            .refreshBusinessQuery(bquery);
                } catch (IntelligentQueryException e) {
                    throw new UncheckedException(e, null);
                }
            }
        }

        // Marked changed even when items were invalid, so getEventInfo returns the invalid item
        // list to the caller.
        contentsChanged = true;
        eventSource = getModel();
        // eventInfo is created in the base command and must not be null here; entries from the
        // previous commit are cleared first.
        eventInfo.clear();
        eventInfo.put("request", getAttribute("request"));
        eventInfo.put("response", getAttribute("response"));

        if (!invalidItems) {
            super.commit(object);
            // For member-level calculations the axis holding the measures is reinitialized; with
            // no measures on rows, the column axis is chosen.
            if (calculatedItemList.getLevelHasMembers()) {
                // Always set tuple on palette for measure expressions
                if (getHasMeasuresOnRow()) {
                // Reinitialize the report layout when a calculated member is added
                // by putting INITIALIZE on the tuple elements to indicate who is
                // to be reinitialized.
                    eventInfo.put("ROW", "INITIALIZE");
                } else {
                    eventInfo.put("COLUMN", "INITIALIZE");
                }
            }
        } else {
            eventInfo.put(INVALID_ITEM_KEY, invalidItemList);
        }

        // The client lists are cleared so a later commit with no new input processes nothing.
        nameList = null;
        descriptionList = null;
        expressionList = null;
        stateList = null;
        idList = null;
    }

    /**
     * Method returning a model adapter object
     * 
     * @param model
     *            Model for sas-query based reports
     * @return adapter Object used to adapt the query to work with the calculated
     *         item selector
     */
    public CalculatedItemListInterface getAdapter(Object model) {
        CalculatedItemListInterface adapter = null;
        BusinessQuery businessQuery = null;
        if (model != null) {
            if (model instanceof BusinessQueryProviderInterface) {
                BusinessQueryProviderInterface businessQueryProvider = (BusinessQueryProviderInterface) model;
                businessQuery = businessQueryProvider.getBusinessQuery();

                adapter = new BusinessQueryToCalculatedItemListAdapter(
                        businessQuery);
            } else {
                // Only business query providers are accepted; a null model returns a null adapter
                // instead of throwing.
                throw new IllegalArgumentException(RB.getStringResource(
                        RB_KEY, "invalidModelType.txt"));
            }
        }
        return (adapter);
    }

    /**
     * Method returning the name entry
     * 
     * @return nameEntry Name String
     */
    public String getNameEntry() {
        return (nameEntry);
    }

    /**
     * Method setting the name entry
     * 
     * @param name
     *            Name String
     */
    public void setNameEntry(String name) {
        nameEntry = name;
    }

    /**
     * Method returning the description entry
     * 
     * @return descriptionEntry Description String
     */
    public String getDescriptionEntry() {
        return (descriptionEntry);
    }

    /**
     * Method setting the description entry
     * 
     * @param description
     *            Description String
     */
    public void setDescriptionEntry(String description) {
        descriptionEntry = description;
    }

    /**
     * Method returning the expression area
     * 
     * @return expressionArea Expression Text
     */
    public String getExpressionArea() {
        return (expressionArea);
    }

    /**
     * Method setting the expression area
     * 
     * @param expression
     *            Expression String
     */
    public void setExpressionArea(String expression) {
        this.expressionArea = expression;
    }

    /**
     * Method returning the name list
     * 
     * @return nameList Array of Names
     */
    public String[] getNameList() {
        return (nameList);
    }

    /**
     * Method setting the name list
     * 
     * @param names
     *            Array of expression names
     */
    public void setNameList(String[] names) {
        this.nameList = names;
    }

    /**
     * Method returning the description list
     * 
     * @return descriptionList Array of Descriptions
     */
    public String[] getDescriptionList() {
        return (descriptionList);
    }

    /**
     * Method setting the description list
     * 
     * @param descriptions
     *            Array of Descriptions
     */
    public void setDescriptionList(String[] descriptions) {
        this.descriptionList = descriptions;
    }

    /**
     * Method returning the expression list
     * 
     * @return expressionList Array of Expressions
     */
    public String[] getExpressionList() {
        return (expressionList);
    }

    /**
     * Method setting the expression list
     * 
     * @param expressions
     *            Array of Expressions
     */
    public void setExpressionList(String[] expressions) {
        this.expressionList = expressions;
    }

    /**
     * Method returning the state list
     * 
     * @return stateList Array of State
     */
    public String[] getStateList() {
        return (stateList);
    }

    /**
     * Method setting the state list. The state array controls the state of the
     * corresponding name- type expression in this CalculatedItemList.
     * 
     * @param states
     *            Array of state ADD_STATE = new definition UPDATE_STATE =
     *            update existing definition REPLACE_STATE = replace existing
     *            definition DELETE_STATE = delete existing definition
     */
    public void setStateList(String[] states) {
        this.stateList = states;
    }

    /**
     * Method returning the id list
     * 
     * @return Array of Ids
     */
    public String[] getIdList() {
        return (idList);
    }

    /**
     * Method setting the id list
     * 
     * @param names
     *            Array of Ids
     */
    public void setIdList(String[] names) {
        this.idList = names;
    }

    /**
     * Method for getting the index, in the CalculatedItemList, of the
     * CalculatedItem at the given id.
     * 
     * @param calculatedItemId
     *            The id of the CalculatedItem
     * @return itemContained The index of the CalculatedItem
     */
    protected int getCalculatedItemIndex(String calculatedItemId) {

        // Returns -1 when no item has the id; updateItem and deleteItem then do nothing.
        int itemContained = -1;
        calculatedItemList = (CalculatedItemListInterface) getSelector()
                .getSelectorModel();
        List items = calculatedItemList.getCalculatedItemList();
        int i = 0;
        for (Iterator iter = items.iterator(); iter.hasNext(); i++) {
            CalculatedItemInterface item = (CalculatedItemInterface) iter.next();
            // Throws if a stored item has a null id; the first match wins when ids repeat.
            if (item.getId().equals(calculatedItemId))
            {
                itemContained = i;
                break;
            }
        }
        return itemContained;
    }

    /**
     * Processes the lists of updated, removed, and added items from the
     * selection list box and performs appropriate operations on the underlying
     * model.
     */

    protected void processCalculatedItems() {

        // If any item fails validation, no add, update, replace or delete is applied, so a
        // submission is all or nothing.
        if ((nameList == null) || (!isClientCalculatedItemListValid())) {
            return;
        }

        // All client arrays are indexed in parallel by nameList, so each one must be at least as
        // long as nameList. An unknown state string is ignored.
        for (int i = 0; i < nameList.length; i++) {
            if (((String)stateList[i]).equals(ADD_STATE)) {
                addItem(i);
            } else if (((String)stateList[i]).equals(UPDATE_STATE)) {
                updateItem(i);
            } else if (((String)stateList[i]).equals(REPLACE_STATE)) {
                replaceItem(i); 
            } else if (((String)stateList[i]).equals(DELETE_STATE)) {
                deleteItem(i);
            }
        }
    }

    private boolean isClientCalculatedItemListValid() {
        boolean allItemsValid = true;
        CalculatedItemInterface itemToValidate = null;
        if (nameList != null) {
            for (int i = 0; i < nameList.length; i++) {
                // Deleted items are not validated, so a delete always goes through even when its
                // fields are invalid.
                if (!stateList[i].equals(this.DELETE_STATE)) {
                    // This builds a temporary item from the client fields only to validate it; it
                    // is not added to the list.
                    itemToValidate = createItem(i);
                    if (!itemToValidate.validate()) {
                        invalidItemList.add(itemToValidate.getLabel());
                        allItemsValid = false;
                    }
                    itemToValidate = null;
                }
            }
        } else {
            return allItemsValid;
        }
        return allItemsValid;
    }

    private CalculatedItemInterface createItem(int clientIndex) {
        CalculatedItemListInterface calculatedItemList = (CalculatedItemListInterface) this
                .getSelector().getSelectorModel();
        CalculatedItemInterface calculatedItem = calculatedItemList
                .newCalculatedItem();
        calculatedItem.setLabel(nameList[clientIndex]);
        calculatedItem.setDescription(descriptionList[clientIndex]);
        calculatedItem.setExpression(expressionList[clientIndex]);
        // The format is always reset to null.
        calculatedItem.setFormat(null);
        // Expression type depends on whether the level has members
        if (calculatedItemList.getLevelHasMembers())
            calculatedItem
                    .setExpressionType(-2);
        else
            calculatedItem
                    .setExpressionType(2);
        return calculatedItem;
    }

    protected void addItem(int clientIndex) {
        CalculatedItemInterface calculatedItem = createItem(clientIndex);
        calculatedItemList.addCalculatedItem(calculatedItem);
    }

    protected void updateItem(int clientIndex) {
        int serverIndex = getCalculatedItemIndex(idList[clientIndex]);
        if (serverIndex >= 0) {
            // Update and delete act through the selection cursor, so the cursor is left on the
            // touched item.
            calculatedItemList.setSelectionCursor(serverIndex);
            CalculatedItemInterface item = calculatedItemList.getSelectedCalculatedItem();
            item.setLabel(nameList[clientIndex]);
            item.setDescription(descriptionList[clientIndex]);
            item.setExpression(expressionList[clientIndex]);
            // The format is always reset to null.
            item.setFormat(null);
        } 
    }
    
    protected void deleteItem(int clientIndex) {
        int serverIndex = getCalculatedItemIndex(idList[clientIndex]);
        if (serverIndex >= 0) {
            calculatedItemList.setSelectionCursor(serverIndex);
            calculatedItemList.removeSelectedCalculatedItem();
        } 
    }
    
    /**
     * Replaces a calculated item by deleting the old expression and adding
     * a new one, treated as one action.
     */
    private void replaceItem(int clientIndex) {
        // The delete is done first, so a missing id turns the replace into a plain add.
        deleteItem(clientIndex);
        addItem(clientIndex);
    }

    private void dumpEventInfo(String message) {
    }
    
    private void dumpInvalidItemList() {
    }
    
    private void dumpCalculatedItemList() {
    }
    
    private boolean getHasMeasuresOnRow() {
        boolean measuresOnRow = false;

        // Get the query from the model and see if measures are present on the
        // row axis
        model = getModel();
        if (model != null) {
            BusinessQueryProviderInterface bqpinterface = (BusinessQueryProviderInterface) model;
            BusinessQuery bquery = bqpinterface.getBusinessQuery();
            // Only the first measure found on the row axis is needed; the loop stops at it.
            List resultItems = bquery.getResultItems();
            Iterator iter = resultItems.iterator();

            while (iter.hasNext()) {
                DataItem dataItem = (DataItem) iter.next();
                if (dataItem.getStructure().equals(
                        StructureOfDataItem.STRUCTURE_MEASURE)) {
                    try {
                        if (bquery.getResultItemRole(dataItem).equals(Role.ROW)) {
                            measuresOnRow = true;
                            break;
                        }
                    } catch (MetadataException e) {
                        throw new UncheckedException(e, null);
                    }
                }
            }
        }
        return (measuresOnRow);
    }

    private void dumpBusinessQuery(BusinessQuery bquery)
    {
    }
    
    /**
     * Checks the query items used in the business query. If all query items
     * returned in the result are used with a usage of USAGE_DETAIL,
     * we should turn off the blue capsule. Otherwise returns true 
     * 
     * @param bquery
     * @return true if all query items in the business query have a usage of
     * USAGE_DETAIL. false otherwise.
     */
    private boolean allQueryItemsAreDetailUsage(BusinessQuery bquery) {
        // check query items on the business query. If they are are detail usage only, return true here which turns blue off.
        boolean returnValue = true;
        List resultItems =  bquery.getResultItems();
        DataItem thisitem = null;
        // An empty result list returns false, so the command stays enabled when there are no
        // result items.
        if (resultItems.size() == 0) {
            returnValue = false;
        }
 
        int count2 = resultItems.size();
        for (int j = 0; j < count2; j++) {
            thisitem = (DataItem)resultItems.get(j);
            if (thisitem.getUsage() != DataItemActionType.USAGE_DETAIL) {
                returnValue = false;
                break;
            }
        }
        return (returnValue);
    }
    
    /**
     * Determines the status of the calculated item command within the action
     * provider framework.
     * 
     * @param filter
     *            action filter that needs to be evaluated
     */

    public int getCommandStatus(ActionSupportFilter filter) {
        Object dataModel = filter.getAttribute("model");
        if (dataModel instanceof BusinessQueryProviderInterface) {
            BusinessQuery bq = ((BusinessQueryProviderInterface)dataModel).getBusinessQuery();
            // Status 4 is returned when result items cannot be changed or every result item is
            // detail-only. A null query returns 0, and a model without a business query returns 1.
            if (bq != null && (!bq.isActionSupported(BusinessQueryActionType.RESULT_ITEM) || allQueryItemsAreDetailUsage(bq))) {
                return (4);
            } else {
                return(0);
            }
        } else { // no business model provider, sas-query only
            return (1);
        }
    }
    
}
