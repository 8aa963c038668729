/*
 * Models a membership test: an expression to compare is checked against a list of member
 * expressions, and a flag turns IN into NOT IN. The setters store the value and fire a named
 * change event, and getMemberNames returns a copy. getResources and replaceResource cover the
 * compared expression and every member. getReasonsUnusable checks the compared expression and each
 * member and flags an empty member list. clone gives the copy its own member list with cloned
 * entries.
 */
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;

public class MemberFilterExpression
   extends com.ralnoro.iquery.metadata.expr.ConditionalExpression
   implements com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer {

   // events
   public static final String EVENT_WHAT_TO_COMPARE_CHANGED = "What to compare changed";
   public static final String EVENT_MEMBER_NAMES_CHANGED = "Member names changed";
   public static final String EVENT_NEGATION_CHANGED = "The negation attribute has changed";

   // data members
   private com.ralnoro.iquery.metadata.expr.ExpressionInterface whatToCompare;
   /**
    * This list object is only cleared and refilled by setMemberNames; clone is the only place that
    * assigns a new list.
    */
   private List memberNames = new ArrayList();

   /**
    * Allowed type set for member entries, shared by every setMemberNames call.
    */
   private static final Class[] EXPRESSIONS_ONLY = new Class[] {
      com.ralnoro.iquery.metadata.expr.ExpressionInterface.class};

   /**
    * When true, toString prints NOT IN; getResources, replaceResource and getReasonsUnusable do
    * not read it.
    */
   private boolean negateThisExpression = false;

   // member functions
   public void setWhatToCompare(com.ralnoro.iquery.metadata.expr.ExpressionInterface newExpr) {
      whatToCompare = newExpr;
      fireChangeEvent(EVENT_WHAT_TO_COMPARE_CHANGED);
   }

   public com.ralnoro.iquery.metadata.expr.ExpressionInterface getWhatToCompare() {
      return whatToCompare;
   }

   public void setMemberNames(List newMembers) {
      // The input is normalised and type-checked before the stored list is touched, so if the
      // check throws, the old members stay.
      List inputList = Utils.getGoodInputList(newMembers);
      Utils.ensureProperArgumentTypes(inputList, EXPRESSIONS_ONLY);

      memberNames.clear();
      memberNames.addAll(inputList);

      fireChangeEvent(EVENT_MEMBER_NAMES_CHANGED);
   }

   public List getMemberNames() {
      return new ArrayList(memberNames);
   }

   public boolean isNegated() {
      return negateThisExpression;
   }

   public void setIsNegated(boolean b) {
      negateThisExpression = b;
      fireChangeEvent(EVENT_NEGATION_CHANGED);
   }

   /**
    * Gathers resources from whatToCompare first, then from each member in list order, into a new
    * list.
    */
   public List getResources(Class resourceClass, int maxLength) {
      resourceClass = Utils.verifyResourceClass(resourceClass);
      List l = new ArrayList();
      Utils.addResource(l,
                        whatToCompare,
                        resourceClass,
                        maxLength);
      int count = memberNames.size();
      for (int i = 0; i < count; i++) {
         Utils.addResource(l,
                           memberNames.get(i),
                           resourceClass,
                           maxLength);
      }
      return l;
   }

   public void replaceResource(com.ralnoro.iquery.metadata.business.BusinessModelResource oldResource,
                               com.ralnoro.iquery.metadata.business.BusinessModelResource newResource,
                               com.ralnoro.iquery.metadata.business.BusinessModel model)
   throws com.ralnoro.iquery.metadata.MetadataException {
      // Both the compared expression and each member go through singleReplaceResources, and the
      // results are written back in place.
      whatToCompare = singleReplaceResources(whatToCompare, oldResource, newResource, model);
      for (int i = 0; i < memberNames.size(); i++) {
         // The cast relies on setMemberNames having checked every entry against EXPRESSIONS_ONLY.
         com.ralnoro.iquery.metadata.expr.ExpressionInterface expr
         = (com.ralnoro.iquery.metadata.expr.ExpressionInterface) memberNames.get(i);
         expr = singleReplaceResources(expr, oldResource, newResource, model);
         memberNames.set(i, expr);
      }
   }

   public List getReasonsUnusable() {
      List l = new ArrayList();
      // The compared expression uses its own message key, while members share the
      // null-subexpression key.
      l.addAll(getReasonsExprIsUnusableAsExpressionArg(whatToCompare, "MemberFilterExpressionInvalidExpressionNoLeftValue.txt"));
      for (com.ralnoro.iquery.metadata.expr.ExpressionInterface expr : (List<com.ralnoro.iquery.metadata.expr.ExpressionInterface>)memberNames) {
         l.addAll(getReasonsExprIsUnusableAsExpressionArg(expr, "Expression.ReferencesNullSubexpression.txt"));
      }

      // An empty member list adds this Reason on top of any reasons found above.
      if (memberNames.size() == 0) {
         l.add(new com.ralnoro.iquery.metadata.business.Reason(this,
                                              2,
                                              56,
                                              "MemberFilterExpression.HasEmptyMemberNameList.txt",
                                              new String[0]));
      }

      return l;
   }

   public Object clone()
   throws CloneNotSupportedException {
      // After super.clone, whatToCompare stays shared with this object when it is null or a
      // BusinessModelResource; otherwise the copy gets a clone.
      MemberFilterExpression e = (MemberFilterExpression) super.clone();
      if (!(whatToCompare instanceof com.ralnoro.iquery.metadata.business.BusinessModelResource) &&
          (whatToCompare != null)) {
         e.setWhatToCompare((com.ralnoro.iquery.metadata.expr.ExpressionInterface) whatToCompare.clone());
      }
      List l = new ArrayList();
      for (com.ralnoro.iquery.metadata.expr.ExpressionInterface expr : (List<com.ralnoro.iquery.metadata.expr.ExpressionInterface>)memberNames) {
         // Members that are BusinessModelResource objects are shared by reference; all others are
         // cloned.
         if (!(expr instanceof com.ralnoro.iquery.metadata.business.BusinessModelResource)) {
            l.add(expr.clone());
         }
         else {
            l.add(expr);
         }
      }
      // the shallow copy shares the member list; give the copy its own
      e.memberNames = new ArrayList();
      e.setMemberNames(l);
      return e;
   }

   public String toString() {
      // Renders as (expr IN (members)), or (expr NOT IN (members)) when negated, with both parts
      // formatted by Utils.toString.
      return "(" + Utils.toString(whatToCompare) + (isNegated() ? " NOT IN (" : " IN (") + Utils.toString(memberNames) + "))";
   }

   // error messages
   private static final String errorMsg1 = IQMetadataResourceBundle.getStringResource("MemberFilterExpressionInvalidExpressionNull.txt");
   /**
    * These messages are read from the resource bundle once, when the class is initialised.
    */
   private static final String errorMsg2 = IQMetadataResourceBundle.getStringResource("MemberFilterExpressionInvalidExpressionInvalidValue.txt");
   private static final String errorMsg3 = IQMetadataResourceBundle.getStringResource("MemberFilterExpressionInvalidExpressionNoLeftValue.txt");
   private static final String errorMsg4 = IQMetadataResourceBundle.getStringResource("MemberFilterExpressionInvalidExpressionAllValue.txt");
}
