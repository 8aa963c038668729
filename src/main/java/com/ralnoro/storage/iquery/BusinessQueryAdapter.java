package com.ralnoro.storage.iquery;

import com.ralnoro.beans.Util;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.storage.jdbc.JDBCAdapter;
import com.ralnoro.table.FormattedDataReturnedInterface;
import com.ralnoro.util.transforms.DisplayTransformInterface;
import com.ralnoro.util.transforms.TransformInterface;

import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * This class exposes the functionality of the iQuery JDBC driver, which serves
 * as an adapter between the Swing Data Access API and a BusinessQuery instance.
 * 
 * <p />
 * This adapter class is intended to serve as a base class for its subclasses.
 */
public abstract class BusinessQueryAdapter 
    implements DisplayTransformInterface, 
		       BusinessQueryProviderInterface,
               FormattedDataReturnedInterface {
    /**
     * The resource bundle reference key for exception and warning messages.
     */
    public static final String RB_KEY = "BusinessQueryAdapter.";

    /**
     * Constructs an instance of this adapter without a businessQuery object.
     */
    public BusinessQueryAdapter() {
        // Creating an adapter without a model is allowed. Any call that initializes it then throws
        // IllegalStateException until setModel supplies one.
        this(null, null);
    }

    /**
     * Constructs an instance of this adapter that publishes the data defined by 
     * the specified businessQuery object.
     * 
     * @param businessQuery - the BusinessQuery object defining the data model.
     */
    public BusinessQueryAdapter(BusinessQuery businessQuery) {
        // A null connector here causes a default QueryConnector to be created.
        this(businessQuery, null);
    }


    /**
     * Constructs an instance of this adapter that publishes the data defined by 
     * the specified businessQuery object using the specified QueryConnector.
     * 
     * @param businessQuery - the BusinessQuery object defining the data model.
     * @param connector - the QueryConnector to use when obtaining the 
     * ResultSetInterface used by this class; if null, a new QueryConnector
     * is used.
     */
    public BusinessQueryAdapter(BusinessQuery businessQuery,
                                QueryConnectionInterface connector) {
        // The model is only stored; no query runs until init().
        businessQueryModel = businessQuery;
        // The connector is never null after construction, so init() can always call it.
        if (connector == null) {
            this.connector = new QueryConnector();
        } else {
            this.connector = connector;
        }

        // These defaults are applied to the delegate only when init() builds it. They are
        // read-only, auto-commit, requery on, formatted data, and numerics as double.
        autoCommit = true;
        resultSetRequeryUsed = true;
        readOnly = true;

        // Formatted data true means RETURN_UNFORMATTED_DATA is set to false on the model during
        // init().
        formattedDataReturned = true;
        retrieveNumericTypesAsDouble = true;
    }

	/**
	 * Constructs an instance of this adapter that publishes the data defined 
	 * by the specified businessQuery object.  This version of the constructor 
	 * takes the server retrieval policy as a parameter.
	 * 
	 * @param businessQuery - the BusinessQuery that defines the query to be 
	 * processed by the adapter.
	 * @param connector - the object that implements the QueryConnectorInterface
	 * used to retrieve the query results.
	 * @param policy - the query result retrieval policy the adapter 
	 * needs when retrieving data. 
	 */
	public BusinessQueryAdapter(BusinessQuery businessQuery, 
	                            QueryConnectorInterface connector, 
	                            RetrievalPolicy policy) {
		// The inherited QueryConnectorInterface parameter fills the connector field, so init() can
		// detect it and pass the policy.
		this(businessQuery, connector);
		// A null policy makes init() use the plain retrieveQueryResultMap call.
		this.retrievalPolicy = policy;
	}

    /**
     * Initializes this adapter for usage by obtaining the result set from the 
     * query connector object using the BusinessQuery object currently 
     * stored by this instance.  Also sets up the JDBC adapter with the result 
     * set instance created during the initialization process.
     * 
     * @throws IllegalStateException - if the model is null or an error occurs
     * during the initialization of the delegate adapter.
     */
    protected void init() {
        // init() is idempotent. Callers that need a re-query must clear initialized first, as
        // refresh() and setFormattedDataReturned do.
        if (initialized) {  // initialized already, do nothing
        	return; 
        }

        // This check sits outside the try, so a missing model surfaces as its own message rather
        // than being wrapped as a result set generation failure.
        if (businessQueryModel == null) {
            // unable to initialize without model instance
            throw new IllegalStateException(RB.getStringResource(RB_KEY, 
                "modelNull.ex.txt"));
        }

        // Every failure inside this block, including the IllegalStateExceptions thrown here, is
        // rethrown wrapped in a "resultSetGeneration" IllegalStateException with the original as
        // cause.
        try {
            // The previous result set is closed before a new query runs, so a re-init never leaves
            // the old one open.
            if (iqResultSet != null) {
                iqResultSet.close(); // result set instances must be closed
            }
            
            // ensure that the model has a valid ID to use as a key
            String key = businessQueryModel.getID();
            // The model ID is the key of the connector's result map, so without an ID the result
            // could not be looked up.
            if (key == null) {
                throw new IllegalStateException(RB.getStringResource(RB_KEY, 
                    "modelIDNull.ex.txt"));
            }

            // set the model's RETURN_UNFORMATTED_DATA model property based on the 
            // setting of the BusinessQueryAdapter's formattedDataReturned property
            boolean serverSetFormattedDataReturned = 
            	businessQueryModel.getQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
            // The model property holds the inverse of formattedDataReturned, for example formatted
            // true means unformatted false. The property is written only when it differs, so the
            // model is not touched needlessly.
            if (serverSetFormattedDataReturned != !isFormattedDataReturned()) {
            	// reset the setting for this property
            	businessQueryModel.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, 
            			                            !isFormattedDataReturned());	
            }

            // create the list of models that will be used in the call to 
            // retrieve the query result map from the connector
            List selectionList = new ArrayList();
            // The connector takes a list of models and returns a map keyed by model ID. Only one
            // model is ever passed here.
            selectionList.add(businessQueryModel);
            
            // A policy is used only when both the connector supports it and a policy was given.
            // Otherwise it is silently ignored.
            Map results = null;
            
            // if connector is an instance of QueryConnectorInterface and a 
            // retrieval policy is defined, then use the retrieveQueryResultMap 
            // method that takes a retrieval policy, else use the standard method
			if ((connector instanceof QueryConnectorInterface) &&
			    (retrievalPolicy != null)) {
				// This cast is guarded by the instanceof check above.
				results = ((QueryConnectorInterface)connector).
				              retrieveQueryResultMap(selectionList, retrievalPolicy);
			} else {
				// This is the default path, which needs only QueryConnectionInterface.
				results = connector.retrieveQueryResultMap(selectionList);
			}
            
            // the key to get the result set from the map will be the model ID
            iqResultSet = (ResultSetInterface) results.get(key);
            
            // get the actual result set from the result set interface instance
            Object result = iqResultSet.getResultSet();
            // Only a java.sql.ResultSet can back the JDBC delegate. Any other object is rejected
            // and the adapter stays uninitialized.
            if (result instanceof ResultSet) {
                // Construct the delegate based on the result set instance.
                delegateAdapter = createDelegateAdapter((ResultSet)result);
                // The stored property values are pushed to the new delegate before initialized is
                // set. Setters called earlier therefore take effect at creation.
                initializeAdapterProperties(delegateAdapter);
                // This is set last, so a failure anywhere above leaves the adapter uninitialized
                // and the next call retries.
                initialized = true;
            } else {
                throw new IllegalStateException(RB.getStringResource(RB_KEY, 
                    "illegalModel.ex.txt"));
            }
        }
        catch (Exception ex) {
            // This ensures a later call re-runs the whole sequence instead of using a half-built
            // delegate.
            initialized = false;
            IllegalStateException ise = new IllegalStateException
            (RB.getStringResource(RB_KEY, "resultSetGeneration.ex.txt")); 
            // initCause keeps the underlying exception available to callers.
            ise.initCause(ex);
            throw ise;
        }
    }

    /**
     * Initializes the specified JDBC adapter object using on the current values
     * set for the various adapter properties.
     * @param jdbcAdapter - the jdbc adapter object to initialize.
     */
    protected void initializeAdapterProperties(JDBCAdapter jdbcAdapter) {
        // A null transform is skipped, so the delegate keeps its own default transform.
        if (displayTransform != null) {
        	jdbcAdapter.setDisplayTransform(displayTransform);
        }
        // The delegate starts with the values held by this adapter, which are the defaults or
        // whatever setters stored before init.
        jdbcAdapter.setReadOnly(readOnly);
        jdbcAdapter.setAutoCommit(autoCommit);
        jdbcAdapter.setTrimUsed(trimUsed);
        jdbcAdapter.setRetrieveNumericTypesAsDouble(retrieveNumericTypesAsDouble);
        jdbcAdapter.setPrintWarnings(printWarnings);
        jdbcAdapter.setResultSetRequeryUsed(resultSetRequeryUsed);
    }

    /**
     * Sets whether formatted data is to be returned. The inverse of this value
     * is used to set the RETURN_UNFORMATTED_DATA property of the model.
     * If the value of this property is changed after the adapter has been 
     * initialized, the model will be re-queried by the adapter based upon 
     * the current settings for the other properties of the adapter.
     * The default for this property is true (use formatted data) 
     * Note: not all ResultSet implementations support using unformatted data.
     * @param flag - a boolean indication of whether or 
     * not formatted data should be returned.
     */
    public void setFormattedDataReturned(boolean flag) {
        // Setting the same value is a no-op, so no re-query and no events happen.
        if (formattedDataReturned != flag) {
            formattedDataReturned = flag;
            // This is the one property that forces a full re-query, because it changes a model
            // property used when the query runs.
            if (initialized) {
                // close the result set and re-execute the query
                initialized = false;
                // If re-execution fails, IllegalStateException propagates. The new value is
                // already stored, and no property change event is fired.
                init();
                // fire a model change event for the iQueryAdapter
                fireModelEvent();
            }

            // The old value is the negation of the new one, because this branch runs only when the
            // value actually changed.
            spcs.firePropertyChange("formattedDataReturned",
                formattedDataReturned ? Boolean.FALSE : Boolean.TRUE,
                formattedDataReturned ? Boolean.TRUE : Boolean.FALSE);
        }
    }
    /**
     * Gets whether or not formatted data should be returned.
     * The default for this property is true (use formatted data) 
     * Note: not all ResultSet implementations support using unformatted data.
     * @return - true if formatted data should be returned.
     */
    public boolean isFormattedDataReturned() {
        return formattedDataReturned;
    }
	
    /**
     * Sets whether all numeric type (short, int, long, float, double) of values
     * should be returned as double values.  Since all of the numeric
     * values can be retrieved using the getDouble() method the most straight
     * forward way for handling all Numeric type is to retrieve all values as
     * double values. So, setting this flag to true will cause the adapter to 
     * retrieve all integer type values directly from the JDBC result set as
     * double values. 
     * 
     * @param flag - a boolean indication of whether or not all numeric values
     * should be returned as double types.
     */
    public void setRetrieveNumericTypesAsDouble(boolean flag) {
        // Only a real change updates the delegate and fires events.
        if (retrieveNumericTypesAsDouble != flag) {
            retrieveNumericTypesAsDouble = flag;
            // Unlike formattedDataReturned, this is applied directly to the live delegate without
            // re-running the query.
            if (initialized) {
                // adapter has been initialized, set the type in the JDBC 
                // adapter to be effective immediately
                delegateAdapter.setRetrieveNumericTypesAsDouble(retrieveNumericTypesAsDouble);
                // fire a model change event for the iQueryAdapter
                fireModelEvent();
            }

            // The old value is derived as the inverse of the new boolean.
            spcs.firePropertyChange("retrieveNumericTypesAsDouble", 
                retrieveNumericTypesAsDouble ? Boolean.FALSE : Boolean.TRUE, 
                retrieveNumericTypesAsDouble ? Boolean.TRUE : Boolean.FALSE);
        }
    }
    /**
     * Gets whether all numeric type (short, int, long, float, double) of values
     * should be returned as double values.  Since all of the numeric
     * values can be retrieved using the getDouble() method the most straight
     * forward way for handling all Numeric type is to retrieve all values as
     * double values. So, setting this flag to true will cause the adapter to 
     * retrieve all integer type values directly from the JDBC result set as
     * double values. 
     * @return - a boolean indication of whether or not all numeric values
     * should be returned as double types.
     */
    public boolean isRetrieveNumericTypesAsDouble() {
        // This returns the stored flag. Once initialized, the delegate was given the same value.
        return retrieveNumericTypesAsDouble;
    }

    /**
     * Creates a JDBCAdapter for the specified resultSet to serve as the 
     * delegate adapter for this BusinessQueryAdapter.
     * 
     * @param resultSet - the resultSet to create an adapter for.
     * @return the JDBCAdapter to be used for the specified resultSet.
     */
    protected abstract JDBCAdapter createDelegateAdapter(ResultSet resultSet);

    /**
     * Gets the read-only state of this adapter.
     * 
     * @return the read-only state of this adapter.
     */
    public boolean isReadOnly() {
        // After init, the delegate's value is authoritative, and the field is reported only before
        // initialization.
        if (initialized) {
            return delegateAdapter.isReadOnly();
        }
        return readOnly;
    }

    /**
     * Sets the read-only state of this adapter.
     * 
     * @param flag - the read-only state of this adapter.
     */
    public void setReadOnly(boolean flag) {
        // This compares against the field, not isReadOnly(), so a delegate changed directly can
        // disagree with this check.
        if (readOnly != flag) {
            readOnly = flag;
            if (initialized) {
                // Before initialization, the value is only stored and gets applied later by
                // initializeAdapterProperties.
                delegateAdapter.setReadOnly(readOnly);
            }
            spcs.firePropertyChange("readOnly", readOnly ? Boolean.FALSE : Boolean.TRUE, 
                    readOnly ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Gets the autocommit value.
     * 
     * @return the autocommit value.
     */
    public boolean isAutoCommit() {
        // This always returns the field; the delegate is not consulted even after init.
        return autoCommit;
    }

    /**
     * Sets the autocommit mode. By setting autocommit off, 
     * the results are buffered.
     * 
     * This method fires a property change "autoCommit".
     * @param autoCommit the autocommit mode to set
     */
    public void setAutoCommit(boolean autoCommit) {
        boolean oldCommit = isAutoCommit();
        // Only a change updates the delegate and fires "autoCommit".
        if (oldCommit != autoCommit) {
            this.autoCommit = autoCommit;
            if (initialized) {
                // Before initialization, this is deferred to initializeAdapterProperties.
                delegateAdapter.setAutoCommit(autoCommit);
            }
            spcs.firePropertyChange("autoCommit",
                    autoCommit ? Boolean.FALSE : Boolean.TRUE, 
                    autoCommit ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Gets the businessQueryModel being represented by this adapter.
     * 
     * @return the businessQueryModel being represented by this adapter.
     */
    public BusinessQuery getModel() {
        // This returns the model without initializing, unlike getBusinessQuery().
        return businessQueryModel;
    }

    /**
     * Sets the businessQueryModel being represented by this instance.
     * 
     * @param businessQuery the businessQueryModel being represented by 
     * this instance
     */
    public  void setModel(BusinessQuery businessQuery) {
        BusinessQuery oldModel = getModel();
        // Identity comparison. The same instance does not reset initialization or fire events.
        if (oldModel != businessQuery) {
            businessQueryModel = businessQuery;
            // The next access re-runs the query against the new model. The old result set is
            // closed at that point by init().
            initialized = false;
            // The "model" event is fired before the model event, so property listeners see the
            // change first.
            spcs.firePropertyChange("model", oldModel, businessQuery);
            // The subclass event may call getSize() and thereby initialize right away. With a null
            // model that path returns 0 instead of initializing.
            fireModelEvent();
        }
    }

    /**
     * Gets whether the column list is requeried every time a result row is 
     * added, removed, or updated. Outside of the design time environment the
     * adapter is initialized and the value of the delegate adapter is returned.
     * 
     * @return whether or not to requery.
     */
    public boolean isResultSetRequeryUsed() {
        // Outside design time, reading this property initializes the adapter and can throw
        // IllegalStateException when there is no model or the query fails.
        if (!designTime) {
            init();
            return delegateAdapter.isResultSetRequeryUsed();
        }
        // At design time no query runs, so the stored value is reported instead.
        return resultSetRequeryUsed;
    }

    /**
     * Disables the requery of the column list every time a result row is added, 
     * removed, or updated. By default requerying is enabled. If disabled, 
     * other methods in the ResultSetInterface will be enabled. If enabled, 
     * the other methods will no longer return accurate results.
     * <p />
     * NOTE: Certain JDBC drivers do not support requerying, therefore, this
     *       method will have no effect.
     * @param requery whether or not to requery.
     */
    public void  setResultSetRequeryUsed(boolean requery) {
        // Reading the old value goes through the getter, so outside design time this initializes
        // the adapter before anything changes.
        boolean oldRequery = isResultSetRequeryUsed();
        if (oldRequery != requery) {
            if (!designTime) {
                init();
                // Outside design time the delegate is updated immediately;
                // initializeAdapterProperties copies the stored value to later delegates.
                delegateAdapter.setResultSetRequeryUsed(requery);
            }
            // The field is updated after the delegate, so a delegate failure leaves the field
            // unchanged.
            resultSetRequeryUsed = requery;
            spcs.firePropertyChange("resultSetRequeryUsed", 
              requery ? Boolean.FALSE : Boolean.TRUE, 
              requery ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /*
     * Gets whether or not the TrimTransform is used.
     * 
     * @return whether or not the TrimTransform is used.
     */
    public boolean isTrimUsed() {
        return trimUsed;
    }

    /*
     * Sets the value of the TrimTransform usage.
     * 
     * @param trimUsed the value of the TrimTransform usage
     */
    public void setTrimUsed(boolean trimUsed) {
        boolean oldTrimUsed = isTrimUsed();
        // This is true only when the value differs, equivalent to oldTrimUsed != trimUsed.
        if (!oldTrimUsed == trimUsed) {
            this.trimUsed = trimUsed;
            if (initialized) {
                // A live delegate gets the new trim setting, and listeners are told that displayed
                // values may differ.
                delegateAdapter.setTrimUsed(trimUsed);
                fireModelEvent();
            }
            spcs.firePropertyChange("trimUsed", 
                    trimUsed ? Boolean.FALSE : Boolean.TRUE, 
                    trimUsed ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Gets the display transform. The display transform is used for special
     * handling of null values in JDBC.
     * 
     * @return the display transform
     */
    public TransformInterface getDisplayTransform() {
        return displayTransform;
    }

    /**
     * Sets the display transform. The display transform is used for special
     * handling of null values in JDBC.
     * 
     * @param newTransform the display transform to use.
     */
    public void setDisplayTransform(TransformInterface newTransform) {
        TransformInterface oldTransform = getDisplayTransform();
        // Identity comparison; passing the same transform does nothing.
        if (oldTransform != newTransform) {
            displayTransform = newTransform;
            // Outside design time this forces initialization, which throws if no model is set,
            // even though the transform is also stored for later.
            if (!designTime) {
                init();
                // A null transform is passed straight to the delegate here, while
                // initializeAdapterProperties skips null.
                delegateAdapter.setDisplayTransform(newTransform);
            }
            spcs.firePropertyChange("displayTransform", oldTransform, newTransform);
        }
    }


    /**
     * Gets the print warnings flag.
     * If enabled, SQLWarnings are printed to the console as they are encountered.
     * The Data Access API always polls for SQLWarnings and takes note of them.  
     * The result is to set the warnings flag on the data object.
     * 
     * @return the print warnings flag
     */
    public boolean isPrintWarnings() {
        return printWarnings;
    }

    /**
     * Sets the print warnings flag.
     * If enabled, SQLWarnings are printed to the console as they are encountered.
     * The Data Access API always polls for SQLWarnings and takes note of them.  
     * The result is to set the warnings flag on the data object.
     * @param printWarnings the print warnings flag
     */  
    public void setPrintWarnings(boolean printWarnings) {
        boolean oldWarnings = isPrintWarnings();
        // Only a change updates the delegate and fires "printWarnings".
        if (oldWarnings != printWarnings) {
            this.printWarnings = printWarnings;
            if (initialized) {
                // Before initialization this is deferred to initializeAdapterProperties.
                delegateAdapter.setPrintWarnings(printWarnings);
            }
            spcs.firePropertyChange("printWarnings", 
                    printWarnings ? Boolean.FALSE : Boolean.TRUE, 
                    printWarnings ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Sets an entity associated with the results of this
     * BusinessQueryAdapter. Changing the entity resets the initialization
     * state of the adapter and fires a model event.
     */
    public void setEntity(EntityInterface entity) {
        EntityInterface oldEntity = getEntity();
        // Identity comparison; the same entity does nothing.
        if (oldEntity != entity) {
            this.entity = entity;
            // The entity itself is not used by init(), but changing it still forces the next
            // access to re-run the query.
            initialized = false;
            spcs.firePropertyChange("entity", oldEntity, entity);
            fireModelEvent();
        }
    }

         /**
          * Gets any entity associated with the results of this
          * BusinessQueryAdapter.
          */
    public EntityInterface getEntity() {
        return entity;
    }

    /**
     * Re-executes the query, re-initializes the delegate adapter and fires
     * a model event. This method can be used by the application when it is
     * known that the data has changed.
     */
    public void refresh() {
        // Clearing the flag first is what makes init() re-execute instead of returning early.
        initialized = false;
        init();
        fireModelEvent();
    }
	
    /**
     * Accessor method for the BusinessQuery data object that defines the report.  
     * Note: The BusinessQuery object used by this report may have its results 
     * filtered, summarized, or edited by the user via the interactive run time 
     * capabilities of a data report. 
     * 
     * @return the BusinessQuery object that serves as the model data source.
     */
    public BusinessQuery getBusinessQuery() {
    	// ensure that the adapter is initialized
        init();
    	// This returns the model after initialization, so a missing model or failed query surfaces
    	// here as IllegalStateException.
    	return getModel();
    }

    /**
     * Sets the BusinessQuery to be used by the report and re-executes the query.
     */
    public void refreshBusinessQuery(BusinessQuery businessQuery) 
        throws IntelligentQueryException {
    	// setModel already resets initialization and fires a model event when the model changes.
    	// The steps below re-execute even when the same instance is passed.
    	setModel(businessQuery);
        // This is needed for the same-instance case, where setModel changes nothing.
        initialized = false;
        init();
        // A second model event is fired after the query has run, so listeners can read the new
        // results.
        fireModelEvent();
    }

    /**
     * Accessor method for the ResultSetInterface instance associated with the 
     * data business query defined by the businessQuery property of this class.
     * 
     * @return the ResultSetInterface instance associated with this instance.
     * @throws IllegalStateException - if the adapter cannot be initialized.
     */
    public ResultSetInterface getResultSetInterface() {
        // ensure that the adapter is initialized
    	init();
        // This is non-null after a successful init(), since init() either sets it or throws.
        return iqResultSet;
    }

    /**
     * Closes the iquery generated result set used by the companion JDBC adapter.    
     */
    public void  close() throws ExecutionException {
        // Closing twice is allowed by this guard only if close itself tolerates it. The field is
        // not cleared, so init() will close it again before re-querying.
        if (iqResultSet != null) {
        	// close the underlying result set
        	iqResultSet.close();
        	// The next access re-runs the query, because the delegate's result set is no longer
        	// usable.
        	initialized = false;
        }
    }
	
	/**
	 * Adds the specified PropertyChangeListener to the listener list. The 
	 * listener is registered for all properties.
	 * 
	 * @param pcl - the PropertyChangeListener to be added.
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		// SwingPropertyChangeSupport delivers events on the Swing event thread.
		spcs.addPropertyChangeListener(pcl);
	}

	/**
	 * Adds the specified PropertyChangeListener to the listener list for a 
	 * specific property. The listener will be invoked only when a call on 
	 * firePropertyChange with the specified property name is made.
	 * 
	 * @param propertyName - the name of the property to listen for
	 * @param pcl - the PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener(String propertyName, 
										  PropertyChangeListener pcl) {
		spcs.addPropertyChangeListener(propertyName, pcl);
	}

	/**
	 * Removes the specified PropertyChangeListener from the listener list. This 
	 * removes a PropertyChangeListener that was registered for all properties.
	 * 
	 * @param pcl - the PropertyChangeListener to be removed
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		spcs.removePropertyChangeListener(pcl);
	}

	/**
	 * Removes the specified PropertyChangeListener from the listener list for a
	 * specific property. This method should be used to remove 
	 * PropertyChangeListeners that were registered for a specific bound 
	 * property.
	 * 
	 * @param propertyName - a valid property name
	 * @param pcl - the PropertyChangeListener to be removed
	 */
	public void removePropertyChangeListener(String propertyName, 
		                                     PropertyChangeListener pcl) {
		spcs.removePropertyChangeListener(propertyName, pcl);
	}
	
    /**
     * Fires a model event indicating that the underlying model has changed in 
     * some way. Concrete sub classes must implement this method to fire the 
     * proper event type.
     */
    protected abstract void fireModelEvent();

    /**
     * SwingPropertyChangeSupport is used by this class and its subclasses
     * to fire PropertyChangeEvents.
     */
    protected SwingPropertyChangeSupport spcs = new SwingPropertyChangeSupport(this);
	
    /**
     * The retrievalPolicy is an optional member that contains 
     * information regarding how query results should be retrieved.
     */
	protected RetrievalPolicy retrievalPolicy;

    /**
     * The businessQueryModel associated with the results of this adapter.
     */
    protected BusinessQuery businessQueryModel;
	
    /**
     * flag to indicate whether or not this adapter has been initialized 
     * with a businessQueryModel
     */
    protected boolean initialized;
	
 	/**
     * flag to indicate whether or not this adapter is being run in the 
     * design time environment.
     */
    protected boolean designTime = Util.isDesignTime();

    /**
     * The data access adapter used by this instance.  
     */
    protected JDBCAdapter delegateAdapter;
	
    /**
     * The connector used by this instance to obtain a result set.
     */
    protected QueryConnectionInterface connector;

    /**
     * Indicates if the associated result set should be updateable or read only.
     * The default for this property is true.  If the adapter has not been 
     * initialized, this value will be the one applied when the adapter does 
     * get initialized. If the adapter has been initialized, then the value of 
     * this field will be ignored, the current value of the readOnly property
     * in the delegate adapter will be returned instead. 
     */
    protected boolean readOnly;

    /**
     * The display transform element. It resolves values coming from the driver 
     * as SQL NULLs. Whenever an SQL statement contains the word <code>NULL</code>, 
     * it is synonymous with the JDBC NULL data type. Otherwise, it is always a String. 
     * Under the Java programming language, SQL NULL maps to null, and SQL NULL length 
     * 0 maps to a String of length 0.
     */

    protected TransformInterface displayTransform;

    /**
     * This property is used for specifying whether or not results should be 
     * committed immediately.  If true (the default), then it is safe to call the
     * getUpdateCount method to retrieve the number of affected rows.
     */
    protected boolean autoCommit;

    /**
     * Set whether or not to requery the column list every time a result row is 
     * added, removed, or updated. By default requerying is enabled. If disabled, 
     * other methods in the ResultSetInterface will be enabled. If enabled, the 
     * other methods will no longer return accurate results. 
     */	
    protected boolean resultSetRequeryUsed;

    /**
     * flag for whether or not to use a display transform that trims trailing 
     * spaces from string type column values. Many databases pad all retrieved 
     * string values out to the column width. This default transform will remove
     * these trailing spaces, however it does not prohibit an application from
     * using their own transform in the case where the spaces are actually part 
     * of the value.
     */
    protected boolean trimUsed;

    /**
     * A flag to set if SQL Warnings should be printed out at the command line.
     */
    protected boolean printWarnings;

    /**
     * The entity associated with the results of this adapter.
     */
    protected EntityInterface entity;

	/**
	 * A flag to control whether formatted data (where formats defined on the
	 * model columns are used) or unformatted data is returned. When set to
	 * true (the default), formatted data is returned. When set to false, 
	 * unformatted data is returned.
	 * 
     * Note: not all ResultSet implementations support using unformatted data.
	 */
    protected boolean formattedDataReturned;
    
    /**
     * A ResultSetInterface object created during a call to the init() 
     * method, after a successful query execution.
     */
    protected ResultSetInterface iqResultSet;

    /**
     * Sets whether all integer type (short, int, long) values should be 
     * returned as double values.  Since all integer type values can be
     * retrieved using the getDouble() method the most straight forward way for
     * handling all Integer type is to retrieve all values as double values. So,
     * setting this flag to true will cause the adapter to retrieve all integer
     * type values directly from the JDBC result set as double values. By 
     * default, the flag will be set to true. 
     */
    protected boolean retrieveNumericTypesAsDouble;
	
}
