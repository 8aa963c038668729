package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ResourceIdentificationException;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * ResourceLocator
 *
 *  Resolves resource location information so that <ResourceIdentifier>s
 *  can locate the actual <Resource> referenced by an expression string.
 */
class ResourceLocator {

    BusinessModel _businessModel;

    ResourceScope _scope;

    ExpressionIdentifierList _exprList;

    List _errors;

    private static final String RESOURCE_RESOLUTION_ERROR;
    private static final String INVALID_RESOURCE_ERROR;
    private static final String METADATA_ERROR;
    private static final String GENERIC_ERROR;

    static {

        // These are keys into IQMetadataResourceBundle, not message text.
        RESOURCE_RESOLUTION_ERROR = "ResourceLocator.ResourceResolutionError.txt"; //$NON-NLS-1$
        INVALID_RESOURCE_ERROR = "ResourceLocator.InvalidResourceError.txt"; //$NON-NLS-1$
        METADATA_ERROR = "ResourceLocator.MetadataException.txt"; //$NON-NLS-1$
        GENERIC_ERROR = "ResourceLocator.GenericError.txt"; //$NON-NLS-1$
    }

    ResourceLocator(BusinessModel businessModel, ExpressionIdentifierList exprList, ResourceScope scope) {

        this._businessModel = businessModel;
        this._exprList = exprList;
        this._scope = scope;
        this._errors = new ArrayList();
    }

    /**
     * Resolves all <code>ResourceIdentifier</code>s in exprList relative to businessModel.
     *
     * @param businessModel
     * @param exprList
     * @param scope
     * @throws MetadataException
     */
    static void resolveResources(BusinessModel businessModel, ExpressionIdentifierList exprList, ResourceScope scope)
        throws MetadataException {

        // A new locator is made per call, so errors never carry over between expression lists.
        ResourceLocator locator = new ResourceLocator(businessModel, exprList, scope);
        locator.resolveResources();
    }


    /*
     * Resolves every ResourceIdentifier of the expression list, collecting the errors
     * and reporting them all at once.
     */
    private void resolveResources() throws MetadataException {

        // Every identifier is tried even when earlier ones fail, so one exception can report all
        // resolution errors together. Any exception other than the two caught here stops the loop
        // and leaves the remaining identifiers unresolved.
        Iterator exprIterator = _exprList.getResourceIdentifiers().iterator();
        ResourceIdentifier identifier = null;
        while (exprIterator.hasNext()) {
            try {
                identifier = (ResourceIdentifier) exprIterator.next();
                resolveResource(identifier);
            } catch (ResourceIdentificationException ex) {
                _errors.addAll(ex.getErrors()); // propagate up child exceptions
            } catch (MetadataException ex) {
                // identifier still holds the value assigned in this iteration. It is used to
                // attach the source text and start/end positions to the metadata message.
                _errors.add(generateMetadataError(ex.getMessage(), identifier)); // inject the context
            } // other errors are presumed fatal
        }

        // see if the caller should know about any errors
        if (_errors.size() > 0)
            throw new ResourceIdentificationException(IQMetadataResourceBundle.getStringResource(GENERIC_ERROR), _errors);

    } // resolveResources()


    private void resolveResource(ResourceIdentifier identifier) throws ResourceIdentificationException, MetadataException {

        // A prompt identifier in business scope and a physical identifier in physical scope go
        // straight to their own resolver. If the scope is neither business nor physical, no branch
        // runs and the identifier is left unresolved without an error.
        if (identifier.isPromptResource() && _scope.isBusiness()) { // should only be one of them
            resolveBusinessResource(identifier);
        } else if (identifier.isPhysicalResource() && _scope.isPhysical()) {
            resolvePhysicalResource(identifier);
        } else if (_scope.isBusiness()) { // scope trumps non-prompt prompt and vice versa
            // With dual scope, a failed business lookup falls back to physical resolution, and
            // only the physical error is reported. With business-only scope the business error is
            // rethrown.
            try {
                resolveBusinessResource(identifier);
            } catch (ResourceIdentificationException ex) {
                if (_scope.isPhysical()) // if dual scope, try the physical
                    resolvePhysicalResource(identifier);
                else
                    throw ex;
            }
        } else if (_scope.isPhysical()) {
            resolvePhysicalResource(identifier);
        }

    } // resolveResource(ResourceIdentifier)


    private void resolveBusinessResource(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {


        BusinessItem businessItem = null;
        String resourceName = identifier.getResourceString();
        // With no parent, the first model along the base chain that has this ID wins, so a derived
        // model shadows its base models.
        if (!identifier.hasParent()) { // no parent resource, so expand the search

            BusinessModelChain chain = new BusinessModelChain(_businessModel);
            while (chain.hasBusinessModel()) {
                businessItem = chain.getBusinessModel().getBusinessItemByID(resourceName);

                if (businessItem != null) // bail ASAP
                    break;
            }

        } else { // has parent, so restrict search to the parent

            // The parent's text is matched against business model IDs. If no model has that ID,
            // businessItem stays null and a resolution error follows.
            BusinessModel businessModel = getMatchingBusinessModel(identifier.getParent().getResourceString());
            if (businessModel != null) {
                businessItem = businessModel.getBusinessItemByID(resourceName);
            }
        }

        /* after all, if no business item has been found, identifier must not resolve to a Resource */
        if (businessItem != null) {
            identifier.setResource(new Resource(businessItem));
        } else {
            throw generateResourceResolutionError(identifier);
        }

    } // resolveBusinessResource( ResourceIdentifier )

    private void resolvePhysicalResource(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        /*
         * Try to resolve it as a relational resource - column or table.
         */
        try {
            resolveRelationalResource(identifier);
        } catch (ResourceIdentificationException e) {
            /*
             * If it cannot be resolved as a relational resource, try it as an
             * OLAP resource.
             */
            resolveOLAPResource(identifier);
        }

    } // resolvePhysicalResource( ResourceIdentifier )

    private void resolveRelationalResource(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        try {

            // A qualified name is tried as a column first. If that fails for any reason, including
            // a missing parent, the same identifier is retried as a table. The error reported is
            // then the table error, not the column one.
            resolveColumn(identifier);

        } catch (ResourceIdentificationException e) {

            resolveTable(identifier);
        }

    } // resolveRelationalResource( ResourceIdentifier )

    private void resolveColumn(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        /*
         * a qualified column must have a parent (table or datasource)
         */
        if (!identifier.hasParent())
            throw generateResourceResolutionError(identifier);

        // resolve the parent
        this.resolveTable(identifier.getParent());

        // get the parent of the column's resource, which should have the column as a member
        Resource resource = identifier.getParent().getResource();

        // but only if the resource maps to a datasource table
        if (resource == null)
            throw generateResourceResolutionError(identifier);
        else if (!(resource.getBusinessModelResource() instanceof DataSourceTable))
            throw generateResourceResolutionError(identifier);

        // now find the matching column
        QualifiedColumn qualifiedColumn = getMatchingColumn(
            (DataSourceTable) resource.getBusinessModelResource(), identifier);

        // set the resource
        identifier.setResource(new Resource(qualifiedColumn)); // matching column resolved

    } // resolveColumn( ResourceIdentifier )

    private void resolveTable(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        /*
         * a table may have a parent (datasource) or none
         */

        DataSource dataSource = null;
        String resourceName = identifier.getResourceString();

        // As with business items, the search stops at the first model in the chain that has a data
        // source with this ID.
        if (!identifier.hasParent()) { // no parent, so expand the search

            BusinessModelChain chain = new BusinessModelChain(_businessModel);
            while (chain.hasBusinessModel()) {
                dataSource = chain.getBusinessModel().getDataSourceByID(resourceName);

                if (dataSource != null) // bail ASAP
                    break;
            }

        } else { // has parent, so restrict search to the matching business model

            // For a table, the parent is treated as a business model ID, not as a data source.
            BusinessModel businessModel = getMatchingBusinessModel(identifier.getParent().getResourceString());
            if (businessModel != null) {
                dataSource = businessModel.getDataSourceByID(resourceName);
            }
        }

        /* after all, if no data source has been found, identifier must not resolve to a Resource */
        if (dataSource == null)
            throw generateResourceResolutionError(identifier);

        identifier.setResource(new Resource(dataSource));

    } // resolveTable( ResourceIdentifier )

    /**
     * Compares IDs exactly and walks from _businessModel down its base models. Returns null when
     * no model matches.
     */
    private BusinessModel getMatchingBusinessModel(String name) throws MetadataException {

        BusinessModelChain chain = new BusinessModelChain(_businessModel);
        BusinessModel result = null;

        while (chain.hasBusinessModel()) {
            BusinessModel businessModel = chain.getBusinessModel();

            if (businessModel.getID().equals(name)) {
                result = businessModel;
                break;
            }
        }

        return result;

    } // getMatchingBusinessModel( String )


    private QualifiedColumn getMatchingColumn(DataSourceTable table, ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {


        QualifiedColumn match = null;

        List columns = table.getColumns();
        String columnLabel = identifier.getResourceString();

        Iterator iter = columns.iterator();
        while (iter.hasNext()) {
            QualifiedColumn column = (QualifiedColumn) iter.next();

            // Column labels are matched ignoring case, while dimension, hierarchy, level and
            // measure labels below are matched exactly. The first matching column wins.
            if (columnLabel.equalsIgnoreCase(column.getLabel())) {
                match = column;
                break;
            }
        }

        if (match == null)
            throw generateResourceResolutionError(identifier);

        return match;

    } // getMatchingColumn( DataSourceTable, ResourceIdentifier )

    /**
     * Which OLAP kind is tried depends only on nesting depth. A root identifier is a dimension.
     * Depth 2 is a hierarchy, falling back to a measure of the cube. Depth 3 is a level. Depth 4
     * is a measure under a level. Any deeper identifier matches none of these branches and is left
     * unresolved without an error.
     */
    private void resolveOLAPResource(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        // Search order is dimension, hierarchy, measure, and then level.
        // Note that isDimension will tolerate null objects.
        if (isDimension(identifier)) {
            resolveDimension(identifier);
        } else if (isHierarchy(identifier)) {
            // temporarily capture the resolution error for the hierarchy,
            // and try to resolve it as a measure
            try {
                resolveHierarchy(identifier);
            } catch (ResourceIdentificationException e) {
                if (isMeasure(identifier))
                    resolveMeasure(identifier);
                else
                    // barf back the error
                    throw e;
            }
        } else if (isMeasure(identifier)) {
            resolveMeasure(identifier);
        } else if (isLevel(identifier)) {
            resolveLevel(identifier);
        }

    } // resolveOLAPResource( ResourceIdentifier )

    private boolean isDimension(ResourceIdentifier identifier) {
        return (identifier != null && !identifier.hasParent());
    }

    private boolean isHierarchy(ResourceIdentifier identifier) {
        return (identifier != null && isDimension(identifier.getParent()));
    }

    private boolean isLevel(ResourceIdentifier identifier) {
        return (identifier != null && isHierarchy(identifier.getParent()));
    }

    // a measure could belong to a dimension or to a level
    private boolean isMeasure(ResourceIdentifier identifier) {
        return (identifier != null && (isDimension(identifier.getParent()) || isLevel(identifier.getParent())));
    }

    private void resolveDimension(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {
        Dimension match = null;

        // Get a dimension from the first cube connected to the BusinessModel
        List dataSources = _businessModel.getObjects(true,
            dataSourceCubeClass == null ? (dataSourceCubeClass = class$("com.ralnoro.iquery.metadata.business.DataSourceCube")) : dataSourceCubeClass);

        if (dataSources != null && dataSources.size() != 0) {
            String name = identifier.getResourceString();
            List<Dimension> dimensions = ((DataSourceCube) dataSources.get(0)).getDimensions();

            Iterator<Dimension> iterator = dimensions.iterator();
            Dimension dimension = null;
            while (iterator.hasNext()) {
                dimension = iterator.next();
                if (name.equals(dimension.getLabel())) {
                    match = dimension;
                    break;
                }
            }
            // An unknown label gives a resolution error. A match that is not a
            // BusinessModelResource gives an invalid-resource error instead.
            if (match == null)
                throw generateResourceResolutionError(identifier);
            else if (!(match instanceof BusinessModelResource))
                // without this the expression is not parsable
                throw generateInvalidResourceError(identifier);
            // set the resource
            identifier.setResource(new Resource(match));

        } else {
            throw generateResourceResolutionError(identifier);
        }
    }


    // Resolves the parent as a dimension first, then searches its hierarchies
    private void resolveHierarchy(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        String name = identifier.getResourceString();

        // given the parent, find the hierarchies that match
        Hierarchy match = null;
        ResourceIdentifier parent = identifier.getParent();
        // Resolving the hierarchy first resolves its parent as a dimension, so a missing dimension
        // is reported against the parent identifier.
        resolveDimension(parent);
        Dimension dim = (Dimension) parent.getResource().getBusinessModelResource();
        List<Hierarchy> hiers = dim.getHierarchies();
        Iterator<Hierarchy> iterator = hiers.iterator();
        Hierarchy tmp = null;
        while (iterator.hasNext()) {
            tmp = iterator.next();
            if (name.equals(tmp.getLabel())) {
                match = tmp;
                break;
            }
        }

        if (match == null)
            throw generateResourceResolutionError(identifier);
        else if (!(match instanceof BusinessModelResource))
            // without this the expression is not parsable
            throw generateInvalidResourceError(identifier);
        identifier.setResource(new Resource(match));
    }

    // the parent of a measure can only be a dimension or a level, and we'll just
    // go up from there to figure out which dimension
    private void resolveMeasure(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        Measure match = null; // in this case, we want to find the first match
        Dimension dim = null;
        List measures = null;
        String measureLabel = null;
        // Climbs to the root identifier. For A.B.C.D, tmpId ends at A. Intermediate identifiers
        // such as B and C are not checked against the metadata. Only the root dimension chooses
        // the cube whose measures are searched.
        ResourceIdentifier parent = identifier.getParent();
        ResourceIdentifier tmpId = parent;
        // The loop relies on the identifier having a parent, which isMeasure guarantees before
        // this is called.
        while (true) {
            tmpId = parent;
            parent = parent.getParent();
            if (parent == null)
                break;
        }

        resolveDimension(tmpId);
        dim = (Dimension) tmpId.getResource().getBusinessModelResource();

        // now search all the measures of the dimension's owning cube
        measures = dim.getOwningCube().getMeasures();
        Iterator it = measures.iterator();
        measureLabel = identifier.getResourceString();
        while (it.hasNext()) {
            Measure tmp = (Measure) it.next();
            if (measureLabel.equals(tmp.getLabel())) {
                match = tmp;
                break;
            }
        }

        if (match == null)
            throw generateResourceResolutionError(identifier);
        else if (!(match instanceof BusinessModelResource))
            // without this the expression is not parsable
            throw generateInvalidResourceError(identifier);
        // set the resource
        identifier.setResource(new Resource(match));
    }

    private void resolveLevel(ResourceIdentifier identifier)
        throws ResourceIdentificationException, MetadataException {

        Level match = null;
        String name = identifier.getResourceString();
        ResourceIdentifier parent = identifier.getParent();
        // This resolves the whole chain: the grandparent as a dimension and the parent as a
        // hierarchy.
        resolveHierarchy(parent);

        // given the parent, find the levels that match
        Hierarchy dim = (Hierarchy) parent.getResource().getBusinessModelResource();
        List<Level> levels = dim.getLevels();
        Iterator<Level> iterator = levels.iterator();
        Level tmp = null;
        while (iterator.hasNext()) {
            tmp = iterator.next();
            if (name.equals(tmp.getLabel())) {
                match = tmp;
                break;
            }
        }

        if (match == null)
            throw generateResourceResolutionError(identifier);
        else if (!(match instanceof BusinessModelResource))
            // without this the expression is not parsable
            throw generateInvalidResourceError(identifier);
        identifier.setResource(new Resource(match));
    }

    /* private error generation methods */

    /*
     * Generate Exception for when errors occur in accessing resources. Most of these
     * come from the underlying metadata.
     */
    private ResourceIdentificationException generateMetadataError(String message, ResourceIdentifier identifier)
        throws MetadataException {

        // Argument order for the message is: text, identifier name, start, end. The name comes
        // from the innermost child, while the positions come from the identifier that failed.
        Object[] args = new Object[4];
        args[0] = message;
        args[1] = getMostNestedIdentifier(identifier).toString();
        int start = identifier.getStartIndex();
        args[2] = new Integer(start);
        int end = identifier.getEndIndex();
        args[3] = new Integer(end);

        return new ResourceIdentificationException(IQMetadataResourceBundle.getMessageString(
            METADATA_ERROR, args), _scope, start, end);
    }

    /*
     * Generate Exception for when a resource cannot be resolved, or does not exist in the underlying metadata
     */
    private ResourceIdentificationException generateResourceResolutionError(ResourceIdentifier identifier)
        throws MetadataException {

        // Argument order is: innermost identifier name, start, end. It must stay in step with the
        // placeholders in RESOURCE_RESOLUTION_ERROR.
        Object[] args = new Object[3];
        args[0] = getMostNestedIdentifier(identifier).toString();
        int start = identifier.getStartIndex();
        args[1] = new Integer(start);
        int end = identifier.getEndIndex();
        args[2] = new Integer(end);

        return new ResourceIdentificationException(IQMetadataResourceBundle.getMessageString(
            RESOURCE_RESOLUTION_ERROR, args), _scope, start, end);
    }

    /**
     * Used when a label matches but the object is not a BusinessModelResource, so it cannot be
     * wrapped for the expression.
     */
    private ResourceIdentificationException generateInvalidResourceError(ResourceIdentifier identifier) {

        Object[] args = new Object[3];
        args[0] = getMostNestedIdentifier(identifier).toString();
        int start = identifier.getStartIndex();
        args[1] = new Integer(start);
        int end = identifier.getEndIndex();
        args[2] = new Integer(end);

        return new ResourceIdentificationException(IQMetadataResourceBundle.getMessageString(
            INVALID_RESOURCE_ERROR, args), _scope, start, end);
    }

    /**
     * Follows child links to the end, returning the identifier itself when it has no child.
     */
    private ResourceIdentifier getMostNestedIdentifier(ResourceIdentifier identifier) {
        ResourceIdentifier tmp = identifier;
        while (tmp.hasChild() == true)
            tmp = tmp.getChild();

        return tmp;
    }


    /*
     * inner class used to walk a BusinessModel and its chain of base models.
     */
    class BusinessModelChain {
        /**
         * The chain yields the starting model first and then each base model in turn.
         * hasBusinessModel must be called exactly once before each getBusinessModel. After the
         * first model has been returned, every extra hasBusinessModel call moves one step further
         * down the chain and skips a model.
         */
        BusinessModel next; // represents the lowest BusinessModel in my local scope

        int cursor; // keeps track of the depth my local search

        BusinessModelChain(BusinessModel base) {
            next = base;
            cursor = 0;
        }

        /**
         * The first call does not advance because cursor is still 0. Later calls replace next with
         * its base model, and the chain ends when getBaseModel returns null.
         */
        boolean hasBusinessModel() {
            if (cursor != 0) // not first business model to be returned
                next = next.getBaseModel();

            return (next != null);
        }

        BusinessModel getBusinessModel() {

            cursor++;
            return next;
        }

    } // class BusinessModelChain


    /**
     * Cached by the first resolveDimension call, so the class is looked up by name only once.
     */
    static Class dataSourceCubeClass;

    /**
     * An unknown class name becomes a NoClassDefFoundError carrying the original message.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
