package com.ralnoro.iquery.metadata.business.step;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.impl.StepFactory;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class represents an object known as a CompoundStep. A compound step represents one component of a query.
 * 
 * A compound step is a container for a series of substeps in one of a multitude of formats.
 * 
 * Not all formats need to be nested--if an item is made up of items that have no hierarchy, they are placed under the
 * Step directly.
 * 
 */

public class CompoundStep implements StepInterface {
   /** Event generated when the negation attribute has changed. */
   public static final String EVENT_NEGATION_CHANGED = "The negation attribute has changed";

   /** Event generated when the list of steps changed. */
   public static final String EVENT_STEPS_CHANGED = "The list of steps changed";

   /** An event generated when the condition type has changed. */
   public static final String EVENT_CONDITION_TYPE_CHANGED = "The condition type changed";

   /** AND Condition type. */
   public static final String AND_CONDITION = "AND";

   /** OR Condition type. */
   public static final String OR_CONDITION = "OR";

   /** The list of steps in this compound step. */
   private List steps;
   /**
    * Conditions between substeps, kept in the order they were set. Nothing here ties their count
    * to the number of steps.
    */
   private List typeOfSteps;
   /**
    * Receives change events from this step and from its substeps, since each added substep gets
    * this object as a listener.
    */
   private List listeners = new ArrayList();
   private boolean negateThisExpression = false; // default
   public static final String ELEMENT_COMPOUND_STEP = "CompoundStep";
   public static final String ATTR_COMPOUND_STEP_CONDITION = "CompoundStepConditions";
   private static final String ATTR_NEGATE = "NegativeCompoundStep";

   /**
    * The constructor for a CompoundStep. Calls the superclass constructor.
    */
   public CompoundStep() {
      super();
      // Both lists start empty, so a new step writes no substeps and an empty condition attribute.
      this.steps = new ArrayList();
      this.typeOfSteps = new ArrayList();
   }

   /**
    * This method adds one step to this CompoundStep.
    * 
    * @param step
    *           the new step to be added.
    */
   public void addStep(StepInterface step) {
      Utils.ensureNonNullArgument(step);
      // The step is appended at the end. The same instance can be added twice, and would then
      // appear twice in steps.
      steps.add(step);
      // Registering as listener lets substep changes bubble up through propertyChange as a
      // definition change.
      step.addListener(this);
      fireChangeEvent(EVENT_STEPS_CHANGED);
   }


   /**
    * A query item can be negated.
    * 
    * @return true if this query item is negated.
    */
   public boolean isNegated() {
      return negateThisExpression;
   }

   /**
    * Set the negated attribute for this query item.
    * 
    * @param negate
    *           true if this query item should be negated.
    */
   public void setNegated(boolean negate) {
      this.negateThisExpression = negate;
      fireChangeEvent(EVENT_NEGATION_CHANGED);
   }

   /**
    * Sets the type of condition. Permissible values are "AND" or "OR".
    * 
    * @param conditionType
    *           condition indicator
    */
   public void setConditionType(String conditionType) {
      // The comparison ignores case, but the value is stored as given, so "and" is kept in lower
      // case and is written out that way.
      if (AND_CONDITION.equalsIgnoreCase(conditionType)) {
         // Each call appends another condition and never replaces one. Calling this twice with
         // "AND" leaves two entries.
         typeOfSteps.add(conditionType);
      } else if (OR_CONDITION.equalsIgnoreCase(conditionType)) {
         typeOfSteps.add(conditionType);
      } else {
         Logger.error(
            IQMetadataResourceBundle.getStringResource("CompoundStepNotANDOR.txt"),
            this);
         // On null or any other value, nothing is stored and no change event fires.
         throw new IllegalArgumentException();
      }
      fireChangeEvent(EVENT_CONDITION_TYPE_CHANGED);
   }

   /**
    * This method returns all of the steps in this query step.
    * 
    * @return all the step
    */
   public List getSteps() {
      // A copy is returned, so callers cannot add or remove substeps without going through
      // addStep.
      return new ArrayList(steps);
   }

   /**
    * This method returns the conditions(AND/OR) between the substeps.
    * 
    * @return all the conditions
    */
   public List getStepsConditions() {
      return new ArrayList(typeOfSteps);
   }

	/**
	 * Writes out a compound step to the specified element in the DOM tree.
	 * 
	 * @param parent
	 *            The element in the DOM tree under which this compound step
	 *            should be written as a subelement.
	 * @return The complete XML element so created.
	 * @throws MetadataException
	 *             This method can throw a subclass of this type; if so, it audit
	 *             that condition.
	 */
   public Element write(Element parent, BusinessModelResourceList resources) throws MetadataException {
      Element compoundStepElement = DOMUtil.newSubelement(parent, ELEMENT_COMPOUND_STEP);
      // The negation flag is written before the children, and the conditions after them. Callers
      // that read back depend on these attribute names, not on this order.
      DOMUtil.setBooleanAttr(compoundStepElement, ATTR_NEGATE, isNegated());
      for (Iterator iter = steps.iterator(); iter.hasNext();) {
         StepInterface step = (StepInterface) iter.next();
         // Each substep writes its own subelement under this one, in list order. The order matters
         // because conditions are read back by position.
         step.write(compoundStepElement, resources);
      }
      DOMUtil.setMultiValueAttr(compoundStepElement, ATTR_COMPOUND_STEP_CONDITION, typeOfSteps);
      return compoundStepElement;
   }

	/**
	 * Reads in a compound step.
	 * 
	 * @param queryItemElement
	 *            The element under which this compound step is stored.
	 * @param elementsToObjects
	 *            A map from elements contained under the queryExpression element
	 *            to the objects read from these subelements, in the event that
	 *            the object specified in the subelement could not live directly
	 *            in the DOM.
	 * @param businessModel
	 * @throws MetadataException
	 *             This method can throw a subclass of this type; if so, it audit
	 *             that condition.
	 */
   private void readIt(Element queryItemElement, Map elementsToObjects, BusinessModel businessModel) throws MetadataException {
      boolean isNegated = DOMUtil.getBooleanAttr(queryItemElement, ATTR_NEGATE);
      // setNegated fires an event, but a freshly built step has no listeners yet, so nothing
      // receives it.
      setNegated(isNegated);
      for (Iterator kidelts = DOMUtil.getKidElements(queryItemElement).iterator(); kidelts.hasNext();) {
         Element subelt = (Element) kidelts.next();
         // Child elements that StepFactory cannot turn into a step (null) are skipped silently.
         // The steps list can therefore end up shorter than the written list.
         StepInterface step = StepFactory.read(subelt, elementsToObjects, businessModel);
         if (step != null) {
            // Added directly rather than through addStep, so no per-step change event fires while
            // reading.
            this.steps.add(step);
            step.addListener(this);
         }
      }
		List conditions = DOMUtil.getMultiValueAttr(queryItemElement, ATTR_COMPOUND_STEP_CONDITION);
      // Replaces the list rather than appending to it. From here on the list is whatever DOMUtil
      // returned, not the one made in the constructor.
      this.typeOfSteps = conditions;
   }

	/**
	 * Reads in a compound step.
	 * 
	 * @param queryItemElement
	 *            The element under which this compound step is stored.
	 * @param elementsToObjects
	 *            A map from elements contained under the queryExpression element
	 *            to the objects read from these subelements, in the event that
	 *            the object specified in the subelement could not live directly
	 *            in the DOM.
	 * @param businessModel
	 * @return A completely read CompoundStep.
	 * @throws MetadataException
	 *             This method can throw a subclass of this type; if so, it audit
	 *             that condition.
	 */

   public static CompoundStep read(Element queryItemElement, Map elementsToObjects, BusinessModel businessModel) throws MetadataException {
      // The step is built and filled before any listener can attach, so the read produces no
      // outside events.
      CompoundStep theStep = new CompoundStep();
      theStep.readIt(queryItemElement, elementsToObjects, businessModel);
      return theStep;
   }

   /**
    * Returns a list of the resources contained within this step.
    * 
    * @param resourceClass
    *           The superclass of the resource to return. This method retrieves only resources of the specified class type.
    * @param resourceModifiers
    *           Any references to a resource with a resource access other than these modifiers in the step tree rooted by
    *           this step will not be returned. (Query.USED_RESOURCE is recommended).
    * 
    * @return A new list containing the resources in this step.
    */
   public List getResources(Class resourceClass, int resourceModifiers) {
      List returnList = new ArrayList();
      // Do nothing. Steps can never contain their own business model
      // resources.
      return returnList;
   }

	/**
	 * Replace one resource with another in all business model resources.
	 * 
	 * @param originalResource
	 * @param newResource
	 * @param parent
	 * @throws MetadataException
	 *             This method can throw a subclass of this type; if so, it audit
	 *             that condition.
	 */

   public void replaceResource(BusinessModelResource originalResource, BusinessModelResource newResource, BusinessModel parent) throws MetadataException {
      // Do nothing--business model resources are never stored under a step.
   }

   /**
    * Informs all listeners of a change to this compound step.
    * 
    * @param changeState
    *           A description of the change.
    */
   protected void fireChangeEvent(String changeState) {
      // The old and new values are always null here. Listeners can tell changes apart only by the
      // description string.
      Utils.fireChangeEvent(listeners, this, changeState, null, null);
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

	public List getReasonsUnusable() {
      List result = new ArrayList();
      return result;
   }

	public boolean isUsableInQuery() {
      // Always true, because getReasonsUnusable always returns an empty list.
      return getReasonsUnusable().size() == 0;
   }

	/**
	 * Any event from a substep is sent on with a generic definition-changed name. The original
	 * event name is dropped.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
      /*
       * Steps may fire events. Propagate that event up to the listeners for this object.
       */
      Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null,
         null);
   }
}
