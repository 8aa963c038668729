/*
 * Mediates between a data item selector view and a business query. show builds a role provider
 * from the query's current result items and hands it to the selector. That provider has a column
 * role, plus a row role for OLAP input. process then applies one posted action per request to
 * those roles: add or remove, move between roles, reorder, or change the query type. commit writes
 * each role's items back into the query as result items, validating and rolling back on failure.
 * process, cancel and commit all read the provider installed by show, so show must run first.
 */
package com.ralnoro.commands.dataselectors;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandSupportedInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;
import com.ralnoro.dataselectors.dataitems.DataItemSelectorInterface;
import com.ralnoro.dataselectors.dataitems.OLAPTableRoles;
import com.ralnoro.dataselectors.dataitems.TableRoles;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.util.RoleInterface;
import com.ralnoro.util.transforms.StringArrayToVectorTransform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * DataItemSelector command class. This is the intermediate
 * between the selector view and the business query model.
 */
public class DataItemSelectorCommand 
extends BaseSelectorCommand 
implements CommandSupportedInterface
{
  /**
   * Resource key prefix for this selector's strings.
   */
  static final String RB_KEY = "DataItemSelector.";

  /**
   * Whatever getModel returns; only a BusinessQueryProviderInterface is used to reach the business
   * query.
   */
  protected Object     model;
  protected DataItemSelectorInterface      selectorModel;

  // Command attributes
  protected String      action   = null;
  /**
   * Posted by the view. In process it names the target role for moves, updates and reorders; for
   * CHANGE_QUERY_TYPE it carries the new query type.
   */
  protected String      data     = null;  
  
  // Command actions
  public static final String SHOW_MODE      = "SHOW";
  public static final String PROCESS_MODE   = "PROCESS";
  public static final String CANCEL_MODE    = "CANCEL";
  public static final String COMMIT_MODE    = "COMMIT";

  /**
   * Values of the posted action, compared case-insensitively in process.
   */
  public static final String UPDATE_ITEMS   = "updateitems";
  public static final String SORT_ITEMS     = "sortitems";
  public static final String MOVE_ITEMS     = "moveitems";
  public static final String CHANGE_ROLE    = "changerole";
  public static final String MOVE_ITEM_UP   = "moveitemup";
  public static final String MOVE_ITEM_DOWN = "moveitemdown";
  public static final String CHANGE_QUERY_TYPE = "changequerytype";

  public static final String COMMIT         = "commit";
  
  /**
   * Display labels for the roles, looked up once when the class loads; createRoleProvider uses the
   * column and row labels.
   */
  private static String COLUMN_LABEL = RB.getStringResource("DataItemSelector.columnRoleLabel.txt");
  private static  String ROW_LABEL    = RB.getStringResource("DataItemSelector.rowRoleLabel.txt");
  private static  String SLICER_LABEL = RB.getStringResource("DataItemSelector.slicerRoleLabel.txt");
  private static  String FILTER_LABEL = RB.getStringResource("DataItemSelector.filterRoleLabel.txt");

  // The rest of the data for processing actions
  protected String[]     selectedItems;
  protected String[]     unselectedItems;
  /**
   * Name of the source role, usually "row" or "column"; any other value resolves to the provider's
   * first role.
   */
  protected String       role;

  private String         mode;
  /**
   * Query type posted by the view; when null, commit falls back to the role provider's own query
   * type.
   */
  protected String  queryType = null;

  private String       actionClass;
  
  /**
   * Lazily cached DataItem class, filled by loadClass on the first createRoleProvider call.
   */
  static Class dataItemClass;

  public DataItemSelectorCommand() 
  {
    super();
  }

  public DataItemSelectorCommand ( String name) 
  {
    super(name);
  }

  public DataItemSelectorCommand ( String name, String actionClass ) 
  {
    this (name);
    this.actionClass = actionClass;
  }

  /**
   * The argument m is only forwarded to the parent. If the model is not a business query provider,
   * roles stays null and the selector receives a null model. Exceptions are printed rather than
   * rethrown, so super.show still runs.
   */
  protected void show(Object m) {
    model = getModel();
    if (model != null) {
      try {
        TableRoles roles = null;
        if (model instanceof BusinessQueryProviderInterface) {
          BusinessQueryProviderInterface catModel = (BusinessQueryProviderInterface) model;
          BusinessQuery bq = catModel.getBusinessQuery();
          bq.getBusinessModel();
          roles = DataItemSelectorCommand.createRoleProvider (bq);
        }

        // just set up the model and pass it along
        DataSelectorInterface rSelector = getSelector();
        rSelector.setSelectorModel(roles);
      } catch (ClassCastException cce) {
        cce.printStackTrace ();
      } catch (Exception e) {
        e.printStackTrace ();
      }
    }
    // clear the eventInfo
    eventInfo.clear();

    super.show ( m );
  }

  // Updates the Selector / Model with the values gathered from the Panel
  protected void process (Object m) {
    // This method will grab the selected items from the Selector and
    // set them onto the roles of the selector model.

    String selectordata = getData();

    // set the eventInfo
    eventInfo.clear();
    eventInfo.put ("action", action);
    eventInfo.put ("data", selectordata);

    // retrieve the Model of this Command
    model = getModel();
    // Assumes show has already installed a DataItemSelectorInterface as the selector model;
    // otherwise this cast fails.
    DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) selector.getSelectorModel();
    RoleInterface workingRole = null;  // role.equalsIgnoreCase(selectordata)
    RoleInterface deleteRole = null;   // ! workingRole
    
    RoleInterface[] availableRoles = roleProvider.getRoles();
    int i = 0;

    // set working role - role source
    workingRole = getRoleInterface(role);
    
    // do all actions on the working role
    // set deleteRole and addRole (move) on same action path

    int numRoles = availableRoles.length;
    List badItems = null;
    if (workingRole != null) {
      Map itemmap = roleProvider.getDataItemMap ();
      // This local shadows the field but holds the same value via getAction.
      String action = getAction ();
      Vector itemVector = null;
      Object obj = null;
      // Only these four actions work on item ids. If both id arrays are null, itemVector stays
      // null and createAddItemsList would fail on it.
      if (action.equalsIgnoreCase (DataItemSelectorCommand.UPDATE_ITEMS) ||
          action.equalsIgnoreCase (DataItemSelectorCommand.MOVE_ITEMS) ||
          action.equalsIgnoreCase (DataItemSelectorCommand.MOVE_ITEM_UP) ||
          action.equalsIgnoreCase (DataItemSelectorCommand.MOVE_ITEM_DOWN)) {

        StringArrayToVectorTransform itemTransform = new StringArrayToVectorTransform();
        String [] selectedItems = getSelectedItems();
        String [] unselectedItems = getUnselectedItems();

        if (null != selectedItems) {
          obj = itemTransform.transform(selectedItems);
        } else if (null != unselectedItems) {
          obj = itemTransform.transform(unselectedItems);
        }
        itemVector = (Vector) obj;
      }
      
      // The UPDATE_ITEMS event carries the source role, resolved before workingRole may be
      // replaced below.
      if (action.equalsIgnoreCase (DataItemSelectorCommand.UPDATE_ITEMS)) {
        eventInfo.put("role", workingRole);
        
        // if the selectedItems are null (destination role), then destination
        // role is the sourceRole
        if (null == this.selectedItems) {
          workingRole = getRoleInterface(selectordata);
          List deleteItemsList = createAddItemsList (itemVector, itemmap);
          int numItems = deleteItemsList.size();
          for (i = 0; i < numItems; i++) {
            workingRole.removeRoleItem (deleteItemsList.get (i));
          }
        } else {
          List addItemsList = createAddItemsList (itemVector, itemmap);
          // addRoleItems returns the items it rejected; they are only logged, so the rest of the
          // update still takes effect.
          badItems = workingRole.addRoleItems(addItemsList);
          if (null != badItems) {
            System.out.println ("badItems contains "+badItems.size()+" items");
          }
        }
      } else if (action.equalsIgnoreCase (DataItemSelectorCommand.MOVE_ITEMS)) {
       // Chooses the role to remove from. If the source role differs from the target named by
       // data, the source is used. Otherwise the first role whose name differs from the target is
       // used. For example, role "row" with data "row" takes "column" as the source. The loop
       // keeps the last role named like data as the target.
       RoleInterface targetRole = null;
       if (! role.equalsIgnoreCase(selectordata)) {
         deleteRole = workingRole;
       }
       for (i=0; i< numRoles; i++) {
         if (availableRoles[i].getRoleName().equalsIgnoreCase (selectordata)) {
           targetRole = availableRoles[i];
         }

         if (deleteRole == null && ! availableRoles[i].getRoleName().equalsIgnoreCase (selectordata)) {
           deleteRole = availableRoles[i];
         }
       }
       
       List targetAvailable = null; 
       // Unselected ids are ignored for moves; only the first selected id is used.
       if (null != this.selectedItems) {
         // only one item in this list
         List itemsList = createAddItemsList (itemVector, itemmap);
         int numOfItems = itemsList.size();
         DataItem thisitem = (DataItem) itemsList.get (0);
         StructureOfDataItem sodi = thisitem.getStructure();
         String sodistring = sodi.toString();
         // Measures move as a block. For example, moving one measure from row to column takes
         // every measure out of row and adds to column those that column accepts.
         if (sodi.equals (StructureOfDataItem.STRUCTURE_MEASURE)) {
           // If this item is a measure
           // We need to move all measures on this side
           // to the target role
           List selectedItems = deleteRole.getRoleItems ();
           List measuresList = new ArrayList();
           numOfItems = selectedItems.size();
           for (int i1 = 0;i1 < numOfItems; i1++) {
             thisitem = (DataItem) selectedItems.get (i1);
             sodi = thisitem.getStructure();
             sodistring = sodi.toString();
             if (sodi.equals (StructureOfDataItem.STRUCTURE_MEASURE)) {
               measuresList.add (thisitem);
               deleteRole.removeRoleItem (thisitem);
             }
           }
           // iterate through the selected list and move all measures
           // over to the targetRole
            numOfItems = measuresList.size();
            targetAvailable = targetRole.getAvailableRoleItems ();

              
            for (int i2 = 0; i2<numOfItems;i2++) {
              Object itemToAdd = measuresList.get(i2);
              // A reference the target does not list is swapped for its base item. The item is
              // added only if the target's available items contain it; otherwise it is simply
              // dropped, having already been removed from the source.
              if (itemToAdd instanceof DataItemReference) {
                if (! targetAvailable.contains(itemToAdd)) {
                  DataItemReference ref = (DataItemReference) itemToAdd;
                  DataItem realItem = ref.getBaseDataItem();
                  itemToAdd = realItem;
                }
              }
              if(targetAvailable.contains (itemToAdd)) {
                targetRole.addRoleItem (itemToAdd);
              }
            }
         }
         else {
          // Non-measures move singly, with the same reference-to-base substitution and
          // availability check as measures.
          deleteRole.removeRoleItem (thisitem);
          targetAvailable = targetRole.getAvailableRoleItems ();
          if (thisitem instanceof DataItemReference) {
                if (! targetAvailable.contains(thisitem)) {
                  DataItemReference ref = (DataItemReference) thisitem;
                  DataItem realItem = ref.getBaseDataItem();
                  thisitem = realItem;
                }
          }
          if (targetAvailable.contains (thisitem)) {
            targetRole.addRoleItem (thisitem);
          }
         } 
       }

      } else if (action.equalsIgnoreCase(DataItemSelectorCommand.MOVE_ITEM_UP) || 
                 action.equalsIgnoreCase(DataItemSelectorCommand.MOVE_ITEM_DOWN)) {
        // Reordering acts on the role named by data, moving the first posted item one place: -1
        // for up, +1 for down.
        workingRole = getRoleInterface(selectordata);      
        List itemsList = createAddItemsList (itemVector, itemmap);
        int numOfItems = itemsList.size();
        Object thisitem = itemsList.get (0);
        // Figure out if this is a move up or move down
        if (action.equalsIgnoreCase(DataItemSelectorCommand.MOVE_ITEM_UP)) {
          workingRole.moveRoleItem (thisitem, -1);
        } else if (action.equalsIgnoreCase(DataItemSelectorCommand.MOVE_ITEM_DOWN) ) {
          workingRole.moveRoleItem (thisitem, 1);
        }
      } else if (action.equalsIgnoreCase (DataItemSelectorCommand.CHANGE_QUERY_TYPE)){
        // Reads the data field directly; the provider stores the type, and commit uses it when no
        // explicit queryType is set.
        roleProvider.setSelectedItemsQueryType (data);
      }
    }
    // Set for every action, even when no role resolved and nothing was changed.
    contentsChanged = true;

    // set the eventSource
    eventSource = model;

    // pass the request and response along with the event
    eventInfo.put("request", getAttribute("request"));
    eventInfo.put("response", getAttribute("response"));

    // clear the item selections
    this.setSelectedItems(null);
    this.setUnselectedItems(null);
    
    // call parent's process
    super.process (m);
  }


  /**
   * Only "row" and "column", in any case, are matched by name; they return null if the provider
   * lacks that role. Any other string, such as a label, returns the first role, so the provider
   * must have at least one role.
   */
  private RoleInterface getRoleInterface(String roleString) {
     DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) selector.getSelectorModel();
     RoleInterface[] availableRoles = roleProvider.getRoles();
     int i = 0;
     int numRoles = availableRoles.length;
     if (roleString.equalsIgnoreCase("row") || roleString.equalsIgnoreCase ("column")) {
       for (i=0; i< numRoles; i++) {
         if (availableRoles[i].getRoleName().equalsIgnoreCase (roleString)) {
           return availableRoles[i];
         }
       }
     } else {
       return availableRoles[0];
     }
     return null;
  }
    
  
  // item vector is a mapping of string id of the items
  // id may be parent or child
  // need to resolve id -> dataItem
  private List createAddItemsList(Vector itemVector, Map itemmap) {
      // get all the values
      Collection valueSet = itemmap.values();
      Iterator iter = null;
      ArrayList itemsList = new ArrayList();
      Object addItem = null;
      int numItems = itemVector.size();
      for (int i =0; i<numItems; i++) {
        String itemid = (String) itemVector.get(i);
        if (itemid.substring (0,1).equalsIgnoreCase ("_")) {
          itemid = itemid.substring (1);
        }
        
        addItem = null;
        addItem = itemmap.get (itemid);
        if (addItem == null) {
          iter = valueSet.iterator ();
          while (iter.hasNext()) {
            DataItem item = (DataItem) iter.next();
            if (item instanceof DataItemReference) {
              DataItemReference ref = (DataItemReference) item;
              DataItem parentItem = (DataItem) ref.getBaseDataItem ();
              try {
                // An item whose ID cannot be read is printed and skipped, and the scan continues.
                if (itemid.equals (parentItem.getID ())) {
                  addItem = item;
                }
              } catch (InvalidIDException e) {
                  e.printStackTrace();
              }
            }
          }
        }
        itemsList.add ((DataItem) addItem);
      }
    return itemsList;
  }
  
  /**
   * Lets the role provider discard its working state in cancel mode before the parent's cancel
   * runs.
   */
  public void cancel (Object m) {
    eventInfo.clear ();

    // call the cleanUp ()
    DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) selector.getSelectorModel();
    roleProvider.cleanUp (CANCEL_MODE);
    super.cancel (m);
  }

  /**
   * Replaces the query's row and column result items with the roles' current items. The old items
   * are first saved in oldResultItemsMap and removed, then the new ones are added. If the query
   * then fails validation, the new items are removed and the saved ones restored. If an exception
   * is thrown, the saved items are restored as well.
   */
  protected void commit (Object m) 
  throws IOException
  {
    eventInfo.clear();
    // Take each item and add each item to the role
    DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) selector.getSelectorModel();
    
    model = getModel();
    Map oldResultItemsMap = new HashMap();
    BusinessQuery bq = null;
    if (model != null) {
      try {
        eventInfo.put("action", COMMIT);
        
        BusinessQueryProviderInterface catModel = (BusinessQueryProviderInterface) model;
        bq = catModel.getBusinessQuery();
        bq.getBusinessModel();
        
        // replace the result items of the query with the items
        // selected in each role
        RoleInterface[]  rolesUsed = roleProvider.getRoles();
        int i=0;
        int count;
        List resultItems = null;
        List selectedItems = null;
        Role currentRole =  null;
        // An explicitly posted query type overrides the one held by the role provider.
        String qType = this.getQueryType ();
        if (null == qType) {
          qType = roleProvider.getQueryType();
        }
        deleteResultItemsFromQuery (rolesUsed, bq, oldResultItemsMap);

        for (i=0, count = rolesUsed.length; i< count; i++) {
          //
          // This works as long as we only have row, column
          //
          if (rolesUsed[i].getRoleName().equalsIgnoreCase("column")) {
            resultItems = bq.getResultItems (Role.COLUMN);
            currentRole = Role.COLUMN;
          }
          else if (rolesUsed[i].getRoleName().equalsIgnoreCase ("row")) {
            resultItems = bq.getResultItems(Role.ROW);
            currentRole = Role.ROW;
          }
          selectedItems = rolesUsed[i].getRoleItems (); 
          // Set the usage for all items according to the query type
          
          if (null != selectedItems) {
            if (null != qType) {
              // Usage is set before the items are added to the query, so validation sees the usage
              // the query type requires.
              this.setUsageOnResultItems (selectedItems, qType);
            } 
            bq.addResultItems (selectedItems, currentRole);
          }
        }
        
        // On an invalid query, the first reason is sent in the event's data and super.commit is
        // not called, so the change never reaches the parent.
        if (! bq.isValid()) {
          // bq could not validate the query with the current model
          List reasonsNotValid= bq.getReasonsNotValid();
          if (reasonsNotValid.size() > 0) {
            Reason r= (Reason) reasonsNotValid.get(0);
            eventInfo.put ("data", r.getReasonString());
          }
          
          // If the query is not valid, roll back the result items to their original selections, if any.
          // Remove the result items added above from query "bq".
          deleteResultItemsFromQuery (rolesUsed, bq, null);

          // Uses the snapshot taken before removal, so the query returns to its pre-commit items.
          rollBackBusinessQuery(bq, oldResultItemsMap);
          
        } else {
          // Clearing the snapshot means a later exception in this branch is not rolled back,
          // because restoreResultItems does nothing on an empty map.
          oldResultItemsMap.clear();
          // The new items invalidate any earlier sorting, so sort criteria are emptied and sort
          // direction reset on both axes where the query supports it.
          if (bq.isActionSupported (BusinessQueryActionType.SORT_CRITERIA)) {
            bq.setSortCriteria (new ArrayList(), Role.ROW);
            bq.setSortCriteria (new ArrayList(), Role.COLUMN);
          }
          if (bq.isActionSupported (BusinessQueryActionType.SORT_NONE)) {
            bq.setSortDirection (BusinessQueryActionType.SORT_NONE, Role.ROW);
            bq.setSortDirection (BusinessQueryActionType.SORT_NONE, Role.COLUMN);
          }
          ((BusinessQueryProviderInterface) model).refreshBusinessQuery (bq);
          // reset the rows, columns
          eventInfo.put ("ROW_COLUMN", "INITIALIZE");
          super.commit (m);
        }
        
      } catch (ClassCastException cce) {
        cce.printStackTrace ();
        restoreResultItems (roleProvider, bq, oldResultItemsMap);
      }catch (Exception e) {
        e.printStackTrace ();
        restoreResultItems (roleProvider, bq, oldResultItemsMap);
      }
    }
    contentsChanged = true;

    eventSource = model;

    // pass the request and response along with the event
    eventInfo.put("request", getAttribute("request"));
    eventInfo.put("response", getAttribute("response"));
  }

  /**
   * Does nothing if the query was never obtained or no snapshot was taken.
   */
  private void restoreResultItems(DataItemSelectorInterface roleProvider, BusinessQuery bq, Map oldResultItemsMap) {
    if (bq == null || oldResultItemsMap.isEmpty()) {
      return;
    }
    deleteResultItemsFromQuery (roleProvider.getRoles(), bq, null);
    rollBackBusinessQuery (bq, oldResultItemsMap);
  }

  /**
   * For each row or column role, removes the query's current result items for that axis. When
   * oldResultItemsMap is non-null, it first records them under their Role. A MetadataException
   * stops the loop, leaving later roles untouched.
   */
  private void deleteResultItemsFromQuery(RoleInterface[] rolesUsed, BusinessQuery bq, Map oldResultItemsMap) {
    int i;
    int count;
    List resultItems = null;
    Role thisrole = null;
    try {
      for (i=0, count = rolesUsed.length; i< count; i++) {
        if (rolesUsed[i].getRoleName().equalsIgnoreCase("column")) {
          thisrole = Role.COLUMN;
          resultItems = bq.getResultItems (thisrole);
        }
        else if (rolesUsed[i].getRoleName().equalsIgnoreCase ("row")) {
          thisrole = Role.ROW;
          resultItems = bq.getResultItems(thisrole);
        }
        if (resultItems != null) {
          if (oldResultItemsMap != null) {
            oldResultItemsMap.put(thisrole, resultItems);
          }
          bq.removeResultItems(resultItems);
        }
      }
    } catch (MetadataException me) {
      return;
    }
    return;
  }
 
  /**
   * Re-adds each saved list under its role. A role whose items fail to add is skipped while the
   * others are still restored.
   */
  private void rollBackBusinessQuery(BusinessQuery bq, Map itemsMap) {
    Set rolekeys = itemsMap.keySet();
    Iterator iter = rolekeys.iterator();
    while (iter.hasNext()) {
      Role thisrole = (Role) iter.next();
      if (thisrole != null) {
        List roleitems = (List) itemsMap.get(thisrole);
        if (roleitems != null) {
          try {
            bq.addResultItems(roleitems, thisrole);
          } catch (MetadataException me) {
            continue;
          }
        }
      }
    }
  }
  
  /**
   * "detail" sets detail usage where supported. "group" gives references their base item's usage
   * and other items category, else aggregate usage. Any other type leaves usage unchanged. An item
   * supporting neither grouping usage throws IllegalArgumentException, which the MetadataException
   * catch does not handle, so it reaches commit's general catch and triggers rollback.
   */
  protected void setUsageOnResultItems (List itemlist, String querytype) {
    // iterate through all items in the list and set usage
    // (NOTE) we have to check to see what usages are supported
    int numberOfItems = itemlist.size();
    DataItem item;
    for (int i = 0; i<numberOfItems; i++) {
      item = (DataItem) itemlist.get(i);
      try {
        if (querytype.equalsIgnoreCase ("detail")) {
          if (item.isActionSupported (DataItemActionType.USAGE_DETAIL)) {
            item.setUsage (DataItemActionType.USAGE_DETAIL);
          }
        } else if (querytype.equalsIgnoreCase("group")) {
          // disambiguate to figure out if this item
          // is category or agg
          // if it is a referenceItem Check that first
          if (item instanceof DataItemReference) {// a reference item takes the usage of its base data item
            DataItemReference dataItemReference = (DataItemReference)item;
            DataItem baseitem = dataItemReference.getBaseDataItem();
            item.setUsage (baseitem.getUsage());
          }
          else if (item.isActionSupported (DataItemActionType.USAGE_CATEGORY)) {
            item.setUsage (DataItemActionType.USAGE_CATEGORY);
          } else if (item.isActionSupported (DataItemActionType.USAGE_AGGREGATE)) {
            item.setUsage (DataItemActionType.USAGE_AGGREGATE);
          } else {
            // neither grouping usage is supported
            throw new IllegalArgumentException (RB.getStringResource ("DataItemSelector.invalidUsage.txt"));
          }
        } 
      } catch (MetadataException me) {
        me.printStackTrace ();
      }
    }
    
  }
  
  /**
   * OLAP input gets column and row roles, while other input gets only a column role. Each role is
   * then seeded with the query's current result items for its axis. The getObjects call's result
   * is not used.
   */
  public static TableRoles createRoleProvider (BusinessQuery bq) 
  throws MetadataException
  {
    BusinessModel bmodel;

    bmodel = bq.getBusinessModel();
    StructureOfData sod = bq.getInputStructure();
    TableRoles roleProvider;
    if (sod.isOLAP())
    {
      roleProvider = new OLAPTableRoles(bq );
      roleProvider.addRole("column", COLUMN_LABEL, COLUMN_LABEL, 1, 0);
      roleProvider.addRole("row", ROW_LABEL, ROW_LABEL, 1, 0);
    }
    else
    {
      roleProvider = new TableRoles(bq );
      // just add a Column
      roleProvider.addRole("column", COLUMN_LABEL, COLUMN_LABEL, 1, 0);
    }

    RoleInterface[] rolesUsed = roleProvider.getRoles();
    int i=0;
    int count;
    List resultItems = null;

    // The DataItem class is loaded by name once and cached in dataItemClass for later calls.
    bmodel.getObjects (true, (dataItemClass == null) ? (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem")) :  dataItemClass);
    for (i=0, count = rolesUsed.length; i< count; i++) {
      if (rolesUsed[i].getRoleName().equalsIgnoreCase("column")) {
        resultItems = bq.getResultItems (Role.COLUMN);
          
      } else if (rolesUsed[i].getRoleName().equalsIgnoreCase ("row")) {
        resultItems = bq.getResultItems(Role.ROW);
      }

      if (null != resultItems) {
        int numberItems = resultItems.size();
        rolesUsed[i].addRoleItems (resultItems);

        // get the selected items
        List selectedItems = rolesUsed[i].getRoleItems();
        int selectedItemSize = selectedItems.size();
      }
    }
    
    return roleProvider;
  }
  
  /**
   * The command applies only when the filter's model attribute is a business query provider whose
   * query supports result items; any other model gives false.
   */
  public boolean isSupported (ActionSupportFilter actionFilter) {
    Object dataModel = actionFilter.getAttribute("model");
    if (dataModel instanceof BusinessQueryProviderInterface) {
      BusinessQueryProviderInterface p =  (BusinessQueryProviderInterface) dataModel;
      BusinessQuery bq = (BusinessQuery) p.getBusinessQuery();
      return (bq.isActionSupported(BusinessQueryActionType.RESULT_ITEM));
    } else {
        return false;
    }
  }

  public void setRole (String role) {
    this.role = role;
  }

  public String getRole () {
    return role;
  }

  public void setSelectedItems (String [] items) {
    selectedItems = items;
  }

  public String[] getSelectedItems () {
    return selectedItems;
  }

  public void setUnselectedItems (String[] items) {
    unselectedItems = items;
  }

  public String[] getUnselectedItems () {
    return unselectedItems;
  }

  public void setAction (String actionstr) {
    action = actionstr;
  }

  public String getAction () {
    return action;
  }

  public void setData (String datastr) {
    data = datastr;
  }

  public String getData () {
    return data;
  }

  public void setQueryType(String queryType){
    this.queryType = queryType;
  }

  public String getQueryType(){
    return queryType;
  }

  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no
   * checked-exception handling.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
