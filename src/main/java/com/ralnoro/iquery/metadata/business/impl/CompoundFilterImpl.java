package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The CompoundFilterImpl is the implementation of
 * a compound filter.
 */
public class CompoundFilterImpl extends BusinessModelObjectImpl implements CompoundFilter {
    // XML element names
    public static final java.lang.String ELEMENT_COMPOUND_FILTER = "CompoundFilter";
    public static final java.lang.String ELEMENT_COMPOUND_FILTER_USE = "CompoundFilterUse";
    private FilterItem left;
    private FilterItem right;
    private ConditionalRelationType relationType;
    private boolean negate = false;
    private static final java.lang.String ELEMENT_LEFT_FILTER = "LeftFilter";
    private static final java.lang.String ELEMENT_RIGHT_FILTER = "RightFilter";
    private static final java.lang.String ATTR_OPERATOR = "op";
    private static final java.lang.String ATTR_NEGATE = "neg";
    private static final java.lang.String ATTR_USER_CREATED = "userDefined";

    /**
     * Creates an empty filter with no operands or operator; read() or the setters must fill it
     * before it is usable.
     */
    CompoundFilterImpl(BusinessModelImpl model) {
        super(model);
    }

    CompoundFilterImpl(BusinessModelImpl model, String id, String name, String description) {
        super(model, id, name, description);
    }

    protected java.lang.String getDefaultIDPrefix() {
        return "CFI_";
    }

    protected java.lang.String getWriteElementName() {
        return ELEMENT_COMPOUND_FILTER;
    }

    protected java.lang.String getWriteUseElementName() {
        return ELEMENT_COMPOUND_FILTER_USE;
    }

    /**
     * These are all the things that make this object unusable.
     *
     *
     * @see com.ralnoro.iquery.metadata.business.BusinessModelResource
     * @see com.ralnoro.iquery.metadata.business.Reason
     */
    public List getReasonsUnusable() {
        // these are the super reasons...unusable by virtue of not found,
        // etc.
        List reasons = super.getReasonsUnusable();

        // if we're not already not usable, work on getting additional
        // reasons for why we're not usable.
        if (!isUnresolved()) {
            // these are the issues with the left and right filters.
            if (left != null) {
                // Unusable operands make this filter unusable too, so their reasons are added to
                // this filter's own.
                addReasonsForReferencedObject(reasons, left);
            }
            if (right != null) {
                addReasonsForReferencedObject(reasons, right);
            }
            // now, fill in the rules for relationships. Doesn't make
            // sense to have a one-sided relationship, or missing
            // relationship/operation.
            java.lang.String errorReasonID = null;
            // Valid shapes are two operands with an operator, or exactly one operand with no
            // operator. For example, left set with right null and an operator of AND is reported
            // as an error.
            if (left != null && right != null) {
                if (relationType == null) {
                    errorReasonID = "CompoundFilterImplRelationTypeNull.fmt.txt";
                }
            } else if (relationType != null) {
                errorReasonID = "CompoundFilterImplRelationTypeNotNull.fmt.txt";
            } else if (left == null && right == null) {
                errorReasonID = "CompoundFilterImplRelationOperandNull.fmt.txt";
            }
            if (errorReasonID != null) {
                // At most one structural reason is added, because the checks are an if/else chain.
                reasons.add(new Reason(this, 2, 4, errorReasonID, new java.lang.String[]{getIdentityString()}));
            }
        }
        return reasons;
    }

    public void replaceResource(BusinessModelResource replaceThis,
            BusinessModelResource replaceWith, BusinessModel model)
            throws MetadataException {
        readOnlyCheck();
        Utils.ensureNonNullArgument(replaceThis);
        Utils.ensureNonNullArgument(replaceWith);
        // Each side is swapped independently, so one call can replace both operands when they
        // refer to the same resource.
        left = (FilterItem) Utils.replaceResource(left,
                replaceThis,
                replaceWith,
                model);
        right = (FilterItem) Utils.replaceResource(right,
                replaceThis,
                replaceWith,
                model);
    }

    /**
     * @return the operator relating the left and right item
     */
    public ConditionalRelationType getRelationType() {
        return relationType;
    }

    /**
     * Sets the operator to use in relating the left and right
     * items in the compound filter.
     * @param type the operator to use in relating the left and
     * right items of the compound filter.
     */
    public void setRelationType(ConditionalRelationType type) {
        readOnlyCheck();
        relationType = type;
    }

    /**
     * Sets the left hand side of the compound filter.
     * @param item the expression to set on the left hand
     * side of the compound filter.
     */
    public void setLeftFilter(FilterItem item) {
        readOnlyCheck();
        left = item;
    }

    /**
     * @return the left filter item
     */
    public FilterItem getLeftFilter() {
        return left;
    }

    /**
     * Sets the right hand side of the compound filter.
     * @param item the expression to set on the right hand
     * side of the compound filter.
     */
    public void setRightFilter(FilterItem item) {
        readOnlyCheck();
        right = item;
    }

    /**
     * @return the right filter item
     */
    public FilterItem getRightFilter() {
        return right;
    }

    /**
     * Returns the negation status of the compound operation.
     * @return true if the compound filter should be negated,
     * false otherwise.
     */
    public boolean isNegated() {
        return negate;
    }

    /**
     * Sets the negation value for this compound filter.
     * @param status the negation value
     */
    public void setIsNegated(boolean status) {
        readOnlyCheck();
        negate = status;
    }

    /**
     * Determine the Prompts associated with this Filter. This
     * method seems a bit redundant with the person calling this
     * method just retrieving the left and right items and calling
     * on them directly. But the CompoundFilter is a composite
     * filter and may have several levels of <code>CompoundFilters</code>
     * and the CompoundFilter may represent the top most level of the
     * compound operations or may not.
     *
     *
     * @see #getDataItems
     * @return the list of associated Prompt objects
     */
    public List getPrompts(int runtimeContext) {
        ArrayList prompts = new ArrayList();
        if (left != null) {
            // Nested compound filters recurse through getPrompts, and duplicates shared by both
            // sides are added once.
            Utils.addButNoDuplicates(prompts, left.getPrompts(runtimeContext));
        }
        if (right != null) {
            Utils.addButNoDuplicates(prompts, right.getPrompts(runtimeContext));
        }
        return prompts;
    }

    /**
     * Determine the data items associated with this Filter.  This
     * method seems a bit redundant with the person calling this
     * method just retrieving the left and right items and calling
     * on them directly. But the CompoundFilter is a composite
     * filter and may have several levels of <code>CompoundFilters</code>
     * and the CompoundFilter may represent the top most level of the
     * compound operations or may not.
     *
     * @see #getPrompts
     * @return the list of data items associated with the filter
     */
    public List getDataItems(int runtimeContext) {
        ArrayList dataItems = new ArrayList();
        if (left != null) {
            Utils.addButNoDuplicates(dataItems, left.getDataItems(runtimeContext));
        }
        if (right != null) {
            Utils.addButNoDuplicates(dataItems, right.getDataItems(runtimeContext));
        }
        return dataItems;
    }

    /**
     * Return all the resources associated with this Compound Filter.
     *
     * @see com.ralnoro.iquery.metadata.business.BusinessModelResource
     */
    public List getResources(Class resourceType, int runtimeContext) {
        // make sure we are using a resource class
        Class resourceClass = Utils.verifyResourceClass(resourceType);
        ArrayList resources = new ArrayList();
        Utils.addResource(resources, left, resourceClass, runtimeContext);
        Utils.addResource(resources, right, resourceClass, runtimeContext);
        return resources;
    }

    /**
     * Returns the expression which represents this compound filter.
     */
    public ExpressionInterface getExpression() {
        // Built fresh on each call, so changing the returned expression never alters this filter;
        // the relation type may be null.
        CompoundConditionalExpression expression = new CompoundConditionalExpression();
        expression.setRelationType(relationType);
        expression.setIsNegated(negate);
        if (left != null) {
            expression.setLeftExpression(left.getExpression());
        }
        if (right != null) {
            expression.setRightExpression(right.getExpression());
        }
        return expression;
    }

    public void setExpression(ExpressionInterface expr)
            throws MetadataException {
        // Compound filters are composed only through the left, right, operator and negate setters,
        // so setting a raw expression always fails.
        throw new MetadataException(IQMetadataResourceBundle.getStringResource("CompoundFilterImplBadClass.txt"));
    }

    /**
     * Returns the results of the <code>BusinessModelResource.write</code> superclass
     * method on the passed in element, plus the following:
     * <ul>
     * <li>the negation flag and the persistent form of the operator as attributes</li>
     * <li>a LeftFilter sub-element holding the use of the left filter, if any</li>
     * <li>a RightFilter sub-element holding the use of the right filter, if any</li>
     * </ul>
     */
    public Element write(Element parent, BusinessModelResourceList save)
            throws MetadataException {
        Element xml = super.write(parent, save);

        // Negation is written even when false, so read() always finds the attribute.
        DOMUtil.setBooleanAttr(xml, ATTR_NEGATE, negate);
        java.lang.String op = null;
        if (relationType != null) {
            op = relationType.getPersistentForm();
        }
        DOMUtil.setAttr(xml, ATTR_OPERATOR, op);

        // Both side elements are always written, even when empty, so that read() can look up each
        // side by name; an empty side reads back as null.
        Element e = DOMUtil.newSubelement(xml, ELEMENT_LEFT_FILTER);
        if (left != null) {
            left.writeUse(e, save);
        }

        e = DOMUtil.newSubelement(xml, ELEMENT_RIGHT_FILTER);
        if (right != null) {
            right.writeUse(e, save);
        }

        return xml;
    }

    protected void reinit() {
        super.reinit();
        left = null;
        right = null;
        relationType = null;
        negate = false;
    }

    public void read(Element xml, Map refs)
            throws MetadataException {
        // Clears the old state first so fields absent from the XML do not keep stale values.
        reinit();
        super.read(xml, refs);

        negate = DOMUtil.getBooleanAttr(xml, ATTR_NEGATE);

        java.lang.String op = DOMUtil.getAttr(xml, ATTR_OPERATOR);

        if (op != null) {
            // With no op attribute the relation type stays null, which getReasonsUnusable reports
            // for two-sided filters.
            relationType = ConditionalRelationType.fromPersistentForm(op);
        }

        BusinessModelImpl model = getModel();
        Element e = DOMUtil.getSpecificKidElement(xml, ELEMENT_LEFT_FILTER);
        Element f = DOMUtil.getSpecificKidElement(xml, ELEMENT_RIGHT_FILTER);

        BusinessModelResource bizRes = null;
        FilterItem leftRes = null;
        FilterItem rightRes = null;

        List kids = DOMUtil.getKidElements(e);
        // A side is taken only when its element holds exactly one child; zero or several children
        // leave that side null.
        if (kids.size() == 1) {
            bizRes = model.readBusinessModelResourceUse((Element) kids.get(0), refs);
            // A resource that is not a FilterItem is dropped without an error, leaving that side
            // null.
            if ((bizRes != null) && (bizRes instanceof FilterItem)) {
                left = (FilterItem) bizRes;
            }
        }
        kids = DOMUtil.getKidElements(f);
        if (kids.size() == 1) {
            bizRes = model.readBusinessModelResourceUse((Element) kids.get(0), refs);
            if ((bizRes != null) && (bizRes instanceof FilterItem)) {
                right = (FilterItem) bizRes;
            }
        }
    }

    public Object clone()
            throws CloneNotSupportedException {
        // Shallow copy: the clone shares its left and right operand objects with the original.
        return super.clone();
    }

}
