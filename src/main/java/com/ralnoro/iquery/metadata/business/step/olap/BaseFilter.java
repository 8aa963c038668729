package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class represents a filter for a result of a step.
 * 
 */
public abstract class BaseFilter implements StepFilterInterface {
   /**
    * This event is fired when the action type has been changed.
    */
   public static final String EVENT_ACTION_TYPE_CHANGED = "Action type changed";

   /**
    * The set of steps on which to apply the filter.
    */
   protected CompoundStep compoundStep;


   /**
    * The type of action performed on the result.
    */
   protected int actionType;

   /**
    * Persistent names for actionType codes 0 to 7. write and readIt must keep the same
    * code-to-name pairing, for example 6 to SPECIAL and 7 to UNION.
    */
   private static final String INITIAL_STR = "INITIAL";


   private static final String APPEND_STR = "APPEND";

   private static final String PREPEND_STR = "PREPEND";


   private static final String INSERT_STR = "INSERT";

   private static final String DIFFERENCE_STR = "DIFFERENCE";


   private static final String INTERSECT_STR = "INTERSECT";

   private static final String UNION_STR = "UNION";

   private static final String SPECIAL_STR = "SPECIAL";

   /**
    * Listeners for this filter. Events from subclasses and from watched expressions go out through
    * this list.
    */
   private List listeners = new ArrayList();

   private static final String ATTR_ACTION_TYPE = "actionType";

   /**
    * Gets the compound step for this filter.
    * 
    * @return The compound step for this filter.
    */
   public CompoundStep getCompoundStep() {
      return this.compoundStep;
   }

   /**
    * Sets the step.
    * 
    * @param compoundStep
    *           The step.
    */
   public void setCompoundStep(CompoundStep compoundStep) {
      // No listener is attached here, so changes inside the compound step do not reach this
      // filter's listeners, and no event fires for the swap.
      this.compoundStep = compoundStep;
   }

   /**
    * This method determines the type of action performed on the result
    */
   public void setActionType(int actionType) {
      // Only codes 0 to 7 are accepted as they are.
      switch (actionType) {
           case 0:
           this.actionType = actionType;
           break;
           case 1:
           this.actionType = actionType;
           break;
           case 2:
           this.actionType = actionType;
           break;
           case 3:
           this.actionType = actionType;
           break;
           case 4:
           this.actionType = actionType;
           break;
           case 5:
           this.actionType = actionType;
           break;
           case 6:
           this.actionType = actionType;
           break;
           case 7:
           this.actionType = actionType;
           break;
           default:
            Logger.error(IQMetadataResourceBundle.getStringResource("BaseFilterBadDataAction.txt"), this);
            // An out-of-range code is logged and falls back to 0 (INITIAL) instead of throwing.
            // The change event still fires.
            this.actionType = 0;
      }
      fireChangeEvent(EVENT_ACTION_TYPE_CHANGED);
   }

   /**
    * This method gets type of action performed on the result
    */
   public int getActionType() {
      return actionType;
   }

   protected abstract String getWriteElementName();

	/**
	 * Writes out a filter to the specified element in the DOM tree.
	 * 
	 * @param parent
	 *            The element in the DOM tree under which this result column
	 *            filter should be written as a subelement.
	 * 
	 * @param resources
	 * 
	 * @return The complete XML element so created.
	 */
   public Element write(Element parent, BusinessModelResourceList resources) throws MetadataException {
      Element filterElt = DOMUtil.newSubelement(parent, getWriteElementName());
      // write throws for an unknown code, while setActionType coerces one. Only a subclass writing
      // the protected field directly can reach the default branch.
      switch (actionType) {
         case 0:
            DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, INITIAL_STR);
            break;
         case 1:
            DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, APPEND_STR);
            break;
         case 2:
            DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, PREPEND_STR);
            break;
         case 3:
            DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, INSERT_STR);
            break;
         case 4:
            DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, DIFFERENCE_STR);
            break;
         case 5:
            DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, INTERSECT_STR);
            break;
         case 7:
            DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, UNION_STR);
            break;
         case 6:
           DOMUtil.setAttr(filterElt, ATTR_ACTION_TYPE, SPECIAL_STR);
           break;
         default:
            Logger.error(IQMetadataResourceBundle.getStringResource("BaseFilterBadDataItemWrite.txt"), this);
            // The whole write fails, but the subelement has already been added to the parent.
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("BaseFilterBadDataItemWrite.txt"));
      }
      return filterElt;
   }

	/**
	 * Reads in a result column filter from the DOM tree.
	 * 
	 * @param responseElement
	 *            The DOM element in the DOM tree in which this result column
	 *            filter is stored.
	 * @param elementsToObjects
	 *            A map from elements contained under the filter expression
	 *            element to the objects read from these subelements, in the
	 *            event that the object specified in the subelement could not
	 *            live directly in the DOM.
	 * @throws MetadataException
	 *             This method can throw a subclass of this type; if so, it audit
	 *             that condition.
	 */
   protected void readIt(Element responseElement, Map elementsToObjects) throws MetadataException {
      // The match is case-sensitive. A missing attribute gives whatever DOMUtil.getAttr returns,
      // and if that is null, equals throws NullPointerException.
      String actionTypeVal = DOMUtil.getAttr(responseElement, ATTR_ACTION_TYPE);
      if (actionTypeVal.equals(APPEND_STR)) {
         // Assigned directly, so no change event fires while reading.
         actionType = 1;
      } else if (actionTypeVal.equals(DIFFERENCE_STR)) {
         actionType = 4;
      } else if (actionTypeVal.equals(INITIAL_STR)) {
         actionType = 0;
      } else if (actionTypeVal.equals(INSERT_STR)) {
         actionType = 3;
      } else if (actionTypeVal.equals(INTERSECT_STR)) {
         actionType = 5;
      } else if (actionTypeVal.equals(UNION_STR)) {
         actionType = 7;
      } else if (actionTypeVal.equals(PREPEND_STR)) {
         actionType = 2;
      } else if (actionTypeVal.equals(SPECIAL_STR)) {
        actionType = 6;
      } else {
	       Logger.error(IQMetadataResourceBundle.getStringResource("BaseFilterBadDataItem.txt"), this);
	       throw new MetadataException(IQMetadataResourceBundle.getStringResource("BaseFilterBadDataItem.txt"));
      }
   }

	/**
	 * Returns a list of the resources contained within this object.
	 * 
	 * @param resourceClass
	 *            The superclass of the resource to return. This method
	 *            retrieves only resources of the specified class type.
	 * @param resourceModifiers
	 *            Any references to a resource with a resource access other
	 *            than these modifiers in the step tree rooted by this step
	 *            will not be returned. (Query.USED_RESOURCE is
	 *            recommended)
	 * 
	 * @return a list containing the resources in this step.
	 */

   public List getResources(Class resourceClass, int resourceModifiers) {
      List returnList = new ArrayList();
      /*
       * The options for this filter do not contain a business model resource.
       */
      return returnList;
   }

	/**
	 * Replace one resource with another in all business model resources.
	 * 
	 * @param originalResource
	 * @param newResource
	 * @param bmc
	 */
   public void replaceResource(BusinessModelResource originalResource,
                               BusinessModelResource newResource,
                               BusinessModel bmc) throws MetadataException {
      /*
       * This tree does not contain business model resources.
       */
   }

   public void addListener(PropertyChangeListener listener) {
      Utils.addListener(listeners, listener);
   }

	public void removeListener(PropertyChangeListener listener) {
      Utils.removeListener(listeners, listener);
   }

	public List getListeners() {
      return new ArrayList(this.listeners);
   }

	/**
	 * Called when an object this filter listens to has changed. The change is
	 * passed on to all listeners of this filter as a definition change.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
      /*
       * Steps may fire events. Propagate that event up to the listeners for this object.
       */
      Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null,
         null);
   }

	/**
	 * Fire any meaningful property-changed event. From within methods in this
	 * class, use this method instead of the full-blown Utils method.
	 */
	protected void fireChangeEvent(String changeDescription) {
      Utils.fireChangeEvent(listeners, this, changeDescription, null, null);
	}

	/**
	 * Replace any expressions matching <code>originalResource</code> with <code>newResource</code>. Takes care of
	 * adding, removing this object as a listener.
	 * 
	 * @param expression
	 *            The expression in which the resources should be replaced.
	 * @param originalResource
	 *            The resource to replace.
	 * @param newResource
	 *            The resource that will replace the old one.
	 * @param bmc
	 * 
	 * @return The new expression after the replacement of the resources. This may be the same as <code>expression</code>
	 *         if <code>originalResource</code> and <code>newResource</code> were not found in the expression tree.
	 */
   protected ExpressionInterface singleReplaceResources(ExpressionInterface expression,
                                                        BusinessModelResource originalResource,
                                                        BusinessModelResource newResource,
                                                        BusinessModel bmc) throws MetadataException {
      ExpressionInterface returnExpression;
      returnExpression =
         (ExpressionInterface) Utils.replaceResource(expression, originalResource, newResource, bmc);
      // A reference comparison: a different instance means something was replaced. When nothing
      // changed, the same object comes back and the listeners stay as they were.
      if (expression != returnExpression) {
         // Replacement was made.
         // Unregister us with the old;
         if (expression != null) {
            // Listener registration is moved from the old expression to the new one, so later
            // changes in the new tree reach this filter's listeners.
            expression.removeListener(this);
         }
         // Register us with the new;
         if (returnExpression != null) {
            returnExpression.addListener(this);
         }
      }
      return returnExpression;
   }

	/**
	 * @return A list of the reasons this filter cannot be used in a query;
	 *         empty if none have been found.
	 */

	public List getReasonsUnusable() {
      // The base class adds no reasons. Subclasses add to the list it returns, so it must be a new
      // list each call.
      List reasons = new ArrayList();
      return reasons;
   }

	public boolean isUsableInQuery() {
      return (getReasonsUnusable().size() == 0);
   }

}
