/*
 * Models a filter condition made of an expression to filter, a left list and a right list of
 * operands, and a comparison operator between the two lists. Each list entry is an
 * ExpressionInterface or a DataItem. Every setter stores its value and then fires a named change
 * event. The list getters hand out copies, so editing a returned list leaves this object
 * unchanged. getResources gathers business model resources from the filtered expression and both
 * lists, replaceResource swaps resources inside the list entries, getReasonsUnusable reports what
 * keeps the condition from being usable, and clone rebuilds both lists through the setters.
 */
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataBasedFilterExpression extends com.ralnoro.iquery.metadata.expr.ConditionalExpression implements com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer {
	public static final String EVENT_WHAT_TO_FILTER_CHANGED = "What to filter changed";
   public static final String EVENT_COMPARISON_OPERATOR_CHANGED = "Comparison operator changed";
   public static final String EVENT_LEFT_EXPRESSION_CHANGED = "Left expression changed";
   public static final String EVENT_RIGHT_EXPRESSION_CHANGED = "Right expression changed";

   /**
    * The expression whose values are filtered; it may stay null, in which case clone skips it and
    * getResources passes null on to Utils.addResource.
    */
   protected com.ralnoro.iquery.metadata.expr.ExpressionInterface whatToFilter = null;
   /**
    * Left operands, each checked by setLeftExpression to be an ExpressionInterface or a DataItem;
    * an empty list is reported by getReasonsUnusable.
    */
   protected List leftExpr = new ArrayList();
   /**
    * Comparison between the left and right lists; null is allowed here, but getReasonsUnusable
    * reports it.
    */
   protected com.ralnoro.iquery.metadata.expr.ComparisonOperator operator = null;
   /**
    * Right operands, held under the same rules as leftExpr.
    */
   protected List rightExpr = new ArrayList();

   public void setWhatToFilter(com.ralnoro.iquery.metadata.expr.ExpressionInterface e) {
      whatToFilter = e;
      fireChangeEvent(EVENT_WHAT_TO_FILTER_CHANGED);
   }

	public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToFilter() {
		return whatToFilter;
	}

   public com.ralnoro.iquery.metadata.expr.ComparisonOperator getComparisonOperator() {
      return operator;
   }

   public void setComparisonOperator(com.ralnoro.iquery.metadata.expr.ComparisonOperator c) {
      operator = c;
      fireChangeEvent(EVENT_COMPARISON_OPERATOR_CHANGED);
   }

   /**
    * The input is normalised and type-checked before the assignment and the event, so if the check
    * throws, the old list stays and no event fires.
    */
   public void setLeftExpression(List l) {
      List inputList = Utils.getGoodInputList(l);
      // The two allowed classes are loaded by name on first use and cached in the static fields,
      // so later calls reuse the same Class objects.
      Class[] validClasses = new Class[] {
         (expressionInterfaceClass != null) ? expressionInterfaceClass : (expressionInterfaceClass = loadClass("com.ralnoro.iquery.metadata.expr.ExpressionInterface")),
         (dataItemClass != null) ? dataItemClass : (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem"))
      };
      Utils.ensureProperArgumentTypes(inputList, validClasses);
      leftExpr = inputList;
      fireChangeEvent(EVENT_LEFT_EXPRESSION_CHANGED);
   }

   /**
    * Returns a fresh copy; changes must go back through setLeftExpression to be validated and to
    * fire the event.
    */
   public List getLeftExpression() {
      return new ArrayList(leftExpr);
   }

   /**
    * Same normalising, type check and ordering as setLeftExpression, applied to the right operand
    * list.
    */
   public void setRightExpression(List l) {
      List inputList = Utils.getGoodInputList(l);
      Class[] validClasses = new Class[] {
         (expressionInterfaceClass != null) ? expressionInterfaceClass : (expressionInterfaceClass = loadClass("com.ralnoro.iquery.metadata.expr.ExpressionInterface")),
         (dataItemClass != null) ? dataItemClass : (dataItemClass = loadClass("com.ralnoro.iquery.metadata.business.DataItem"))
      };
      Utils.ensureProperArgumentTypes(inputList, validClasses);
      rightExpr = inputList;
      fireChangeEvent(EVENT_RIGHT_EXPRESSION_CHANGED);
   }

   public List getRightExpression() {
      return new ArrayList(rightExpr);
   }

   /**
    * Collects resources from whatToFilter, then each left entry, then each right entry into one
    * new list, in that order; resourceClass is first passed through Utils.verifyResourceClass and
    * maxLength is handed unchanged to every Utils.addResource call.
    */
   public List getResources(Class resourceClass, int maxLength) {
      int count;
      resourceClass = Utils.verifyResourceClass(resourceClass);
      List l = new ArrayList();
      Utils.addResource(l,
                        whatToFilter,
                        resourceClass,
                        maxLength);
      count = leftExpr.size();
      for (int i = 0; i < count; i++) {
         Utils.addResource(l,
                           leftExpr.get(i),
                           resourceClass,
                           maxLength);
      }
      count = rightExpr.size();
      for (int i = 0; i < count; i++) {
         Utils.addResource(l,
                           rightExpr.get(i),
                           resourceClass,
                           maxLength);
      }
      return l;
   }

   /**
    * Rewrites the entries of both operand lists in place with the superclass's
    * singleReplaceResources; whatToFilter and the operator are left as they are.
    */
   public void replaceResource(com.ralnoro.iquery.metadata.business.BusinessModelResource oldResource,
                               com.ralnoro.iquery.metadata.business.BusinessModelResource newResource,
                               com.ralnoro.iquery.metadata.business.BusinessModel model)
   throws com.ralnoro.iquery.metadata.MetadataException {
      int count;
      com.ralnoro.iquery.metadata.expr.ExpressionInterface expr;
      count = leftExpr.size();
      for (int i = 0; i < count; i++) {
         Object o = leftExpr.get(i);
         // The ExpressionInterface test comes first; a DataItem entry is replaced by the result
         // for its inner expression, so afterwards that slot holds an ExpressionInterface instead
         // of the DataItem, and entries of any other type stay unchanged.
         if (o instanceof com.ralnoro.iquery.metadata.expr.ExpressionInterface) {
            expr = singleReplaceResources((com.ralnoro.iquery.metadata.expr.ExpressionInterface) o,
                                          oldResource,
                                          newResource,
                                          model);
            leftExpr.set(i, expr);
         }
         else if (o instanceof com.ralnoro.iquery.metadata.business.DataItem) {
            expr = singleReplaceResources(((com.ralnoro.iquery.metadata.business.DataItem) o).getExpression(),
                                          oldResource,
                                          newResource,
                                          model);
            leftExpr.set(i, expr);
         }
      }
      // Same in-place pass over the right list.
      count = rightExpr.size();
      for (int i = 0; i < count; i++) {
         Object o = rightExpr.get(i);
         if (o instanceof com.ralnoro.iquery.metadata.expr.ExpressionInterface) {
            expr = singleReplaceResources((com.ralnoro.iquery.metadata.expr.ExpressionInterface) o,
                                          oldResource,
                                          newResource,
                                          model);
            rightExpr.set(i, expr);
         }
         else if (o instanceof com.ralnoro.iquery.metadata.business.DataItem) {
            expr = singleReplaceResources(((com.ralnoro.iquery.metadata.business.DataItem) o).getExpression(),
                                          oldResource,
                                          newResource,
                                          model);
            rightExpr.set(i, expr);
         }
      }
   }

   /**
    * Results from the nested checks, the empty-list cases and the null operator all land in one
    * list; the empty-list and null-operator cases add Reason objects, while a wrongly typed entry
    * adds a plain String, so consumers must handle both kinds.
    */
   public List getReasonsUnusable() {
      List<Object> l = new ArrayList<Object>();
      Object o;

      for (int i=0, n=leftExpr.size(); i < n; i++) {
         o = leftExpr.get(i);
         // Here a DataItem is tested first and is judged by its inner expression; both kinds use
         // the same null-subexpression message key.
         if (o instanceof com.ralnoro.iquery.metadata.business.DataItem) {
            l.addAll(getReasonsExprIsUnusableAsExpressionArg(((com.ralnoro.iquery.metadata.business.DataItem) o).getExpression(),
                                                             "Expression.ReferencesNullSubexpression.txt"));
         }
         else if (o instanceof com.ralnoro.iquery.metadata.expr.ExpressionInterface) {
            l.addAll(getReasonsExprIsUnusableAsExpressionArg((com.ralnoro.iquery.metadata.expr.ExpressionInterface) o,
                                                             "Expression.ReferencesNullSubexpression.txt"));
         }
         else {
            l.add("Entry in left expression must be ExpressionInterface or DataItem");
         }
      }

      // An empty left list has no entries to check, so this Reason is then the only left-side
      // entry in the result.
      if (leftExpr.size() == 0) {
         l.add(new com.ralnoro.iquery.metadata.business.Reason(this,
                                              2,
                                              35,
                                              "DataBasedFilterExpression.HasEmptyLeftExpressionList.txt",
                                              new String[0]));
      }

      // The right list is checked the same way as the left one.
      for (int i=0, n=rightExpr.size(); i < n; i++) {
         o = rightExpr.get(i);
         if (o instanceof com.ralnoro.iquery.metadata.business.DataItem) {
            l.addAll(getReasonsExprIsUnusableAsExpressionArg(((com.ralnoro.iquery.metadata.business.DataItem) o).getExpression(),
                                                             "Expression.ReferencesNullSubexpression.txt"));
         }
         else if (o instanceof com.ralnoro.iquery.metadata.expr.ExpressionInterface) {
            l.addAll(getReasonsExprIsUnusableAsExpressionArg((com.ralnoro.iquery.metadata.expr.ExpressionInterface) o,
                                                             "Expression.ReferencesNullSubexpression.txt"));
         }
         else {
            l.add("Entry in left expression must be ExpressionInterface or DataItem");
         }
      }

      if (rightExpr.size() == 0) {
         l.add(new com.ralnoro.iquery.metadata.business.Reason(this,
                                              2,
                                              36,
                                              "DataBasedFilterExpression.HasEmptyRightExpressionList.txt",
                                              new String[0]));
      }

      // A missing operator is reported last, after both lists.
      if (operator == null) {
         l.add(new com.ralnoro.iquery.metadata.business.Reason(this,
                                              2,
                                              37,
                                              "DataBasedFilterExpression.HasNullComparisonOperator.txt",
                                              new String[0]));

      }

      return l;
   }

   /**
    * super.clone gives a shallow copy that still points at this object's whatToFilter and lists;
    * each part is then replaced through its setter, so each replacement also fires the usual
    * change event on the copy.
    */
   public Object clone()
   throws CloneNotSupportedException {
		int count;
      DataBasedFilterExpression e = (DataBasedFilterExpression) super.clone();
      // whatToFilter is cloned whenever it is non-null; when it is null the copy keeps the null
      // from the shallow copy.
      if (whatToFilter != null) {
      	e.setWhatToFilter((ExpressionInterface)(whatToFilter.clone()));
      }

      // copy the left list
      List l = new ArrayList();
      Object o = null;

		count = leftExpr.size();
      // Each entry is unwrapped, cloned or shared as below; an entry that is neither a DataItem
      // nor an ExpressionInterface is not added to the copy.
      for (int i = 0; i < count; i++) {
			o = leftExpr.get(i);
         // A DataItem is not copied itself; the copy's list receives its inner expression instead.
         if (o instanceof com.ralnoro.iquery.metadata.business.DataItem) {
            ExpressionInterface subExpr = ((DataItem) o).getExpression();
            // Entries that are BusinessModelResource objects are shared with the copy rather than
            // cloned, so the clone's list keeps the same length as the original's.
            if (!(subExpr instanceof com.ralnoro.iquery.metadata.business.BusinessModelResource)) {
            	l.add(subExpr.clone());
            }
            else {
               l.add(subExpr);
            }
         }
         else if (o instanceof com.ralnoro.iquery.metadata.expr.ExpressionInterface) {
         	ExpressionInterface subExpr = (ExpressionInterface) o;
            // BusinessModelResource entries are added by reference, so the original and the copy
            // point at the same resource object, while other expressions get their own clone.
            if (!(subExpr instanceof com.ralnoro.iquery.metadata.business.BusinessModelResource)) {
               l.add(subExpr.clone());
            }
            else {
               l.add(subExpr);
            }
         }
      }
      // Going through the setter re-runs the type check and replaces the list reference the
      // shallow copy still shared with this object.
      e.setLeftExpression(l);

      // now copy the right list
      l = new ArrayList();
		// The right list is copied with the same unwrap, clone or share rules.
		count = rightExpr.size();
      for (int i = 0; i < count; i++) {
			o = rightExpr.get(i);
         if (o instanceof com.ralnoro.iquery.metadata.business.DataItem) {
         	ExpressionInterface subExpr = ((DataItem) o).getExpression();
            if (!(subExpr instanceof com.ralnoro.iquery.metadata.business.BusinessModelResource)) {
               l.add(subExpr.clone());
            }
            else {
               l.add(subExpr);
            }
         }
         else if (o instanceof com.ralnoro.iquery.metadata.expr.ExpressionInterface) {
            ExpressionInterface subExpr = (ExpressionInterface) o;
            if (!(subExpr instanceof com.ralnoro.iquery.metadata.business.BusinessModelResource)) {
               l.add(subExpr.clone());
            }
            else {
               l.add(subExpr);
            }
         }
      }
      e.setRightExpression(l);
      return e;
   }

   public String toString() {
      // Joins the four parts with spaces inside one pair of parentheses, each part formatted by
      // Utils.toString.
      return "(" + Utils.toString(whatToFilter) + " " + Utils.toString(leftExpr) + " " + Utils.toString(operator)
		+ " " + Utils.toString(rightExpr) + ")";
   }

   /**
    * Cached Class objects for the two allowed list entry types, filled lazily by the two list
    * setters.
    */
   static Class expressionInterfaceClass;
   static Class dataItemClass;

   /**
    * Looks up a class by fully qualified name through Class.forName, which uses the class loader
    * of this class.
    */
   static Class loadClass(String className) {
     try {
       return Class.forName(className);
     }
     catch (ClassNotFoundException cnfe) {
       // Rethrow the checked exception as an unchecked NoClassDefFoundError.
       throw new NoClassDefFoundError(cnfe.getMessage());
     }
  }
}
