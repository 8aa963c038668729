/*
 * Builds the display text of an expression. Dimensions, hierarchies and levels become "<level
 * text>.MEMBERS" sets, and measures become their readable text. A string expression has each
 * business model resource it references replaced by that resource's text. getReadableText forwards
 * to getExpressionText, which sends the four OLAP kinds through getCoreExpression and every other
 * expression to the StringExpressionUtil singleton. getCoreExpression calls itself for data items
 * found among a string expression's resources. Most metadata failures are logged and turned into a
 * null result rather than thrown, and no state is kept between the static calls.
 */
package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataUnresolvedException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains methods that allow
 * one to retrieve a String
 * that represents a "core" expression.
 */
public class StringCoreExpression {

    // Obtain the readable text for this expression.
    public static String getReadableText(ExpressionInterface expr)
        throws MetadataException {

        // Exceptions reach the caller only from StringExpressionUtil for expressions outside the
        // four OLAP kinds; failures on the core paths come back as null instead.
        return StringCoreExpression.getExpressionText(expr);
    }

    // Replaces referenced objects with their cores.
    private static String getCoreExpression(ExpressionInterface expr) {
        // If the expression matches none of the branches below, the buffer stays empty and the
        // method returns an empty string rather than null.
        StringBuffer sb = new StringBuffer();

        try {
            // A data item is replaced by its own expression before the type checks, so its core
            // text is built from what it wraps and not from the item itself.
            if (expr instanceof DataItem) {
                expr = ((DataItem)expr).getExpression();
            }

            if (expr instanceof Dimension) {
                sb.append(
                    StringCoreExpression.getDimensionExpression(
                        (Dimension)expr));
            }
            else if (expr instanceof Hierarchy) {
                sb.append(
                    StringCoreExpression.getHierarchyExpression(
                        (Hierarchy)expr));
            }
            else if (expr instanceof Level) {
                sb.append(
                    StringCoreExpression.getLevelExpression((Level)expr));
            }
            else if (expr instanceof Measure) {
                sb.append(
                    StringCoreExpression.getMeasureExpression((Measure)expr));
            }
            else if (expr instanceof ResourceAwareStringExpression) {
                ResourceAwareStringExpression exprStr =
                    (ResourceAwareStringExpression) expr;
                try {
                    StringExpressionUtil util =
                        StringExpressionUtil.getInstance();
                    List resources = null;
                    // Maps each referenced resource object to the text that should stand in for
                    // it; getText uses this map to substitute the references when the expression
                    // text is built.
                    HashMap resourceTextMap = new HashMap();

                    // Get the business model resources for this expression.
                    resources = exprStr.getResources(
                        BusinessModelResource.class, 65535);

                    // Resources of any type not tested below are left out of the map.
                    for (int i = 0; i < resources.size(); ++i) {

                        BusinessModelResource bmr =
                            (BusinessModelResource)resources.get(i);

                        // DataItem is tested first, so a data item never reaches the OLAP
                        // branches. Its replacement is its full core text, built by a recursive
                        // call.
                        if (bmr instanceof DataItem) {
                            // extract the core of the data item and store it.
                            DataItem dataItem = (DataItem)bmr;
                            // If the recursive call fails, it returns null, and that null is
                            // stored as this item's value in the map.
                            resourceTextMap.put(
                                dataItem,
                                getCoreExpression(dataItem));
                        }
                        else if (bmr instanceof Dimension) {
                            // Call the StringExpressionUtil to get the
                            // text for this OLAP item and store it.
                            Dimension dimension = (Dimension)bmr;
                            // OLAP items nested inside a string expression are substituted with
                            // util.getText. The ".MEMBERS" forms are produced only when the OLAP
                            // item is the expression being rendered.
                            resourceTextMap.put(
                                dimension,
                                util.getText(dimension));;
                        }
                        else if (bmr instanceof Hierarchy) {
                            // Call the StringExpressionUtil to get the
                            // text for this OLAP item and store it.
                            Hierarchy hierarchy = (Hierarchy)bmr;
                            resourceTextMap.put(
                                hierarchy,
                                util.getText(hierarchy));
                        }
                        else if (bmr instanceof Level) {
                            // Call the StringExpressionUtil to get the
                            // text for this OLAP item and store it.
                            Level level = (Level)bmr;
                            resourceTextMap.put(
                                level,
                                util.getText(level));
                        }
                        else if (bmr instanceof Measure) {
                            // Call the StringExpressionUtil to get the
                            // text for this OLAP item and store it.
                            Measure measure = (Measure)bmr;
                            resourceTextMap.put(
                                measure,
                                util.getText(measure));
                        }
                    }
                    // Build the expression by substituting the resources
                    // their core values.
                    sb.append(exprStr.getText(resourceTextMap));
                }
                catch (MetadataException m) {
                    // Any partial text already in the buffer is discarded when resource lookup or
                    // text building fails.
                    return null;
                }
            }

            return sb.toString();
        }
        catch (MetadataUnresolvedException e) {
            // An unresolved reference is logged and control falls through to the null return
            // below.
            Logger.error(e.getMessage(), StringCoreExpression.class);
        }
        return null;
    }

    private static String getExpressionText(ExpressionInterface expr)
        throws MetadataException {

        String oText = null;

        // Use the StringExpressionUtil for everything but OLAP items.
        StringExpressionUtil util =
            StringExpressionUtil.getInstance();

        // Only Hierarchy, Dimension, Level and Measure take the core path. Other OlapItem kinds
        // and non-OLAP expressions use util.getReadableText, and its MetadataException propagates
        // to the caller.
        if (expr instanceof OlapItem) {
            OlapItem olapItem = (OlapItem)expr;

            if (olapItem instanceof Hierarchy ||
                olapItem instanceof Dimension ||
                olapItem instanceof Level ||
                olapItem instanceof Measure) {

                // Use the core expression for these four OLAP items.
                oText = StringCoreExpression.getCoreExpression(expr);
            }
            else {
                // Use the StringExpressionUtil for the other OLAP items.
                oText =  (util.getReadableText(expr));
            }
        }
        else {
            // Use the StringExpressionUtil for non-OLAP items.
            oText = (util.getReadableText(expr));
        }

        return oText;
    }

    /**
     * Chooses one hierarchy of the dimension, then builds the member set of that hierarchy's first
     * non-aggregate level. Every lookup failure is logged with a localized message and yields
     * null.
     */
    private static String getDimensionExpression (Dimension dimension) {
        String exprStr = null;
        StringBuffer tuples = new StringBuffer();
        String defaultHierarchy = null;
        Hierarchy requestedHierarchy = null;

        try {
            defaultHierarchy = dimension.getDefaultHierarchy();
        }
        catch (MetadataException me) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXDefaultHierException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }

        List hierarchies;

        try {
            hierarchies = dimension.getHierarchies();
        }
        catch (MetadataException me) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXHierException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }

        // Without a match on the default hierarchy, the last one is used.
        for (Iterator it = hierarchies.iterator(); it.hasNext(); ) {
            Hierarchy  hierarchy = (Hierarchy)it.next();
            // Assigned before the name check, so after the loop it holds either the matching
            // hierarchy or the last one visited.
            requestedHierarchy = hierarchy;
            String uniqueName = null;

            try {
                uniqueName = hierarchy.getHierarchyUniqueName();
            }
            catch (MetadataException me) {
                final String message =
                    IQMetadataResourceBundle.getStringResource(
                        "MDXUniqueHierException.txt");
                Logger.error(message, StringCoreExpression.class);
                return null;
            }
            // A null default stops the loop on the first hierarchy. Otherwise names are compared
            // case-insensitively. Example: for hierarchies named A, B and C with default "b", B is
            // chosen; with default "x", no name matches and C is chosen.
            if (defaultHierarchy == null ||
                defaultHierarchy.equalsIgnoreCase(uniqueName)) {
                break;
            }
        }

        try {
            // requestedHierarchy is null only when the dimension has no hierarchies. In that case
            // a dimension inside the measure dimension is rendered as its plain readable text,
            // with no ".MEMBERS" suffix.
            if (requestedHierarchy == null && dimension.isInMeasureDimension()) {
                StringExpressionUtil util =
                    StringExpressionUtil.getInstance();
                tuples.append(util.getReadableText(dimension));
                return tuples.toString();
            }
        }
        catch (MetadataException me) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXUniqueHierException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }

        List levels = null;
        Level topLevel = null;
        try {
            levels = requestedHierarchy.getLevels();
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXHierLevelException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }

        // The first level in the list is treated as the top of the hierarchy.
        topLevel = (Level)levels.get(0);

        String levelName = null;
        try {
            levelName = topLevel.getLevelName();
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXHierLevelNameException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }
        // Check if this is an aggregate level. If so,
        // then use the level below it.
        if (levelName.startsWith("All") && levels.size() > 1) {
            // Example: for levels "All Products", "Category" and "Item", the second level,
            // Category, is used. A hierarchy whose only level is named "All..." keeps that level,
            // because the size check fails.
            topLevel = (Level)levels.get(1);
        }

        String levelTupleId = null;
        StringExpressionUtil util =
            StringExpressionUtil.getInstance();
        try {
            levelTupleId = util.getReadableText(topLevel);
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXHierLevelNameException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }

        // The level's readable text is followed by ".MEMBERS"; for level text X the result is
        // "X.MEMBERS".
        tuples.append(levelTupleId);
        tuples.append(".");
        tuples.append("MEMBERS");

        exprStr = tuples.toString();
        return exprStr;
    }

    /**
     * Follows the same steps as the level part of getDimensionExpression, but on the hierarchy it
     * is given. There is no default-hierarchy search and no measure-dimension case, and each
     * failure is logged and returns null.
     */
    private static String getHierarchyExpression(Hierarchy hierarchy) {
        String exprStr = null;
        StringBuffer tuples = new StringBuffer();

        List levels = null;
        Level topLevel = null;
        try {
            levels = hierarchy.getLevels();
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXHierLevelsException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }

        // The first level is taken as the top, and the check below moves past an "All" aggregate
        // level when another level exists.
        topLevel = (Level)levels.get(0);
        String levelName = null;
        try {
            levelName = topLevel.getLevelName();
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXHierHierLevelNameException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }
        // Check if this is an aggregate level. If so,
        // then use the level below it.
        if (levelName.startsWith("All") && levels.size() > 1) {
            topLevel = (Level)levels.get(1);
        }

        String levelTupleId = null;
        StringExpressionUtil util =
            StringExpressionUtil.getInstance();
        try {
            levelTupleId = util.getReadableText(topLevel);
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXHierUniqueNameException.txt");
            Logger.error(message, StringCoreExpression.class);
            return null;
        }

        // Gives "<level text>.MEMBERS", the same form as the dimension case.
        tuples.append(levelTupleId);
        tuples.append(".");
        tuples.append("MEMBERS");

        exprStr = tuples.toString();
        return exprStr;
    }

    /**
     * Returns the level's readable text with ".MEMBERS" appended. If the readable text cannot be
     * obtained, the error is logged and null is returned, since exprStr is never assigned.
     */
    private static String getLevelExpression(Level level) {
        String exprStr = null;
        StringExpressionUtil util =
            StringExpressionUtil.getInstance();
        try {
            exprStr = util.getReadableText(level);
            StringBuffer tuples = new StringBuffer(exprStr);
            tuples.append(".");
            tuples.append("MEMBERS");
            exprStr = tuples.toString();
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXLevelNameException.txt.txt");
            Logger.error(message, StringCoreExpression.class);
        }
        return exprStr;
    }

    /**
     * A measure is rendered as its readable text with no suffix. On failure the error is logged
     * and null is returned.
     */
    private static String getMeasureExpression(Measure measure) {
        String exprStr = null;
        StringExpressionUtil util =
            StringExpressionUtil.getInstance();
        try {
            exprStr = util.getReadableText(measure);
        }
        catch (MetadataException e) {
            final String message =
                IQMetadataResourceBundle.getStringResource(
                    "MDXLevelNameException.txt.txt");
            Logger.error(message, StringCoreExpression.class);
        }
        return exprStr;
    }


}
