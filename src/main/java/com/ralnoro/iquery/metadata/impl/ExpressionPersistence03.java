/*
 * Converts a tree of query expression objects to and from DOM elements, choosing the conversion
 * routine by reflection. Reading starts at read(), which looks up the element's tag in a static
 * table of private read methods. Each read method builds its object, finds wrapper children such
 * as LeftExpr, and calls getKidObjects, which sends every nested element back through the same
 * lookup. Writing starts at writeExpr(), which looks up the object's exact runtime class in a
 * second static table of overloaded private write methods; each one appends an element to the
 * given parent and recurses for its sub-expressions. Both tables are filled once in the static
 * initializer.
 */
package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.DateValueExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.TimeValueExpression;
import com.ralnoro.iquery.metadata.expr.TimestampValueExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier;
import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifierList;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.serverprop.Function;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The purpose of this class is to read/write expressions to/from an XML document.
 */
public class ExpressionPersistence03 extends DOMUtil {

    /**
     * These tag names are the persisted format. Each one is used both as a key in
     * elementNameToReadMethod and as the tag a write method emits, so renaming one stops stored
     * documents from being read.
     */
    private static final String ELEMENT_BETWEEN = "Between";

    private static final String ELEMENT_DATABASED_FILTER_EXP = "DataBasedFilterExp";

    private static final String ELEMENT_MEMBER_FILTER_EXP = "MemberFilterExp";

    private static final String ELEMENT_COMPARISON = "Compare";

    private static final String ELEMENT_TEST_FOR_NULL = "NullTest";

    private static final String ELEMENT_IN = "In";

    private static final String ELEMENT_COMPOUND_CONDITIONAL = "CompoundCond";

    /**
     * This tag maps to readCompoundConditional, but write(CompoundConditionalExpression) always
     * emits CompoundCond. An element read under this tag is therefore written back under the other
     * one.
     */
    private static final String ELEMENT_OLAP_COMPOUND_CONDITIONAL = "OLAPCompoundCond"; // same as above

    private static final String ELEMENT_RESOURCE_REF = "ResRef";

    private static final String ELEMENT_DATA_ITEM = "DI";

    private static final String ELEMENT_CONSTANT = "Const";

    private static final String ELEMENT_STRINGEXPR = "StrExpr";

    private static final String ELEMENT_MEMBER = "Member";

    private static final String ELEMENT_PROMPT_REF = "PromptRef";

    private static final String ELEMENT_UNIQUE_MEMBER = "UniqueMember";

    private static final String ELEMENT_FUNCTION_CALL = "FtnCall";

    private static final String ELEMENT_RESOURCE_AWARE_STRINGEXPR = "ResourceAwareStrExpr";

    // SubElements

    private static final String ELEMENT_WHAT_TO_COMPARE = "WhatToCompare";

    /**
     * Wrapper elements carry no attributes, only nested expression elements. For a single-value
     * wrapper, each reader takes just its first child.
     */
    private static final String ELEMENT_WHAT_TO_FILTER = "WhatToFilter";

    private static final String ELEMENT_LEFT_EXPR = "LeftExpr";

    private static final String ELEMENT_RIGHT_EXPR = "RightExpr";

    private static final String ELEMENT_LEFT_EXPR_LIST = "LeftExprList";

    private static final String ELEMENT_RIGHT_EXPR_LIST = "RightExprList";

    private static final String ELEMENT_MEMBER_NAMES = "MemberNames";

    private static final String ELEMENT_MEMBER_NAMES_LIST = "MemberNamesList";

    private static final String ELEMENT_COMPARISON_LIST = "ComparisonList";

    private static final String ELEMENT_RESOURCES = "Resources";

    private static final String ELEMENT_FUNCTION_ARGS = "FunctionArgs";

    // Elements used for Resource Aware Expressions

    private static final String STRING_ELEMENT = "String";

    /**
     * These three tags appear only as children of a ResourceAwareStrExpr element.
     * readResourceAwareStringExpression handles them inline instead of through the read-method
     * table, and each keeps its text in its own attribute.
     */
    private static final String ESCAPE_ELEMENT = "Escape";

    private static final String OLAP_MEMBER_ELEMENT = "OlapMember";

    private static final String RESOURCE_ELEMENT = "Resource";

    // Attribute Names

    private static final String ATTR_VALUE = "val";

    private static final String ATTR_VISUAL_TEXT = "visTxt";

    private static final String ATTR_VALUE_TEXT = "valTxt";

    private static final String ATTR_NAME = "name";

    /**
     * Set by setBooleanAttr on each conditional and filter element and read back by
     * getBooleanAttr, so negation survives a round trip for every conditional type handled here.
     */
    private static final String ATTR_NEGATE = "neg";

    private static final String ATTR_RESOURCES = "res";

    /**
     * Carries three different meanings: a ComparisonOperator's persistent form, a
     * ConditionalRelationType's persistent form, or a function ID on FtnCall. Writers omit it when
     * the value is null, and readers then leave the value null.
     */
    private static final String ATTR_OPERATOR = "op";

    /**
     * An integer type code passed straight through setExpressionType and getExpressionType. This
     * class never interprets it.
     */
    private static final String ATTR_EXPR_TYPE = "exprType";

    private static final String ATTR_VALUE_LIST_COUNT = "valCount"; // Unimplemented so far

    private static final String ATTR_STRING_VALUE = "strValue";

    private static final String ATTR_ESCAPE_VALUE = "escValue";

    private static final String ATTR_OLAP_MEMBER_VALUE = "OlapMemValue";

    /**
     * Used only when reading: to resolve elements whose tag ends in Use into resources, and to
     * look up functions by ID in its server properties.
     */
    private BusinessModelImpl businessModel;

    /**
     * Maps a tag name to its private read method. It is filled in the static initializer and only
     * read afterwards, and its declaration must precede the static block so it is non-null when
     * that block runs.
     */
    private static HashMap elementNameToReadMethod = new HashMap();

    /**
     * Maps an exact expression class to the write overload whose first parameter is that class.
     * Lookups use getClass(), so a subclass of a registered type finds no entry here.
     */
    private static HashMap objectClassToWriteMethod = new HashMap();

    /**
     * The signature every read method must have, (Element, Map). getDeclaredMethod matches it
     * exactly, so a read method declared with other parameter types makes class initialization
     * fail. Static initializers run in declaration order, so this array is built before the static
     * block; it fills the elementClass and mapClass caches, which have no initializers of their
     * own and so keep those values.
     */
    private static final Class[] readParmTypes =
            {ExpressionPersistence03.elementClass == null
                    ? (ExpressionPersistence03.elementClass = loadClass("org.w3c.dom.Element"))
                    : ExpressionPersistence03.elementClass,
                    ExpressionPersistence03.mapClass == null
                    ? (ExpressionPersistence03.mapClass = loadClass("java.util.Map"))
                    : ExpressionPersistence03.mapClass, };

    /**
     * Lazily loaded Class caches. Each use site tests for null, calls loadClass the first time,
     * and stores the result here for later uses.
     */
    static Class elementClass;

    static Class mapClass;

    /**
     * The target of every getDeclaredMethod call, which is why private read and write methods of
     * this class are found.
     */
    static Class thisClass;

    static Class businessModelResourceListClass;

    static Class betweenClass;

    static Class dataBasedFilterExpressionClass;

    static Class memberFilterExpressionClass;

    static Class comparisonClass;

    static Class testForNullClass;

    static Class inClass;

    static Class compoundConditionalExpressionClass;

    static Class constantExpressionClass;

    static Class stringExpressionClass;

    static Class functionCallClass;

    static Class businessModelResourceClass;

    static Class resourceAwareStringExpressionClass;

    static Class dateValueExpressionClass;

    static Class timeValueExpressionClass;

    static Class timestampValueExpressionClass;
    static {
        // Registers every read and write method. A missing method or class makes getDeclaredMethod
        // or loadClass throw, and the catch below turns that into a RuntimeException, so the class
        // fails to initialize.
        try {
            addReadMethod(ELEMENT_BETWEEN, "readBetween");
            addReadMethod(ELEMENT_DATABASED_FILTER_EXP, "readDataBasedFilter");
            addReadMethod(ELEMENT_MEMBER_FILTER_EXP, "readMemberFilter");
            addReadMethod(ELEMENT_COMPARISON, "readComparison");
            addReadMethod(ELEMENT_TEST_FOR_NULL, "readTestForNull");
            addReadMethod(ELEMENT_IN, "readIn");
            addReadMethod(ELEMENT_COMPOUND_CONDITIONAL, "readCompoundConditional");
            // Both compound tags share one reader.
            addReadMethod(ELEMENT_OLAP_COMPOUND_CONDITIONAL, "readCompoundConditional");
            addReadMethod(ELEMENT_CONSTANT, "readConstant");
            addReadMethod(ELEMENT_STRINGEXPR, "readStringExpression");
            addReadMethod(ELEMENT_RESOURCE_AWARE_STRINGEXPR, "readResourceAwareStringExpression");
            addReadMethod(ELEMENT_FUNCTION_CALL, "readFunctionCall");
            // All three time-value tags share one reader, which passes the element to
            // AbstractTimeValueExpression.readFactory.
            addReadMethod("DateValueExpression", "readAbstractTimeValueExpression");
            addReadMethod("TimeValueExpression", "readAbstractTimeValueExpression");
            addReadMethod("TimestampValueExpression", "readAbstractTimeValueExpression");
            // Each registration looks up write(T, Element, BusinessModelResourceList) for exactly
            // the class T. Adding an expression type therefore needs both a write overload below
            // and a line here, plus a tag entry above if it is to be read back.
            addWriteMethod(betweenClass == null ? (betweenClass = loadClass("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between")) : betweenClass);
            addWriteMethod(dataBasedFilterExpressionClass == null ? (dataBasedFilterExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression")) : dataBasedFilterExpressionClass);
            addWriteMethod(memberFilterExpressionClass == null ? (memberFilterExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression")) : memberFilterExpressionClass);
            addWriteMethod(comparisonClass == null ? (comparisonClass = loadClass("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison")) : comparisonClass);
            addWriteMethod(testForNullClass == null ? (testForNullClass = loadClass("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull")) : testForNullClass);
            addWriteMethod(inClass == null ? (inClass = loadClass("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In")) : inClass);
            addWriteMethod(compoundConditionalExpressionClass == null ? (compoundConditionalExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression")) : compoundConditionalExpressionClass);
            addWriteMethod(constantExpressionClass == null ? (constantExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.ConstantExpression")) : constantExpressionClass);
            addWriteMethod(stringExpressionClass == null ? (stringExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.StringExpression")) : stringExpressionClass);
            addWriteMethod(functionCallClass == null ? (functionCallClass = loadClass("com.ralnoro.iquery.metadata.expr.FunctionCall")) : functionCallClass);
            // This entry also acts as the fallback that writeElementForObject uses for any object
            // that is a BusinessModelResource but has no entry of its own.
            addWriteMethod(businessModelResourceClass == null ? (businessModelResourceClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResource")) : businessModelResourceClass);
            addWriteMethod(resourceAwareStringExpressionClass == null ? (resourceAwareStringExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression")) : resourceAwareStringExpressionClass);
            addWriteMethod(dateValueExpressionClass == null ? (dateValueExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.DateValueExpression")) : dateValueExpressionClass);
            addWriteMethod(timeValueExpressionClass == null ? (timeValueExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.TimeValueExpression")) : timeValueExpressionClass);
            addWriteMethod(timestampValueExpressionClass == null ? (timestampValueExpressionClass = loadClass("com.ralnoro.iquery.metadata.expr.TimestampValueExpression")) : timestampValueExpressionClass);
        } catch (java.lang.Throwable t) {
            throw new RuntimeException(IQMetadataResourceBundle.getStringResource("ExpressionPersistence03.UnableToInitClass.txt"), t);
        }
    }

    /**
     * An instance holds only this reference; the dispatch tables are static and shared by all
     * instances.
     */
    public ExpressionPersistence03(BusinessModelImpl businessModel) {
        this.businessModel = businessModel;
    }

    /**
     * Resolves the named private method with the (Element, Map) signature and stores it under the
     * tag. Registering the same tag again replaces the earlier method.
     */
    private static void addReadMethod(String name, String methodName) throws Exception {
        Method m = (thisClass == null ? (thisClass = loadClass("com.ralnoro.iquery.metadata.impl.ExpressionPersistence03")) : thisClass).getDeclaredMethod(methodName, readParmTypes);
        elementNameToReadMethod.put(name, m);
    }

    /**
     * The lookup fails with NoSuchMethodException unless a write overload takes exactly
     * objectClass as its first parameter.
     */
    private static void addWriteMethod(Class objectClass) throws Exception {
        Class[] writeParmTypes = { objectClass,
                (elementClass == null ? (elementClass = loadClass("org.w3c.dom.Element")) : elementClass),
                (businessModelResourceListClass == null ? (businessModelResourceListClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResourceList")) : businessModelResourceListClass) };

        Method m = (thisClass == null
                ? (thisClass = loadClass("com.ralnoro.iquery.metadata.impl.ExpressionPersistence03")) : thisClass)
                .getDeclaredMethod("write", writeParmTypes);
        objectClassToWriteMethod.put(objectClass, m);
    }

    /**
     * Reads one expression element of any registered tag. A tag ending in Use yields a business
     * model resource, which is accepted only if it also implements ExpressionInterface. A null
     * result and any other object type are both reported as MetadataException with a localized
     * message.
     */
    public ExpressionInterface read(Element exprElement, Map resources) throws MetadataException {
        Object obj = readObjectForElement(exprElement, resources);
        if (obj == null) {
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("ExpressionPersistence03.NullExpr.txt"));
        } else if (obj instanceof ExpressionInterface) {
            return (ExpressionInterface) obj;
        } else {
            String[] msgArgs = new String[1];
            msgArgs[0] = obj.getClass().getName();
            throw new MetadataException(IQMetadataResourceBundle.getMessageString("ExpressionPersistence03.ObjectNotExpr.txt", msgArgs));
        }
    }

    /**
     * Reads any element, regardless of type. Used to read objects which comprise expressions.
     */
    private Object readObjectForElement(Element e, Map resources) throws MetadataException {
        // Dispatch depends on the tag name alone; the chosen method reads the attributes and
        // children.
        String elementName = e.getTagName();
        Method m = (Method) elementNameToReadMethod.get(elementName);
        Object result = null;
        if (m != null) {
            Object[] args = new Object[2];
            args[0] = e;
            args[1] = resources;
            try {
                // The read method runs on this instance, so it can use businessModel. Its own
                // MetadataException arrives wrapped in InvocationTargetException and is wrapped
                // once more here.
                result = m.invoke(this, args);
            } catch (InvocationTargetException ite) {
                throw new MetadataException(ite, null);
            } catch (IllegalAccessException iae) {
            }
        } else if (elementName.endsWith("Use")) {
            // Any unregistered tag ending in Use goes to the business model together with the
            // resources map. Apart from the nested reads in this class, that is the only place the
            // map is passed.
            result = businessModel.readBusinessModelResourceUse(e, resources);
        } else {
            String[] msgArgs = new String[1];
            msgArgs[0] = elementName;
            // Any other unknown tag ends the whole read. Nested readers reach this point through
            // getKidObjects, so one unreadable child aborts the enclosing expression.
            throw new MetadataException(IQMetadataResourceBundle.getMessageString("ExpressionPersistence03.DontKnowHowRead.txt", msgArgs));
        }
        return result;
    }

    /***************************
     * Methods that read info into expression objects
     */
    private SimpleConditionalExpression_Between readBetween(Element e, Map resources) throws MetadataException {
        // Expects three wrappers, WhatToCompare, LeftExpr and RightExpr, each holding one
        // expression element.
        SimpleConditionalExpression_Between result = new SimpleConditionalExpression_Between();
        boolean negated = getBooleanAttr(e, ATTR_NEGATE);
        result.setIsNegated(negated);
        Element[] subElements = new Element[3];
        subElements[0] = getSpecificKidElement(e, ELEMENT_WHAT_TO_COMPARE);
        subElements[1] = getSpecificKidElement(e, ELEMENT_LEFT_EXPR);
        subElements[2] = getSpecificKidElement(e, ELEMENT_RIGHT_EXPR);
        ExpressionInterface temp = null;
        List subObjects = getKidObjects(subElements[0], resources);
        // Only the first child of a wrapper is used. An empty wrapper leaves that part unset
        // instead of failing. For example, a Between written with a null right expression has an
        // empty RightExpr, so setRightExpression is never called here.
        if (subObjects.size() > 0) {
            temp = (ExpressionInterface) subObjects.get(0);
            result.setWhatToCompare(temp);
        }
        subObjects = getKidObjects(subElements[1], resources);
        if (subObjects.size() > 0) {
            temp = (ExpressionInterface) subObjects.get(0);
            result.setLeftExpression(temp);
        }
        subObjects = getKidObjects(subElements[2], resources);
        if (subObjects.size() > 0) {
            temp = (ExpressionInterface) subObjects.get(0);
            result.setRightExpression(temp);
        }
        return result;
    }

    private SimpleConditionalExpression_In readIn(Element e, Map resources) throws MetadataException {
        SimpleConditionalExpression_In result = new SimpleConditionalExpression_In();
        boolean negated = getBooleanAttr(e, ATTR_NEGATE);
        result.setIsNegated(negated);
        Element[] subElements = new Element[2];
        subElements[0] = getSpecificKidElement(e, ELEMENT_WHAT_TO_COMPARE);
        subElements[1] = getSpecificKidElement(e, ELEMENT_COMPARISON_LIST);
        List subObjects = null;
        subObjects = getKidObjects(subElements[0], resources);
        if (subObjects.size() > 0) {
            result.setWhatToCompare((ExpressionInterface) subObjects.get(0));
        }
        subObjects = getKidObjects(subElements[1], resources);
        // Every child of ComparisonList becomes an entry, in document order. Unlike the
        // single-value parts, the list is set even when it is empty.
        result.setComparisonList(subObjects);
        return result;
    }

    private SimpleConditionalExpression_Comparison readComparison(Element e, Map resources) throws MetadataException {
        SimpleConditionalExpression_Comparison result = new SimpleConditionalExpression_Comparison();
        boolean negated = getBooleanAttr(e, ATTR_NEGATE);
        result.setIsNegated(negated);
        Element[] subs = new Element[2];
        subs[0] = getSpecificKidElement(e, ELEMENT_LEFT_EXPR);
        subs[1] = getSpecificKidElement(e, ELEMENT_RIGHT_EXPR);
        ExpressionInterface temp = null;
        List subObjects = getKidObjects(subs[0], resources);
        if (subObjects.size() > 0) {
            temp = (ExpressionInterface) subObjects.get(0);
            result.setLeftExpression(temp);
        }
        subObjects = getKidObjects(subs[1], resources);
        if (subObjects.size() > 0) {
            temp = (ExpressionInterface) subObjects.get(0);
            result.setRightExpression(temp);
        }
        ComparisonOperator operator = null;
        String theStringOp = getAttr(e, ATTR_OPERATOR);
        // A missing op attribute gives a null operator; fromPersistentForm is called only when the
        // attribute is present. write(SimpleConditionalExpression_Comparison) omits the attribute
        // for a null operator, so null survives a round trip.
        if (theStringOp != null) {
            operator = ComparisonOperator.fromPersistentForm(theStringOp);
        }
        result.setComparisonOperator(operator);
        return result;
    }

    private SimpleConditionalExpression_TestForNull readTestForNull(Element e, Map resources)
            throws MetadataException {
        SimpleConditionalExpression_TestForNull result = new SimpleConditionalExpression_TestForNull();
        boolean negated = getBooleanAttr(e, ATTR_NEGATE);
        result.setIsNegated(negated);
        // The single WhatToCompare wrapper is the only operand a null test has.
        Element subElement = getSpecificKidElement(e, ELEMENT_WHAT_TO_COMPARE);
        List subObjects = getKidObjects(subElement, resources);
        if (subObjects.size() > 0) {
            result.setWhatToCompare((ExpressionInterface) subObjects.get(0));
        }
        return result;
    }

    private CompoundConditionalExpression readCompoundConditional(Element e, Map resources)
            throws MetadataException {
        CompoundConditionalExpression result = new CompoundConditionalExpression();
        boolean negated = getBooleanAttr(e, ATTR_NEGATE);
        result.setIsNegated(negated);
        // Here op holds a ConditionalRelationType, not a comparison operator. It is independent of
        // the operands read below.
        String stringRelation = getAttr(e, ATTR_OPERATOR);
        ConditionalRelationType relationType = null;
        if (stringRelation != null) {
            relationType = ConditionalRelationType.fromPersistentForm(stringRelation);
        }
        result.setRelationType(relationType);
        Element[] subs = new Element[2];
        subs[0] = getSpecificKidElement(e, ELEMENT_LEFT_EXPR);
        subs[1] = getSpecificKidElement(e, ELEMENT_RIGHT_EXPR);
        ExpressionInterface tempExpr = null;
        List subObjects = getKidObjects(subs[0], resources);
        if (subObjects.size() > 0) {
            tempExpr = (ExpressionInterface) subObjects.get(0);
            result.setLeftExpression(tempExpr);
        }
        subObjects = getKidObjects(subs[1], resources);
        if (subObjects.size() > 0) {
            tempExpr = (ExpressionInterface) subObjects.get(0);
            result.setRightExpression(tempExpr);
        }
        return result;
    }

    private ConstantExpression readConstant(Element e, Map resources) throws MetadataException {
        ConstantExpression result = new ConstantExpression();
        // The type code and the value text are separate attributes. The value stays a string here
        // and is not converted according to the type.
        int exprType = getIntAttr(e, ATTR_EXPR_TYPE);
        String asString = getAttr(e, ATTR_VALUE_TEXT);
        result.setExpressionType(exprType);
        result.setValue(asString);
        return result;
    }

    private StringExpression readStringExpression(Element e, Map resources) throws MetadataException {
        StringExpression result = new StringExpression();
        int exprType = getIntAttr(e, ATTR_EXPR_TYPE);
        // The expression's text comes from visTxt; the write side stores the same text in both
        // visTxt and valTxt.
        String text = getAttr(e, ATTR_VISUAL_TEXT);
        String value = getAttr(e, ATTR_VALUE_TEXT);
        result.setExpressionType(exprType);
        result.setText(text);
        // Children of Resources go through the normal dispatch, so each must be a registered tag
        // or end in Use.
        Element resourcesElement = getSpecificKidElement(e, ELEMENT_RESOURCES);
        result.setResources(getKidObjects(resourcesElement, resources));
        return result;
    }

    private DataBasedFilterExpression readDataBasedFilter(Element e, Map resources) throws MetadataException {
        DataBasedFilterExpression result = new DataBasedFilterExpression();
        boolean negated = getBooleanAttr(e, ATTR_NEGATE);
        result.setIsNegated(negated);
        // Expects WhatToFilter plus LeftExprList and RightExprList. The write side leaves out
        // either list element when its list is empty.
        Element[] subs = new Element[3];
        subs[0] = getSpecificKidElement(e, ELEMENT_WHAT_TO_FILTER);
        subs[1] = getSpecificKidElement(e, ELEMENT_LEFT_EXPR_LIST);
        subs[2] = getSpecificKidElement(e, ELEMENT_RIGHT_EXPR_LIST);
        String theStringOp = getAttr(e, ATTR_OPERATOR);
        ComparisonOperator operator = null;
        if (theStringOp != null) {
            operator = ComparisonOperator.fromPersistentForm(theStringOp);
        }
        result.setComparisonOperator(operator);
        List subObjects = null;
        subObjects = getKidObjects(subs[0], resources);
        if (subObjects.size() > 0) {
            result.setWhatToFilter((ExpressionInterface) subObjects.get(0));
        }
        subObjects = getKidObjects(subs[1], resources);
        // Both sides are whole lists rather than single expressions. Each is set only when
        // non-empty, so an empty side keeps whatever the new object starts with.
        if (subObjects.size() > 0) {
            result.setLeftExpression(subObjects);
        }
        subObjects = getKidObjects(subs[2], resources);
        if (subObjects.size() > 0) {
            result.setRightExpression(subObjects);
        }
        return result;
    }

    private MemberFilterExpression readMemberFilter(Element e, Map resources) throws MetadataException {
        MemberFilterExpression result = new MemberFilterExpression();
        boolean negated = getBooleanAttr(e, ATTR_NEGATE);
        result.setIsNegated(negated);
        Element[] subs = new Element[2];
        subs[0] = getSpecificKidElement(e, ELEMENT_WHAT_TO_COMPARE);
        // MemberNamesList entries go through the normal dispatch, so member names must be stored
        // as registered expression elements or resource elements.
        subs[1] = getSpecificKidElement(e, ELEMENT_MEMBER_NAMES_LIST);
        List kids = null;
        kids = getKidObjects(subs[0], resources);
        if (kids.size() > 0) {
            result.setWhatToCompare((ExpressionInterface) kids.get(0));
        }
        kids = getKidObjects(subs[1], resources);
        if (kids.size() > 0) {
            result.setMemberNames(kids);
        }
        return result;
    }

    private ResourceAwareStringExpression readResourceAwareStringExpression(Element element, Map resourceMap)
            throws MetadataException {

        // The identifier list is built in child order, which keeps the sequence of literal text,
        // escapes, OLAP members and resources that make up the string.
        ExpressionIdentifierList expressionIdentifiers = new ExpressionIdentifierList();
        int exprType = getIntAttr(element, ATTR_EXPR_TYPE);
        NodeList childNodes = element.getChildNodes();
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                // Text and comment nodes between the child elements are skipped.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element childElement = (Element) node;
                    String childName = childElement.getTagName();
                    ExpressionIdentifier expressionIdentifier = null;
                    if (STRING_ELEMENT.equals(childName)) {
                        expressionIdentifier = ExpressionIdentifier.getStringIdentifier(getAttr(childElement,
                                ATTR_STRING_VALUE));
                    } else if (ESCAPE_ELEMENT.equals(childName)) {
                        expressionIdentifier = ExpressionIdentifier.getEscapeIdentifier(getAttr(childElement,
                                ATTR_ESCAPE_VALUE));
                    } else if (OLAP_MEMBER_ELEMENT.equals(childName)) {
                        expressionIdentifier = ExpressionIdentifier.getOlapMemberIdentifier(getAttr(childElement,
                                ATTR_OLAP_MEMBER_VALUE));
                    } else {
                        // Any other child must read as a BusinessModelResource, normally through
                        // the Use branch of readObjectForElement. Prompt resources get their own
                        // identifier kind.
                        Object obj = readObjectForElement(childElement, resourceMap);
                        if (obj instanceof BusinessModelResource) {
                            BusinessModelResource resource = (BusinessModelResource) obj;
                            if (resource instanceof Prompt) {
                                expressionIdentifier = ExpressionIdentifier.getPromptResourceIdentifier((Prompt) resource);
                            } else {
                                expressionIdentifier = ExpressionIdentifier.getResourceIdentifier(resource);
                            }
                        } else {
                            // Unlike other read failures, this one is unchecked, so a caller
                            // catching only MetadataException does not intercept it.
                            throw new RuntimeException(IQMetadataResourceBundle.getStringResource("ExpressionPersistence03.InvalidResource.txt"));
                        }
                    }

                    if (expressionIdentifier != null) {
                        expressionIdentifiers.add(expressionIdentifier);
                    }
                }
            }
        }

        return new ResourceAwareStringExpression(expressionIdentifiers, exprType);
    }

    /**
     * Reads in a function expression. Note - it does not set the one visual text rep of the new expression.
     */
    private FunctionCall readFunctionCall(Element funcCallEle, Map resources) throws MetadataException {
        FunctionCall functionCall = new FunctionCall();
        String id = null;
        id = getAttr(funcCallEle, ATTR_OPERATOR);
        Function function = null;
        if (id != null) {
            // An ID the server properties do not know still yields a Function built from that ID,
            // so the call keeps its ID through a round trip. A missing op attribute leaves the
            // function null.
            function = businessModel.getServerProperties().getFunctionByID(id);
            if (function == null) {
                function = new Function(id);
            }
        }
        functionCall.setFunction(function);
        Element argumentsElement = getSpecificKidElement(funcCallEle, ELEMENT_FUNCTION_ARGS);
        // Arguments keep their document order. Each child is dispatched independently, so an
        // argument can be any registered expression or a resource.
        List arguments = getKidObjects(argumentsElement, resources);
        functionCall.setArguments(arguments);
        return functionCall;
    }

    private AbstractTimeValueExpression readAbstractTimeValueExpression(Element e, Map resources)
            throws MetadataException {
        // The resources map is not used; the factory works from the element alone.
        return AbstractTimeValueExpression.readFactory(e);
    }

    /**
     * Appends the expression's element as a child of answer. The resources list is passed
     * unchanged down to every writeUse call, and this class never inspects it.
     */
    public void writeExpr(ExpressionInterface exprInterface, Element answer, BusinessModelResourceList resources) {
        writeElementForObject(exprInterface, answer, resources);
    }

    private void writeElementForObject(Object o, Element parent, BusinessModelResourceList writtenResources) {
        // A null part writes nothing, which leaves the caller's wrapper element empty. The readers
        // treat an empty wrapper as an unset part.
        if (o == null) {
            return;
        }

        Class objectClass = o.getClass();
        // Exact-class lookup comes first. Only if it fails is the object tested against
        // BusinessModelResource, so resource subclasses share write(BusinessModelResource, ...).
        Method m = (Method) objectClassToWriteMethod.get(objectClass);
        if (m == null && o instanceof BusinessModelResource) {
            m = (Method) objectClassToWriteMethod.get(businessModelResourceClass == null ? (businessModelResourceClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResource"))
                    : businessModelResourceClass);
        }

        if (m == null) {
            String[] msgArgs = new String[1];
            msgArgs[0] = o.getClass().getName();
            // An unregistered class fails here with an unchecked exception, including a subclass
            // of a registered expression type that is not a resource.
            throw new RuntimeException(IQMetadataResourceBundle.getMessageString("ExpressionPersistence03.InvalidPath.txt", msgArgs));

        } else {
            Object[] args = new Object[3];
            args[0] = o;
            args[1] = parent;
            args[2] = writtenResources;

            try {
                m.invoke(this, args);
            } catch (InvocationTargetException ite) {

                // A MetadataException thrown by a write overload therefore reaches the caller of
                // writeExpr as the cause of a RuntimeException.
                throw new RuntimeException(ite.toString(), ite.getCause());

            } catch (IllegalAccessException ie) {

            }
        }
    }

    /****
     * Write methods.
     */
    private void write(SimpleConditionalExpression_Between b, Element newParent,
            BusinessModelResourceList writtenResources) throws MetadataException {
        // All three wrappers are always created, even for null parts, so the reader always finds
        // them. They are created before any content is written into them.
        Element betweenElement = newSubelement(newParent, ELEMENT_BETWEEN);
        setBooleanAttr(betweenElement, ATTR_NEGATE, b.isNegated());

        Element whatToCompare = newSubelement(betweenElement, ELEMENT_WHAT_TO_COMPARE);
        Element leftExpr = newSubelement(betweenElement, ELEMENT_LEFT_EXPR);
        Element rightExpr = newSubelement(betweenElement, ELEMENT_RIGHT_EXPR);

        ExpressionInterface whatToCompareExpr = b.getWhatToCompare();
        ExpressionInterface leftExpr2 = b.getLeftExpression();
        ExpressionInterface rightExpr2 = b.getRightExpression();

        writeElementForObject(whatToCompareExpr, whatToCompare, writtenResources);
        writeElementForObject(leftExpr2, leftExpr, writtenResources);
        writeElementForObject(rightExpr2, rightExpr, writtenResources);
    }

    private void write(SimpleConditionalExpression_Comparison c, Element newParent,
            BusinessModelResourceList writtenResources) throws MetadataException {
        Element comparisonElement = newSubelement(newParent, ELEMENT_COMPARISON);
        setBooleanAttr(comparisonElement, ATTR_NEGATE, c.isNegated());

        Element[] subs = new Element[2];
        subs[0] = newSubelement(comparisonElement, ELEMENT_LEFT_EXPR);
        subs[1] = newSubelement(comparisonElement, ELEMENT_RIGHT_EXPR);

        ExpressionInterface firstSub = c.getLeftExpression();
        ExpressionInterface secondSub = c.getRightExpression();
        writeElementForObject(firstSub, subs[0], writtenResources);
        writeElementForObject(secondSub, subs[1], writtenResources);
        ComparisonOperator operator = c.getComparisonOperator();
        // The operator goes on the Compare element itself, after the operands. Omitting it for
        // null is the case readComparison maps back to null.
        if (operator != null) {
            setAttr(comparisonElement, ATTR_OPERATOR, operator.getPersistentForm());
        }
    }

    private void write(SimpleConditionalExpression_TestForNull t, Element newParent,
            BusinessModelResourceList writtenResources) throws MetadataException {
        Element testForNullElement = newSubelement(newParent, ELEMENT_TEST_FOR_NULL);
        setBooleanAttr(testForNullElement, ATTR_NEGATE, t.isNegated());

        // The wrapper exists even when there is no operand, matching what readTestForNull expects.
        Element whatToCompare = newSubelement(testForNullElement, ELEMENT_WHAT_TO_COMPARE);
        writeElementForObject(t.getWhatToCompare(), whatToCompare, writtenResources);
    }

    private void write(SimpleConditionalExpression_In in, Element newParent,
            BusinessModelResourceList writtenResources) throws MetadataException {
        Element inElement = newSubelement(newParent, ELEMENT_IN);
        setBooleanAttr(inElement, ATTR_NEGATE, in.isNegated());

        Element whatToCompare = newSubelement(inElement, ELEMENT_WHAT_TO_COMPARE);
        writeElementForObject(in.getWhatToCompare(), whatToCompare, writtenResources);
        Element comparisonList = newSubelement(inElement, ELEMENT_COMPARISON_LIST);
        // Entries go into ComparisonList in list order, iterating over a copy of the list. A null
        // list leaves ComparisonList empty, which readIn turns into an empty list. Each entry must
        // be a registered class or a resource.
        List elementsInComparisonList = in.getComparisonList();
        if (elementsInComparisonList != null) {
            ArrayList sorted = new ArrayList(elementsInComparisonList);
            Iterator i = sorted.iterator();

            while (i.hasNext()) {
                ExpressionInterface expr = (ExpressionInterface) i.next();
                writeElementForObject(expr, comparisonList, writtenResources);
            }

        }
    }

    private void write(CompoundConditionalExpression c, Element newParent,
            BusinessModelResourceList writtenResources) throws MetadataException {
        Element compoundElement = newSubelement(newParent, ELEMENT_COMPOUND_CONDITIONAL);
        setBooleanAttr(compoundElement, ATTR_NEGATE, c.isNegated());

        Element[] subs = new Element[2];
        subs[0] = newSubelement(compoundElement, ELEMENT_LEFT_EXPR);
        subs[1] = newSubelement(compoundElement, ELEMENT_RIGHT_EXPR);

        ExpressionInterface firstSub = c.getLeftExpression();
        ExpressionInterface secondSub = c.getRightExpression();
        writeElementForObject(firstSub, subs[0], writtenResources);
        writeElementForObject(secondSub, subs[1], writtenResources);
        ConditionalRelationType relation = c.getRelationType();
        // Always written under CompoundCond, whichever tag the object was read from.
        if (relation != null) {
            setAttr(compoundElement, ATTR_OPERATOR, relation.getPersistentForm());
        }
    }

    private void write(StringExpression s, Element newParent, BusinessModelResourceList writtenResources)
            throws MetadataException {
        Element stringExpElement = newSubelement(newParent, ELEMENT_STRINGEXPR);
        String visualText = s.getText();
        String valueText = s.getText(); // the value text is the same as the visual text
        int exprType = s.getExpressionType();
        setAttr(stringExpElement, ATTR_VISUAL_TEXT, visualText);
        setAttr(stringExpElement, ATTR_VALUE_TEXT, valueText);
        setIntAttr(stringExpElement, ATTR_EXPR_TYPE, exprType);
        Element resourcesList = newSubelement(stringExpElement, ELEMENT_RESOURCES);
        // Only the resources that getResources returns for the BusinessModelResource class are
        // written under Resources. Each one goes through writeElementForObject and so ends up in
        // the resource fallback.
        List resources = s.getResources(
                businessModelResourceClass == null ?
                        (businessModelResourceClass = loadClass("com.ralnoro.iquery.metadata.business.BusinessModelResource"))
                        : businessModelResourceClass, 0);
        Iterator i = resources.iterator();
        while (i.hasNext()) {
            writeElementForObject(i.next(), resourcesList, writtenResources);
        }
    }

    private void write(ResourceAwareStringExpression exp, Element newParent,
            BusinessModelResourceList writtenResources) throws MetadataException {
        Element resourceAwareStringExp = newSubelement(newParent, ELEMENT_RESOURCE_AWARE_STRINGEXPR);
        setIntAttr(resourceAwareStringExp, ATTR_EXPR_TYPE, exp.getExpressionType());

        // Each identifier becomes one child, in order. Resources are written by writeUse directly
        // into the expression element; strings, escapes and OLAP members become elements with
        // their text in a dedicated attribute. An identifier of none of these kinds, or a resource
        // identifier with no resource, writes nothing.
        List expressionIdentifiers = (List) exp.getExpressionIdentifiers();
        Iterator iterator = expressionIdentifiers.iterator();

        while (iterator.hasNext()) {

            ExpressionIdentifier expressionIdentifier = (ExpressionIdentifier) iterator.next();

            if (expressionIdentifier.isResource()) {

                BusinessModelResource bmr = expressionIdentifier.getBusinessModelResource();
                if (bmr != null) {
                    // Whatever element writeUse adds here is what
                    // readResourceAwareStringExpression later passes to readObjectForElement,
                    // because it is not one of the three inline tags.
                    bmr.writeUse(resourceAwareStringExp, writtenResources);
                }

            } else if (expressionIdentifier.isString()) {

                Element stringElement = newSubelement(resourceAwareStringExp, STRING_ELEMENT);
                // setAttribute is called directly on the DOM element here, rather than through the
                // DOMUtil helpers used elsewhere.
                stringElement.setAttribute(ATTR_STRING_VALUE, expressionIdentifier.getStringValue());

            } else if (expressionIdentifier.isEscape()) {

                Element escapeElement = newSubelement(resourceAwareStringExp, ESCAPE_ELEMENT);
                escapeElement.setAttribute(ATTR_ESCAPE_VALUE, expressionIdentifier.getStringValue());

            } else if (expressionIdentifier.isOlapMember()) {

                Element olapMemberElement = newSubelement(resourceAwareStringExp, OLAP_MEMBER_ELEMENT);
                olapMemberElement.setAttribute(ATTR_OLAP_MEMBER_VALUE, expressionIdentifier.getStringValue());
            }
        }

    }

    private void write(ConstantExpression c, Element newParent, BusinessModelResourceList writtenResources)
            throws MetadataException {
        Element constantElement = newSubelement(newParent, ELEMENT_CONSTANT);
        String valueText = c.getValue();

        // Mirrors readConstant: the same two attributes, so the type code and value text survive a
        // round trip unchanged.
        setIntAttr(constantElement, ATTR_EXPR_TYPE, c.getExpressionType());

        setAttr(constantElement, ATTR_VALUE_TEXT, valueText);

    }

    private void write(FunctionCall f, Element newParent, BusinessModelResourceList writtenResources)
            throws MetadataException {
        Element element = newSubelement(newParent, ELEMENT_FUNCTION_CALL);
        Function function = f.getFunction();
        // Only the function's ID is stored. readFunctionCall resolves it back through the server
        // properties, or rebuilds a Function from the ID.
        if (function != null) {
            setAttr(element, ATTR_OPERATOR, function.getID());
        }
        Element argumentsElement = newSubelement(element, ELEMENT_FUNCTION_ARGS);
        // FunctionArgs is always created. Each argument must be a registered class or a resource,
        // or the whole write fails.
        List arguments = f.getArguments();
        Iterator i = arguments.iterator();
        while (i.hasNext()) {
            writeElementForObject(i.next(), argumentsElement, writtenResources);
        }
    }

    private void write(DataBasedFilterExpression a_dataBasedFilterExpression, Element a_parent,
            BusinessModelResourceList a_writtenResources) throws MetadataException {
        Element dataBasedFilterElement = newSubelement(a_parent, ELEMENT_DATABASED_FILTER_EXP);
        ComparisonOperator operator = a_dataBasedFilterExpression.getComparisonOperator();
        if (operator != null) {
            setAttr(dataBasedFilterElement, ATTR_OPERATOR, operator.getPersistentForm());
        }
        setBooleanAttr(dataBasedFilterElement, ATTR_NEGATE, a_dataBasedFilterExpression.isNegated());
        // WhatToFilter is always created, but it gets content only when the expression is present.
        Element element = newSubelement(dataBasedFilterElement, ELEMENT_WHAT_TO_FILTER);
        ExpressionInterface expression = a_dataBasedFilterExpression.getWhatToFilter();
        if (expression != null) {
            writeElementForObject(expression, element, a_writtenResources);
        }
        List expressionList = a_dataBasedFilterExpression.getLeftExpression();
        // Each list wrapper is created only for a non-empty list. readDataBasedFilter then leaves
        // that side unset.
        if (expressionList.size() > 0) {
            element = newSubelement(dataBasedFilterElement, ELEMENT_LEFT_EXPR_LIST);
            Iterator expressionListIterator = expressionList.iterator();
            ExpressionInterface existingExpression = null;
            while (expressionListIterator.hasNext()) {
                existingExpression = (ExpressionInterface) expressionListIterator.next();
                writeElementForObject(existingExpression, element, a_writtenResources);
            }
        }
        expressionList = a_dataBasedFilterExpression.getRightExpression();
        if (expressionList.size() > 0) {
            element = newSubelement(dataBasedFilterElement, ELEMENT_RIGHT_EXPR_LIST);
            Iterator expressionListIterator = expressionList.iterator();
            ExpressionInterface existingExpression = null;
            while (expressionListIterator.hasNext()) {
                existingExpression = (ExpressionInterface) expressionListIterator.next();
                writeElementForObject(existingExpression, element, a_writtenResources);
            }
        }
    }

    private void write(MemberFilterExpression a_memberFilterExpression, Element a_parent,
            BusinessModelResourceList a_writtenResources) throws MetadataException {
        Element memberFilterElement = newSubelement(a_parent, ELEMENT_MEMBER_FILTER_EXP);
        setBooleanAttr(memberFilterElement, ATTR_NEGATE, a_memberFilterExpression.isNegated());
        Element element = newSubelement(memberFilterElement, ELEMENT_WHAT_TO_COMPARE);
        ExpressionInterface expression = a_memberFilterExpression.getWhatToCompare();
        if (expression != null) {
            writeElementForObject(expression, element, a_writtenResources);
        }
        List memberNameList = a_memberFilterExpression.getMemberNames();
        // MemberNamesList is omitted for an empty list. Each name is written through the normal
        // dispatch, so it must be a registered class or a resource.
        if (memberNameList.size() > 0) {
            element = newSubelement(memberFilterElement, ELEMENT_MEMBER_NAMES_LIST);
            Iterator memberNameListIterator = memberNameList.iterator();
            Object existingMemberName = null;
            while (memberNameListIterator.hasNext()) {
                existingMemberName = memberNameListIterator.next();
                writeElementForObject(existingMemberName, element, a_writtenResources);
            }
        }
    }

    private void write(DateValueExpression a_dateValueExpression, Element a_parent,
            BusinessModelResourceList a_writtenResources) throws MetadataException {
        // The expression writes its own element under the parent, and the resources list is not
        // passed on. The read side expects the element tags registered for
        // readAbstractTimeValueExpression.
        a_dateValueExpression.write(a_parent);
    }

    private void write(TimeValueExpression a_timeValueExpression, Element a_parent,
            BusinessModelResourceList a_writtenResources) throws MetadataException {
        a_timeValueExpression.write(a_parent);
    }

    private void write(TimestampValueExpression a_timestampValueExpression, Element a_parent,
            BusinessModelResourceList a_writtenResources) throws MetadataException {
        a_timestampValueExpression.write(a_parent);
    }

    private void write(BusinessModelResource a_bmr, Element a_parent, BusinessModelResourceList a_writtenResources)
            throws MetadataException {
        // Reached for any resource object through the fallback in writeElementForObject. It
        // delegates entirely to the resource's writeUse.
        a_bmr.writeUse(a_parent, a_writtenResources);
    }

    /**
     * Given a parent element, reads the child elements and returns a List of objects represented by them. Will include
     * all child elements.
     */
    public List getKidObjects(Element parent, Map resources) throws MetadataException {
        // Reads the children in document order. Each child is dispatched independently, so the
        // result can mix expressions and resources, and any unreadable child aborts the whole
        // call.
        List kids = getKidElements(parent);
        return getKidObjects(kids, resources);
    }

    private List getKidObjects(List kids, Map resources) throws MetadataException {
        // A new list is built on each call, so an element without children yields an empty list,
        // not null.
        List result = new ArrayList();
        for (Iterator i = kids.iterator(); i.hasNext();) {
            Element element = (Element) i.next();
            Object temp = readObjectForElement(element, resources);
            result.add(temp);
        }
        return result;
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy
     * lookups in field initializers and expressions need no try block. Inside the static block,
     * the catch of Throwable still wraps it.
     */
    static Class loadClass(String className) {
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return clazz;
    }
}
