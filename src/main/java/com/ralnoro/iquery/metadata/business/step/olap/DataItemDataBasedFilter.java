package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.ExpressionPersistence03;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class represents a filter of the result of one Step.
 * 
 * A member-valued filter applies restricting row/axis members in one Step.
 * 
 * 
 */

public class DataItemDataBasedFilter extends BaseFilter implements BusinessModelResourceReferencer {
   /**
    * This type is used when the left expression has changed.
    */
   public static final String EVENT_LEFT_EXPRESSION_CHANGED = "Left expression changed";

   /**
    * This type is used when the right expression has changed.
    */
   public static final String EVENT_RIGHT_EXPRESSION_CHANGED = "Right expression changed";

   /**
    * This type is used when the comparison operator has changed.
    */
   public static final String EVENT_COMPARISON_OPERATOR_CHANGED = "Comparison operator changed";
   /**
    * The left expression. An expression representing the left side of the comparison.
    */
   private List leftExpression;

   /**
    * The operator to be applied on the members from the subquery selection.
    */
   private ComparisonOperator operator;

   /**
    * The right expression. An expression representing the right side of the comparison.
    */
   private List rightExpression;

   /**
    * Element and attribute names are persisted as written. Changing any of them, including the
    * spelling of the right-list name, breaks reading stored filters.
    */
   public static final String ELEMENT_DATA_ITEM_DATA_BASED_FILTER = "DataItemDataBasedFilter";

   private static final String ATTR_LEFT_FILTER_EXPRESSION_LIST = "leftFilterExprList";

   private static final String ATTR_RIGHT_FILTER_EXPRESSION_LIST = "rightFitlerExprList";

   private static final String ATTR_FILTER_OPERATOR = "operator";

   protected static final String ELEMENT_RESULT_ITEMS = "DataItems";

   /**
    * Class objects are looked up by name on first use and cached. They are not synchronized, so
    * concurrent first use may load a class twice, which is harmless.
    */
   static Class expressionInterfaceClass;
   static Class stringExpressionClass;
   static Class constantExpressionInterfaceClass;
   static Class promptClass;

   /**
    * Creates an empty filter; used when reading a filter in from the DOM tree.
    */
	public DataItemDataBasedFilter() {
	}

   /**
    * Each string becomes a StringExpression of type 3 on the left side. A non-null value becomes
    * one StringExpression from its toString(). Null arrays or values give empty lists.
    */
   public DataItemDataBasedFilter(String[] leftExprString, ComparisonOperator operator, Object value) {
      leftExpression = new ArrayList();
      if (leftExprString != null) {
			for (int i = 0; i < leftExprString.length; i++) {
				StringExpression se = new StringExpression();
            se.setText(leftExprString[i]);
            se.setExpressionType(3);
				leftExpression.add(se);
			}
		}
      setLeftExpression(leftExpression);
      // An operator that is not one of the six comparisons throws IllegalArgumentException from
      // within the constructor.
      setOperator(operator);
		List rightExpression = new ArrayList();
      if (value != null) {
			StringExpression se = new StringExpression();
         se.setText(value.toString());
         se.setExpressionType(3);
			rightExpression.add(se);
		}
      setRightExpression(rightExpression);
	}

	/**
	 * The field is set to an empty list first, but setLeftExpression replaces it with the filtered
	 * input.
	 */
	public DataItemDataBasedFilter(List leftExpr, ComparisonOperator operator, Object value) {
      leftExpression = new ArrayList();
      setLeftExpression(leftExpr);
      setOperator(operator);
		List rightExpression = new ArrayList();
      if (value != null) {
			StringExpression se = new StringExpression();
         se.setText(value.toString());
         se.setExpressionType(3);
			rightExpression.add(se);
		}
      setRightExpression(rightExpression);
	}

	/**
	 * Sets the left expression. Every element of the list must be an
	 * ExpressionInterface, for example a StringExpression containing a
	 * dimension name.
	 * 
	 * @param newLeftExpression A List of left expressions.
	 */
   public void setLeftExpression(List newLeftExpression) {
      // The input is normalised by Utils.getGoodInputList before its type check. The normalised
      // list is stored as the field, not the caller's list.
      List leftRightExprList = Utils.getGoodInputList(newLeftExpression);
      /*
       * Verify that the objects in `leftRightExprList' are all ExpressionInterface objects.
       */
      Utils.ensureProperArgumentTypes(leftRightExprList,
         new Class[] {
            expressionInterfaceClass == null ? (expressionInterfaceClass =
               loadClass("com.ralnoro.iquery.metadata.expr.ExpressionInterface"))
            : expressionInterfaceClass });

      this.leftExpression = leftRightExprList;
      fireChangeEvent(EVENT_LEFT_EXPRESSION_CHANGED);
   }

   public List getLeftExpression() {
      return new ArrayList(this.leftExpression);
   }

   /**
    * Sets the operator to be used in the member comparison.
    * 
    * @param newOperator The operator to be used in the member comparison.
    */

   public void setOperator(ComparisonOperator newOperator) {
      // Only the six ordering and equality comparisons are allowed. Null or any other operator is
      // rejected without a change to the current one.
      if (newOperator == ComparisonOperator.COMPARE_EQ
         || newOperator == ComparisonOperator.COMPARE_GE
         || newOperator == ComparisonOperator.COMPARE_GT
         || newOperator == ComparisonOperator.COMPARE_LE
         || newOperator == ComparisonOperator.COMPARE_LT
         || newOperator == ComparisonOperator.COMPARE_NEQ) {
         operator = newOperator;
         fireChangeEvent(EVENT_COMPARISON_OPERATOR_CHANGED);
      } else {
		Logger.error(IQMetadataResourceBundle.getStringResource("DataItemDataBasedFilterBadOperator.txt"), this);
		throw new IllegalArgumentException();
	}
   }

   public ComparisonOperator getOperator() {
      return this.operator;
   }

   /**
    * Sets the right expression. The right side of the expression may be a StringExpression, a constant expression or
    * a Prompt. This method takes some combination of these forms and stores it as a List.
    * 
    * @param newRightExpression A List of expressions which will form the right side of the comparison.
    */

   public void setRightExpression(List newRightExpression) {
      List leftRightExprList =
		(List) newRightExpression;

      // The right side takes StringExpression, ConstantExpressionInterface or Prompt items. The
      // later casts in replaceResource and getReasonsUnusable rely on this check.
      leftRightExprList = Utils.getGoodInputList(leftRightExprList);

      /*
       * Verify that the objects in `leftRightExprList' are all StringExpression, ConstantExpressionInterface or
       * Prompt objects.
       */
      Utils.ensureProperArgumentTypes(leftRightExprList,
         new Class[] {
            stringExpressionClass == null ? (stringExpressionClass =
               loadClass("com.ralnoro.iquery.metadata.expr.StringExpression"))
            : stringExpressionClass,
            constantExpressionInterfaceClass == null ? (constantExpressionInterfaceClass =
               loadClass("com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface"))
            : constantExpressionInterfaceClass,
            promptClass == null ? (promptClass =
               loadClass("com.ralnoro.iquery.metadata.business.Prompt")) : promptClass });

      this.rightExpression = leftRightExprList;
      fireChangeEvent(EVENT_RIGHT_EXPRESSION_CHANGED);
   }

   public List getRightExpression() {
      return new ArrayList(this.rightExpression);
   }

	/**
	 * Returns a copy of the list of resources contained within this object.
	 * 
	 * @param resourceClass
	 *            the subclass of the resource to return.
	 * @param resourceModifiers
	 *            the set of resource modifiers that qualify an object for
	 *            insertion in this list.
	 */

	public List getResources(Class resourceClass, int resourceModifiers) {
		resourceClass = Utils.verifyResourceClass(resourceClass);
		List returnList = new ArrayList();
      // Resources from the left side are collected before those from the right, so the order of
      // the result follows that.
      int max = leftExpression.size();
      for (int i = 0; i < max; i++) {
         Object ei = leftExpression.get(i);
         Utils.addResource(returnList, ei, resourceClass, resourceModifiers);
		}
      max = rightExpression.size();
		for (int i = 0; i < max; i++) {
         Object ei = rightExpression.get(i);
         Utils.addResource(returnList, ei, resourceClass, resourceModifiers);
      }
      return returnList;
	}

	/**
	 * Replaces all of the resources within this object that match <code>resource</code> by <code>replacementResource</code>.
	 * 
	 * @param resource
	 *            The resource that should be replaced.
	 * @param replacementResource
	 *            The resource that should be used to replace instances of
	 *            <code>resource</code> in this object.
	 * @throws MetadataException
	 */

	public void replaceResource(BusinessModelResource resource, BusinessModelResource replacementResource, BusinessModel businessModel) throws MetadataException {
      int max = leftExpression.size();
		for (int i = 0; i < max; i++) {
			Object ito = leftExpression.get(i);
			// Only ExpressionInterface items on the left are replaced. Each slot is overwritten
			// with the result, which may be the same object.
			if (ito instanceof ExpressionInterface) {
				ExpressionInterface replacementExpression =
					((ExpressionInterface) ito);
				replacementExpression =
					singleReplaceResources(replacementExpression,
                                          resource, replacementResource, businessModel);
            leftExpression.set(i, replacementExpression);
			}
      }
		max = rightExpression.size();
		for (int i = 0; i < max; i++) {
			ExpressionInterface replacementExpression =
				((ExpressionInterface) rightExpression.get(i));
			replacementExpression =
				singleReplaceResources(replacementExpression,
                                       resource, replacementResource, businessModel);
         rightExpression.set(i, replacementExpression);
		}
	}

	/**
	 * @return A list of the reasons this filter cannot be used in a query;
	 *         empty if none have been found.
	 */

   public List getReasonsUnusable() {
      List reasons = super.getReasonsUnusable();
      for (Iterator iter = leftExpression.iterator(); iter.hasNext();) {
			Object ito = iter.next();
			if (ito instanceof ExpressionInterface) {
				reasons.addAll(((ExpressionInterface) ito).getReasonsUnusable());
			}
		}
      // An empty side adds a Reason with codes 61 (left) or 62 (right), so a filter missing either
      // side is unusable.
      if (leftExpression.size() == 0) {
			reasons.add(new Reason(this, 2, 61,
                                "DataItemDataBasedFilterEmptyLeft.txt", new String[] {}));
		}
      for (Iterator iter = rightExpression.iterator(); iter.hasNext();) {
			reasons.addAll(((ExpressionInterface) iter.next()).getReasonsUnusable());
		}
      if (rightExpression.size() == 0) {
			reasons.add(new Reason(this, 2, 62,
                                "DataItemDataBasedFilterEmptyRight.txt", new String[] {}));
		}
      return reasons;
   }

   protected String getWriteElementName() {
      return ELEMENT_DATA_ITEM_DATA_BASED_FILTER;
   }

	/**
	 * Writes out a filter to the specified element in the DOM tree.
	 * 
	 * @param parent
	 *            The element in the DOM tree under which this result column
	 *            filter should be written as a subelement.
	 * 
	 * @return The complete XML element so created.
	 */

   public Element write(Element parent, BusinessModelResourceList resources) throws MetadataException {
      Element filterElement = super.write(parent, resources);
      // Assumes the operator is set. A filter built with the no-arg constructor and never given an
      // operator fails here.
      DOMUtil.setAttr(filterElement, ATTR_FILTER_OPERATOR, operator.getPersistentForm());
      BusinessModelImpl bmr = (BusinessModelImpl) resources.getBusinessModel();
      ExpressionPersistence03 helper = new ExpressionPersistence03(bmr);
      // An empty side writes no list element. readIt then asks for a missing child element.
      if (leftExpression != null && leftExpression.size() > 0) {
         Element leftExprList = DOMUtil.newSubelement(filterElement, ATTR_LEFT_FILTER_EXPRESSION_LIST);
         for (Iterator iter = this.leftExpression.iterator(); iter.hasNext();) {
			Object expr = iter.next();
			if (expr instanceof ExpressionInterface) {
				ExpressionInterface ei = (ExpressionInterface) expr;
				helper.writeExpr(ei, leftExprList, resources);
			}
		}
      }
      if (rightExpression != null && rightExpression.size() > 0) {
         Element rightExprList = DOMUtil.newSubelement(filterElement, ATTR_RIGHT_FILTER_EXPRESSION_LIST);
         for (Iterator iter = this.rightExpression.iterator(); iter.hasNext();) {
			Object expr = iter.next();
            // The type is checked in this order. An object that matches several interfaces is
            // written by the first branch it matches.
            if (expr instanceof StringExpression) {
               helper.writeExpr((StringExpression) expr, rightExprList, resources);
            } else if (expr instanceof ConstantExpressionInterface) {
               helper.writeExpr((ConstantExpressionInterface) expr, rightExprList, resources);
            } else if (expr instanceof Prompt) {
               helper.writeExpr((Prompt) expr, rightExprList, resources);
            } else {
			   // The log key names the left side even though this branch handles right-side items.
			   Logger.error(IQMetadataResourceBundle.getStringResource("DataItemDataBasedFilterBadLeft.txt"), this);
			   throw new IllegalArgumentException();
		   }
		}
      }

      return filterElement;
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
	 * @param businessModel
	 * 
	 * @throws MetadataException
	 */

	protected void readIt(Element responseElement, Map elementsToObjects, BusinessModel businessModel) throws MetadataException {
      super.readIt(responseElement, elementsToObjects);
		String operatorString =
         DOMUtil.getAttr(responseElement, ATTR_FILTER_OPERATOR);
      // The operator is taken from its persistent form without going through setOperator, so there
      // is no check against the six allowed comparisons and no event.
      this.operator = ComparisonOperator.fromPersistentForm(operatorString);
      BusinessModelImpl bmi = (BusinessModelImpl) businessModel;
      ExpressionPersistence03 helper = new ExpressionPersistence03(bmi);
      // READ LEFT FILTER EXPRESSION

		Element leftExprListElement =
         DOMUtil.getSpecificKidElement(responseElement, ATTR_LEFT_FILTER_EXPRESSION_LIST);
		// The list is reused when it exists. After the no-arg constructor it is null, so a new
		// list is made.
		if (this.leftExpression != null) {
         this.leftExpression.clear();
		} else {
         this.leftExpression = new ArrayList();
      }
		List list =
			helper.getKidObjects(leftExprListElement, elementsToObjects);
		this.leftExpression.addAll(list);
      // READ RIGHT FILTER EXPRESSION

		Element rightExprListElement =
         DOMUtil.getSpecificKidElement(responseElement,
							   ATTR_RIGHT_FILTER_EXPRESSION_LIST);
		if (this.rightExpression != null) {
         this.rightExpression.clear();
		} else {
         this.rightExpression = new ArrayList();
      }
		List listr =
			helper.getKidObjects(rightExprListElement, elementsToObjects);
		this.rightExpression.addAll(listr);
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
	 * @param businessModel
	 * 
	 * @return A completely read DataItemDataBasedFilter object.
	 * @throws MetadataException
	 */

	public static DataItemDataBasedFilter read(Element responseElement, Map elementsToObjects, BusinessModel businessModel) throws MetadataException {
		DataItemDataBasedFilter theFilter = new DataItemDataBasedFilter();
      theFilter.readIt(responseElement, elementsToObjects, businessModel);
      return theFilter;
   }

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is turned into an Error, because callers of the setters cannot
			// recover from it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
