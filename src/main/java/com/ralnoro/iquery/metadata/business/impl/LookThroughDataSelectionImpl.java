/*
 * Layers a data selection over a parent data selection, so that each setting either holds a local
 * override or is read from the parent. For the empty data format, the sort order precedence, the
 * solve order precedence and each query property, a getter returns the local value only when a
 * modified flag or map entry says it is overridden, and otherwise asks getParent(). Result items
 * are limited to items in the parent's result items, or to references whose base item is one of
 * them. The instance listens to its parent and passes definition and child-model events on to its
 * own listeners. When written, inherited values are stripped and the modified flags are stored as
 * attributes, which read takes back.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.entities.AggregateEntity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class LookThroughDataSelectionImpl extends DataSelectionImpl implements LookThroughDataSelection
{
  /**
   * Returned by getWriteElementName, so the base write names the element with this tag.
   */
  public static final String ELEMENT_LOOK_THROUGH_DATA_SELECTION = "LookThroughDataSelection"; 

  /**
   * True when this selection's own empty data format overrides the parent's; write persists it and
   * read restores it.
   */
  private boolean emptyDataFormatModified;
  private boolean sortOrderPrecedenceModified;
  private boolean solveOrderPrecedenceModified;
  /**
   * Reused across getEntity calls; propertyChange clears it when the parent reports a child
   * business model being added or removed.
   */
  private AggregateEntity aggregateEntity;

  private static final String ATTR_EMPTY_DATA_FORMAT_MODIFIED = "emptyDataFormatModified"; 
  private static final String ATTR_SORT_ORDER_PRECEDENCE_MODIFIED = "sortOrderPrecedenceModified"; 
  private static final String ATTR_SOLVE_ORDER_PRECEDENCE_MODIFIED = "solveOrderPrecedenceModified"; 
  private static final String ELEMENT_LOOK_THROUGH_BUSINESS_QUERY = "LookThroughBusinessQuery"; 

  public LookThroughDataSelectionImpl(DataSelectionImpl parentDataSelection) 
  {
    super(parentDataSelection);
  }
  
  public LookThroughDataSelectionImpl(SessionContextInterface session, IntelligentQueryMetadataServiceInterface service)
  {
    super(session, service);
  }

  /**
   * The queryProperties map holds only local overrides: a missing key means getQueryProperty falls
   * back to the parent.
   */
  protected void init()
  {
    super.init();
    queryProperties = new HashMap();
    emptyDataFormatModified = false;
    sortOrderPrecedenceModified = false;
    solveOrderPrecedenceModified = false;
  }

  private DataSelection getParent() 
  {
    return getParentDataSelection();
  }

  public void initialize(DataSelectionImpl parent) 
  {
    // Detaching from the previous parent first keeps a re-parented selection from receiving events
    // from both the old and the new parent.
    DataSelection oldParent = getParent();
    if (oldParent != null) oldParent.removeListener(this);

    super.init(parent);

    fireChangeEvent("Object initialized");

    parent.addListener(this);
  }

  public List getEffectiveFilters()
  {
    // Starts from the parent's effective filters and then passes this selection's own filters to
    // Utils.addButNoDuplicates, so inherited filters come first in the result.
    List filters = ListFactory.newList(getParent().getEffectiveFilters());
    Utils.addButNoDuplicates(filters, super.getFilters());
    return filters;
  }
  
  //  Filters

  public void resetFilters() throws MetadataException
  {
    // Clears only this selection's own filters; the parent's filters still reach
    // getEffectiveFilters.
    super.setFilters(new ArrayList());
  }

  public boolean areFiltersModified()
  {
    // Filters count as modified whenever this selection has any of its own.
    return (super.getFilters().size() > 0);
  }


  // Empty Data Format

  public String getEmptyDataFormat()
  {
    Object emptyDataFormat = null;

    // While not overridden, any value stored in the superclass is ignored and the parent's format
    // is returned.
    if (emptyDataFormatModified) 
    {
      emptyDataFormat = super.getEmptyDataFormat();
    }
    else 
    {
      emptyDataFormat = getParent().getEmptyDataFormat();
    }
    return (String)emptyDataFormat;
  }

  public void setEmptyDataFormat(String newEmptyDataFormat) throws MetadataException 
  {
    // The flag is raised before the superclass call and put back to its saved value if that call
    // throws, so a failed set does not leave the selection claiming an override.
    boolean savedModified = emptyDataFormatModified;

    try 
    {
      emptyDataFormatModified = true;
      super.setEmptyDataFormat(newEmptyDataFormat);
    }
    catch (MetadataException e) 
    {
      emptyDataFormatModified = savedModified;
      throw e;
    }
  }

  public void resetEmptyDataFormat() throws MetadataException 
  {
    // Only the flag is cleared; the stored value stays in the superclass but is no longer read,
    // and write drops its attribute.
    emptyDataFormatModified = false;
    fireChangeEvent("The empty data format has changed"); // $NON-NLS-1$
  }

  public boolean isEmptyDataFormatModified() 
  {
    return emptyDataFormatModified;
  }

  
  // Query Properties

  public boolean getQueryProperty(BusinessQueryProperty property)
  {
    // A local Boolean wins even when false. For example, if the map holds FALSE for a property the
    // parent reports as true, false is returned; with no entry, the parent's answer is used.
    if (property == null)
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionNullQuery.txt")); //$NON-NLS-1$

    boolean ret = false;
    Boolean queryPropertyValue = (Boolean)queryProperties.get(property);
    if (queryPropertyValue != null) 
    {
      ret = queryPropertyValue.booleanValue();
    }
    else 
    {
      ret = getParent().getQueryProperty(property);
    }
    return ret;
  }

  public void resetQueryProperty(BusinessQueryProperty property) throws MetadataException 
  {
    if (property == null)
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionNullProperty.txt")); //$NON-NLS-1$

    // Removing the entry, instead of storing a value, makes getQueryProperty fall back to the
    // parent.
    queryProperties.remove(property);

    fireChangeEvent("A query property has changed"); // $NON-NLS-1$
  }

  public boolean isQueryPropertyModified(BusinessQueryProperty property) 
  {
    if (property == null)
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionNullProperty.txt")); //$NON-NLS-1$

    return ( queryProperties.get(property) != null);
  }



  /**
   * Scans the parent's result items and stops at the first match. An item is valid if it equals a
   * parent item, or if it is a DataItemReference whose base item equals one. Invalid items are
   * logged as errors before false is returned.
   */
  private boolean isValidToUseAsResultItem(DataItem childItem)
  {
    boolean valid = false;
    List parentItems = getParent().getResultItems();
    for (Iterator iter = parentItems.iterator(); iter.hasNext() && !valid;) 
    {
      DataItem parentItem = (DataItem)iter.next();
      // First see if this is an exact match to one of its parents
      if (childItem.equals(parentItem))
        valid = true;
      // Now see if this is a reference to one of its parents
      else if (childItem instanceof DataItemReference) 
      {
        DataItemReference dataRef = (DataItemReference)childItem;
        if (dataRef.getBaseDataItem().equals(parentItem))
          valid = true;
      }
    }

    if (!valid)
    {
          String excSb = IQMetadataResourceBundle.getMessageString("LookThroughDataSelectionBadDataItem.fmt.txt", new String[] {childItem.toString()} ); // $NON-NLS-1$
          Logger.error(excSb, this); 
    }
    return valid;
  }

  private boolean isValidToUseAsResultItems(List dataItems)
  {
    boolean valid = true;
    // Stops at the first invalid item; an empty list counts as valid.
    for (Iterator iter = dataItems.iterator(); iter.hasNext() && valid;) 
    {
      DataItem item = (DataItem)iter.next();
      valid = isValidToUseAsResultItem(item);
    }
    return valid;
  }

  public void addResultItem(DataItem item, Role role) throws MetadataException
  {
    if (item == null)
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionNullDataItem.txt")); //$NON-NLS-1$
    // Validation runs before the superclass call, so a rejected item leaves the result items
    // unchanged.
    if (!isValidToUseAsResultItem(item))
      throw new MetadataException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionBadAddResultItem.txt")); //$NON-NLS-1$

    super.addResultItem(item, role);
  }

  public void addResultItems(List items, Role role) throws MetadataException
  {
    if (items == null)
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionNullList.txt")); //$NON-NLS-1$
    // The whole list is checked before any item is added, so one bad item rejects all of them.
    if (!isValidToUseAsResultItems(items))
      throw new MetadataException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionBadAddResultItem.txt")); //$NON-NLS-1$

    super.addResultItems(items, role);
  }

  public void setResultItems(List items) throws MetadataException
  {
    if (items == null)
      throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionNullList.txt")); //$NON-NLS-1$
    if (!isValidToUseAsResultItems(items))
      throw new MetadataException(IQMetadataResourceBundle.getStringResource("LookThroughDataSelectionBadAddResultItem.txt")); //$NON-NLS-1$

    super.setResultItems(items);
  }

  public EntityInterface getEntity()
  {
    // The aggregate is created once and then emptied and refilled on every call, so it always
    // reflects the current own and parent entities.
    if (aggregateEntity == null)
      aggregateEntity = new AggregateEntity();

    // The keys are copied to an array first, so removing entities does not disturb iteration over
    // the live key set.
    Object ents[] = aggregateEntity.getEntities().keySet().toArray();
    for (int i = 0; i < ents.length; i++)
    {
      aggregateEntity.removeEntity((EntityInterface)ents[i]);
    }
    
    // Own entity is keyed by this selection's ID and the parent's entity by the parent's ID; the
    // parent is skipped when absent.
    aggregateEntity.addEntity(super.getEntity(), getID());
    if (getParent() != null)
      aggregateEntity.addEntity(getParent().getEntity(), getParent().getID());

    return aggregateEntity.getEntityInterface();
  }

  public EntityInterface getNonInheritedEntity()
  {
    // Gives only this selection's own entity, without the parent's entity that getEntity merges
    // in.
    return super.getInternalEntity();
  }

  // SortOrderPrecedence

  public List getSortOrderPrecedence()
  {
    List ret;

    // Same override rule as the empty data format: the local list is used only while
    // sortOrderPrecedenceModified is true.
    if (sortOrderPrecedenceModified) 
    {
      ret = super.getSortOrderPrecedence();
    }
    else 
    {
      ret = getParent().getSortOrderPrecedence();
    }
    return ret;
  }

  public void setSortOrderPrecedence(List dataItems)
      throws MetadataException 
  {
    // Saved flag is restored if the superclass rejects the list, mirroring setEmptyDataFormat.
    boolean savedModified = sortOrderPrecedenceModified;

    try 
    {
      sortOrderPrecedenceModified = true;
      super.setSortOrderPrecedence(dataItems);
    }
    catch (MetadataException e) 
    {
      sortOrderPrecedenceModified = savedModified;
      throw e;
    }
  }

  public void resetSortOrderPrecedence() throws MetadataException 
  {
    // Flag-only reset; getSortOrderPrecedence reads the parent again and write removes the
    // SortOrderPrecedence subelement.
    sortOrderPrecedenceModified = false;
    fireChangeEvent("The sort order list has changed"); // $NON-NLS-1$
  }

  public boolean isSortOrderPrecedenceModified() 
  {
    return sortOrderPrecedenceModified;
  }

  // Solve order

  public List getSolveOrderPrecedence()
  {
    List ret;

    // Local solve order is used only while overridden; otherwise the parent's list is returned.
    if (solveOrderPrecedenceModified) 
    {
      ret = super.getSolveOrderPrecedence();
    }
    else 
    {
      ret = getParent().getSolveOrderPrecedence();
    }
    return ret;
  }

  public void setSolveOrderPrecedence(List dataItems)
      throws MetadataException 
  {
    // Flag is raised before the call and rolled back on MetadataException, as for the other
    // overridable settings.
    boolean savedModified = solveOrderPrecedenceModified;

    try 
    {
      solveOrderPrecedenceModified = true;
      super.setSolveOrderPrecedence(dataItems);
    }
    catch (MetadataException e) 
    {
      solveOrderPrecedenceModified = savedModified;
      throw e;
    }
  }

  public void resetSolveOrderPrecedence() throws MetadataException 
  {
    // Clears the override only; the parent's solve order applies again from the next get.
    solveOrderPrecedenceModified = false;
    fireChangeEvent("The solve order has changed"); // $NON-NLS-1$
  }

  public boolean isSolveOrderPrecedenceModified() 
  {
    return solveOrderPrecedenceModified;
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    // Events from sources that are not DataSelections go to the superclass. Events from a
    // DataSelection are re-fired only for the definition-changed name and the two child business
    // model names; all other names are dropped.
    Object source = e.getSource();
    if (source == null || !(source instanceof DataSelection) )
      super.propertyChange(e);
    else
    {
      String evt = e.getPropertyName();
      if ( evt.equals("The query's definition has changed and may cause different resultset results since prior to the definition change.") ) // $NON-NLS-1$
      { 
        super.fireChangeEvent(evt);
      }
      // If an inherited entity changed, drop the aggregate so a new one is built.
      else if ("child business model added".equals(evt) || "child business model removed".equals(evt) ) // $NON-NLS-1$ $NON-NLS-1$
      {
        // Clearing the aggregate makes the next getEntity build a fresh one with the current
        // entities.
        aggregateEntity = null;
        super.fireChangeEvent(evt);
      }
    }
  }

  protected String getWriteElementName()
  {
    return ELEMENT_LOOK_THROUGH_DATA_SELECTION;
  }

  //
  //  Persistence 
  //
  public Element write(Element parent, BusinessModelResourceList resourceList) throws MetadataException
  {
    // The persistability check runs before anything is written under the parent element.
    errorWhenNotPersistable();
    Element element = super.write(parent, resourceList);
    // 
    // Write the boolean flags for modified items
    if (emptyDataFormatModified)
    {
      DOMUtil.setBooleanAttr(element, ATTR_EMPTY_DATA_FORMAT_MODIFIED, emptyDataFormatModified);
    }
    else
    {
      DOMUtil.removeAttr(element, "emptyDataFormat");
    }
    if (sortOrderPrecedenceModified)
    {
      DOMUtil.setBooleanAttr(element, ATTR_SORT_ORDER_PRECEDENCE_MODIFIED, sortOrderPrecedenceModified);
    }
    else
    {
      DOMUtil.removeSubelement(element, "SortOrderPrecedence");
    }
    if (solveOrderPrecedenceModified)
    {
      DOMUtil.setBooleanAttr(element, ATTR_SOLVE_ORDER_PRECEDENCE_MODIFIED, solveOrderPrecedenceModified);
    }
    else
    {
      DOMUtil.removeSubelement(element, "SolveOrderPrecedence");
    }

    return element;
  }

  protected Element getBusinessQueryElement(Element element)
  {
    // Falls back to the element itself when no LookThroughBusinessQuery child exists, so both
    // layouts can be read.
    Element queryElement = DOMUtil.getSpecificKidElement(element, ELEMENT_LOOK_THROUGH_BUSINESS_QUERY);
    if (queryElement == null)
    {
      // No look-through query element, so use the element itself.
      queryElement = element;
    }
    return queryElement;
  }

  protected void read(Element element) throws MetadataException
  {
    super.read(element);
    // The three flags come from the same attribute names that write sets, so an area that was not
    // overridden reads from the parent again after loading.
    emptyDataFormatModified                   = DOMUtil.getBooleanAttr(element, ATTR_EMPTY_DATA_FORMAT_MODIFIED);
    sortOrderPrecedenceModified               = DOMUtil.getBooleanAttr(element, ATTR_SORT_ORDER_PRECEDENCE_MODIFIED);
    solveOrderPrecedenceModified              = DOMUtil.getBooleanAttr(element, ATTR_SOLVE_ORDER_PRECEDENCE_MODIFIED);
  }
  protected void getAndSetPropertyValue(Element element, BusinessQueryProperty property)
    throws MetadataException
  {
    // A property is stored only when its attribute is present (non-null), so properties missing
    // from the XML stay inherited from the parent.
    String propertyValue = DOMUtil.getAttr(element, property.getPersistedForm());
    if (propertyValue != null)
    {
      boolean testValue = DOMUtil.getBooleanAttr(element, property.getPersistedForm());
      queryProperties.put(property, new Boolean(testValue));
    }
  }
}
